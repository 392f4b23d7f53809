/*
 * Shows the outcome of one VPN connection attempt, using the server and the disconnect flag passed
 * in the launching intent to fill the status and ping views. On success it bumps a persisted
 * connection counter and, on the second success, offers a rating dialog that sends low ratings to
 * email feedback and higher ones to the app market. A sticky EventBus subscription closes the
 * screen when a disconnect event arrives. Interstitial ads are requested on creation and when
 * finishing, and a native ad is requested after each focus gain.
 */
package com.dorlara.fast.business

import base.BaseActivity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.binding.ActivityReportBinding
import app.click.ReportCloseClickListener
import app.click.ReportNodeClickListener
import app.dialog.RatingDialog
import com.dorlara.fast.R
import com.dorlara.fast.data.bean.DataBindingConfig
import com.dorlara.fast.data.bean.api.VpsList
import com.dorlara.fast.data.bean.event.Event
import utils.ToastUtils
import java.util.Objects
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import store.AdStatsStore
import util.MarketUtils
import com.dorlara.fast.viewmodel.ReportViewModel

class ReportActivity : BaseActivity<ActivityReportBinding>() {

    private val viewModel: ReportViewModel by viewModels()

    /**
     * Read from the "dis_connected" extra with a default of false, so a launch without the flag is
     * reported as a success.
     */
    var disconnected: Boolean = false

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(R.layout.activity_report)
    }

    /**
     * Sticky, so a BeyondMaxVpnConnect posted before this screen registered is still delivered
     * here; a disconnect event closes the report. It is removed once handled, so later reports
     * are not closed by it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onBeyondMaxVpnConnectEvent(event: Event.BeyondMaxVpnConnect) {
        EventBus.getDefault().removeStickyEvent(event)
        if (event.isDisConnect) finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        showInterstitialAd("connect")
        super.onCreate(savedInstanceState)
        intent?.apply {
            // The safe cast gives null when the extra is missing or has another type; the binding
            // still receives null, and the status and ping views are then left unset.
            val vpsInfo = getSerializableExtra("vps_info") as? VpsList.VpsInfo
            disconnected = getBooleanExtra("dis_connected", false)
            binding.setVpsInfo(vpsInfo)
            vpsInfo?.apply {
                val state = if (disconnected) "Failure" else "Successful"
                binding.tvStatus.text = state
                // A ping of 45 shows as "45ms"; a failed connection shows "-" instead of a number.
                val ping = if (disconnected) "-" else "${vpsInfo.ping}ms"
                binding.tvPing.text = ping
            }
        }
        if (!disconnected) {
            Objects.requireNonNull(viewModel)
            // Ask for a rating after the second successful connection
            val successCount = AdStatsStore.kv.decodeInt("connect_success_number", 0) + 1
            AdStatsStore.putInt("connect_success_number", successCount)
            if (successCount == 2) {
                val ratingDialog = RatingDialog(this@ReportActivity)
                ratingDialog.ratingCallback = { rating ->
                    if (rating <= 3) {
                        try {
                            // startActivity throws when no app handles the mailto intent, which
                            // drops to the generic send intent below; if that also throws, only a
                            // toast is shown.
                            startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@mail.example")))
                        } catch (e: Exception) {
                            try {
                                val sendIntent = Intent(Intent.ACTION_SEND)
                                sendIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
                                sendIntent.type = "text/plain"
                                startActivity(sendIntent)
                            } catch (e2: Exception) {
                                ToastUtils.showToast("Please check if there is an email application in your phone!")
                            }
                        }
                    } else {
                        MarketUtils.openApplicationMarket(this@ReportActivity, "https://play.google.com/store/apps/details?id=com.dorlara.fast")
                    }
                }
                ratingDialog.show()
            }
        }
        binding.navigationView.apply {
            val leftIcon = updateLeftIcon()
            leftIcon.setOnClickListener(ReportCloseClickListener(leftIcon, 1000L, this@ReportActivity))
        }
        binding.ivNode.apply {
            setOnClickListener(ReportNodeClickListener(this, 1000L, this@ReportActivity))
        }
    }

    override fun onPause() {
        // isFinishing is true only when the activity is going away for good, so this ad is skipped
        // when the screen is merely backgrounded.
        if (isFinishing) {
            showInterstitialAd("extra")
        }
        super.onPause()

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Each focus gain starts a new coroutine that waits 500 ms before requesting the ad;
            // lifecycleScope cancels a pending request when the activity is destroyed.
            lifecycleScope.launch {
                delay(500L)
                showNativeAd("report", binding.llAd)
            }
        }
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

}
