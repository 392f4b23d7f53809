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
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import utils.ToastUtils

class MainActivity : BaseActivity<ActivityMainBinding>() {
    val viewModel: MainViewModel by viewModels()

    override fun getDataBindingConfig(): DataBindingConfig =
        DataBindingConfig(R.layout.activity_main)
            .addVariable(4, viewModel)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        viewModel.uiState.observe(this) { state ->
            updateConnectionState(state)
        }

        binding.navigationView.updateLeftIcon().onClick {
            start<SettingMainActivity>()
        }

        binding.navigationView.updateRightIcon().onClick {
            start<PositionActivity>()
        }

        binding.rkSmartConnection.onClick {
            start<NodeActivity>()
        }

        binding.ivConnect.onClick {
            // State 3 is connected, so a tap here disconnects and opens the report with
            // dis_connected set. Any other state asks for the VPN permission first and connects
            // only if it is granted.
            if (viewModel.mutableUiState.value?.state == 3) {
                viewModel.disconnect()
                start<ReportActivity> {
                    putExtra("vps_info", VpnManager.getInstance().currentVps)
                    putExtra("dis_connected", true)
                }
            } else {
                PermissionRequestFragment.request(this@MainActivity) {
                    if (it) viewModel.connect(this@MainActivity)
                }
            }
        }

        // Same toggle as ivConnect, but disconnecting from the animation view opens no report.
        binding.lottieAnimView.onClick {
            val state = viewModel.mutableUiState.value
            if (state?.state == 3) {
                viewModel.disconnect()
            } else {
                PermissionRequestFragment.request(this@MainActivity) {
                    if (it) viewModel.connect(this@MainActivity)
                }
            }
        }
    }

    // States: 1 disconnected, 2 connecting, 3 connected, 4 failed
    private fun updateConnectionState(state: MainUiState) {
        val connectKit = binding.lottieAnimView
        val connectImage = binding.ivConnect
        when (state.state) {
            2 -> {
                hideView(connectImage)
                showView(connectKit)
                connectKit.setAnimation(R.raw.anim_connecting)
                connectKit.repeatCount = LottieDrawable.INFINITE
                connectKit.e()
            }

            // Disconnected and failed share one layout; only failure (4) shows a toast.
            1, 4 -> {
                if (state.state == 4) {
                    ToastUtils.show("Connection failed!")
                }
                showView(connectImage)
                hideView(connectKit)
                connectImage.setImageResource(R.drawable.not_connected)
            }

            3 -> {
                showView(connectImage)
                hideView(connectKit)
                connectImage.setImageResource(R.drawable.connected)
                // Rewinds the animation to its first frame while it is hidden.
                connectKit.progress = 0f
                connectKit.c()
                val vpsInfo = state.currentVpsInfo
                if (vpsInfo != null) {
                    // Skips the report if a ReportActivity is already on the stack, so repeated
                    // state-3 emissions don't stack reports. This return also skips the
                    // isReConnect check below.
                    if (activityStack.contains("ReportActivity")) return
                    startActivity(Intent(this, ReportActivity::class.java).apply {
                        putExtra("vps_info", vpsInfo)
                    })
                }
            }
        }
        // Checked on every state emission; confirming the dialog calls reconnect.
        if (state.isReConnect) {
            CommonDialog(this).apply {
                onSureClick = {
                    viewModel.reconnect(this@MainActivity)
                }
            }.show()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Keeps getIntent() in line with the latest extras.
        setIntent(intent)
        
        // An explicit node wins over is_smart, and it connects only after the permission is
        // granted.
        if (intent != null && intent.hasExtra("pre_connect_vps_info")) {
            val vpsInfo = intent.getSerializableExtra("pre_connect_vps_info") as? VpsList.VpsInfo
            if (vpsInfo != null) {
                PermissionRequestFragment.request(this) {
                    if (it) viewModel.directConnect(this@MainActivity, vpsInfo)
                }
            }
        } else if (intent?.getBooleanExtra("is_smart", false) == true) {
            // Smart mode disconnects and waits 200 ms before connecting again. No permission
            // request is made here.
            lifecycleScope.launch {
                viewModel.disconnect()
                delay(200)
                viewModel.connect(this@MainActivity)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val state = viewModel.mutableUiState.value
        // Only refreshed while not connected.
        if (state?.state != 3) {
            viewModel.vpnIcon.h(null)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on every focus gain, so the home ad is requested again each time, 500 ms later.
        if (hasFocus) {
            lifecycleScope.launch {
                delay(500)
                showAd("home", binding.llAd)
            }
        }
    }

    /**
     * Sticky, so an event posted before this activity registered is still delivered. Confirming
     * the dialog finishes the activity, and it cannot be dismissed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onLocationEvent(event: Event.LocationEvent) {
        if (event.isChina) {
            InlandDialog(this).apply {
                isCancelable = false
                onSureClick = { finish() }
            }.show()
        }
    }
}
