/*
 * Home screen that mirrors the VPN connection state held in MainViewModel. Each MainUiState
 * switches the connect control between a looping connecting animation and a static image, opens
 * the report screen once connected, and can offer a reconnect dialog. The taps are handed to
 * listener objects from app.click, each built with its view, 1000L and this activity. onNewIntent
 * reads the extras that NodeActivity.returnToMain sends: a chosen node asks for permission and
 * then connects directly, while the smart flag disconnects and reconnects. Gaining focus schedules
 * a native ad, and a sticky location event can block the app with a dialog.
 */
package com.dorlara.fast.business

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import com.airbnb.lottie.LottieDrawable
import com.dorlara.fast.R
import com.dorlara.fast.data.bean.DataBindingConfig
import com.dorlara.fast.data.bean.MainUiState
import com.dorlara.fast.data.bean.api.VpsList
import com.dorlara.fast.data.bean.event.Event
import com.dorlara.fast.util.VpnManager
import com.dorlara.fast.viewmodel.MainViewModel
import com.dorlara.vpncore.permission.PermissionRequestFragment
import databinding.ActivityMainBinding
import app.dialog.CommonDialog
import app.dialog.InlandDialog
import app.click.ConnectCancelClickListener
import app.click.NodeStartClickListener
import app.click.PermissionRequestClickListener
import app.click.PositionOpenClickListener
import app.click.SettingOpenClickListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import utils.ToastUtils

class MainActivity : BaseActivity<ActivityMainBinding>() {
    /**
     * viewModels() scopes the view model to this activity, so it survives configuration changes
     * and the observer below gets the current state again.
     */
    val viewModel: MainViewModel by viewModels()

    /**
     * Binds viewModel into activity_main under variable id 4; NodeActivity binds its own view
     * model under the same id.
     */
    override fun getDataBindingConfig(): DataBindingConfig =
        DataBindingConfig(R.layout.activity_main)
            .addVariable(4, viewModel)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // With this activity as owner, updates arrive only while it is started, and the latest
        // value is delivered again after recreation.
        viewModel.uiState.observe(this) { state ->
            updateConnectionState(state)
        }

        binding.navigationView.updateLeftIcon().apply {
            setOnClickListener(SettingOpenClickListener(this, 1000L, this@MainActivity))
        }

        binding.navigationView.updateRightIcon().apply {
            setOnClickListener(PositionOpenClickListener(this, 1000L, this@MainActivity))
        }

        // The node list does not open while connecting.
        binding.rkSmartConnection.apply {
            setOnClickListener(NodeStartClickListener(this, 1000L, this@MainActivity))
        }

        // Asks for the VPN permission, then connects; when connected (state 3) it opens the report
        // with dis_connected set and disconnects (MainPermissionCallback).
        binding.ivConnect.apply {
            setOnClickListener(PermissionRequestClickListener(this, 1000L, this@MainActivity))
        }

        // The animation view shows only while connecting (state 2); a tap there cancels.
        binding.lottieAnimView.apply {
            setOnClickListener(ConnectCancelClickListener(this, 1000L, this@MainActivity))
        }
    }

    companion object {
        /** Extras of the report opened on a disconnect from the connect control. */
        @JvmField
        val reportExtras: (Intent) -> Unit = {
            it.putExtra("vps_info", VpnManager.instance.currentVps)
            it.putExtra("dis_connected", true)
        }
    }

    // States: 1 disconnected, 2 connecting, 3 connected, 4 failed
    private fun updateConnectionState(state: MainUiState) {
        val connectAnimation = binding.lottieAnimView
        val connectImage = binding.ivConnect
        when (state.state) {
            2 -> {
                hideViews(connectImage)
                showViews(connectAnimation)
                // Setting the animation again each time state 2 arrives restarts it from its first
                // frame.
                connectAnimation.setAnimation(R.raw.anim_connecting)
                connectAnimation.repeatCount = LottieDrawable.INFINITE
                connectAnimation.playAnimation()
            }

            1, 4 -> {
                if (state.state == 4) {
                    ToastUtils.show("Connection failed!")
                }
                showViews(connectImage)
                hideViews(connectAnimation)
                connectImage.setImageResource(R.drawable.not_connected)
            }

            3 -> {
                showViews(connectImage)
                hideViews(connectAnimation)
                connectImage.setImageResource(R.drawable.connected)
                // Resetting progress before cancelling leaves the hidden animation at frame zero,
                // so the next connecting state starts clean.
                connectAnimation.progress = 0f
                connectAnimation.cancelAnimation()
                val vpsInfo = state.currentVpsInfo
                if (vpsInfo != null) {
                    // Returning here also skips the reconnect check below, so no dialog shows
                    // while a report is already listed in activityNames.
                    if (activityNames.contains("ReportActivity")) return
                    startActivity(Intent(this, ReportActivity::class.java).apply {
                        putExtra("vps_info", vpsInfo)
                    })
                }
            }
        }
        // Runs after every branch; a state value outside 1–4 changes no views but can still show
        // the dialog.
        if (state.isReConnect) {
            CommonDialog(this).apply {
                confirmCallback = {
                    viewModel.reconnect(this@MainActivity)
                }
            }.show()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Stores the new intent, so later getIntent calls see these extras rather than the launch
        // intent.
        setIntent(intent)
        
        // pre_connect_vps_info takes precedence; is_smart is read only when no node extra is
        // present.
        if (intent != null && intent.hasExtra("pre_connect_vps_info")) {
            // as? gives null for a value of any other type, so a mismatched extra is ignored
            // without a crash.
            val vpsInfo = intent.getSerializableExtra("pre_connect_vps_info") as? VpsList.VpsInfo
            if (vpsInfo != null) {
                // Connects only when the permission callback reports true; a denial does nothing.
                PermissionRequestFragment.request(this) {
                    if (it) viewModel.directConnect(this@MainActivity, vpsInfo)
                }
            }
        } else if (intent?.getBooleanExtra("is_smart", false) == true) {
            // Disconnect, a 200 ms pause and connect run in order inside one coroutine tied to the
            // lifecycle, so they are cancelled if the activity is destroyed.
            lifecycleScope.launch {
                viewModel.disconnect()
                delay(200)
                viewModel.connect(this@MainActivity)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The value is null before the first emission; null is not 3, so the icon is cleared then
        // too.
        val state = viewModel.uiState.value
        if (state?.state != 3) {
            viewModel.vpnIcon.set(null)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Every focus gain schedules another ad call 500 ms later.
        if (hasFocus) {
            lifecycleScope.launch {
                delay(500)
                showNativeAd("home", binding.llAd)
            }
        }
    }

    /**
     * Being sticky, the last posted LocationEvent is also delivered as soon as this subscriber is
     * registered, not only on new posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onLocationEvent(event: Event.LocationEvent) {
        if (event.isChina) {
            InlandDialog(this).apply {
                cancelable = false
                confirmCallback = { finish() }
            }.show()
        }
    }
}
