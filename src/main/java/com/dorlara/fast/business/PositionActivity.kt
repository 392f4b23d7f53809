/*
 * Shows a position screen bound to PositionViewModel, passing loading and location updates to
 * shared observers. The navigation bar's left view closes the screen and its right view refreshes
 * it, each through a listener given its view and a 1000 ms interval. An interstitial is requested
 * when the screen is left, and a native ad fills llAd half a second after the window gains focus.
 */
package com.dorlara.fast.business

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import app.click.PositionCloseClickListener
import app.click.PositionRefreshClickListener
import com.dorlara.fast.R
import com.dorlara.fast.data.bean.DataBindingConfig
import com.dorlara.fast.viewmodel.PositionViewModel
import app.binding.ActivityPositionBinding
import handlers.LocationObserver
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import observers.LoadingObserver

class PositionActivity : BaseActivity<ActivityPositionBinding>() {
    /**
     * The viewModels delegate ties the instance to this activity, so the layout and the observers
     * in onCreate share it across configuration changes.
     */
    val viewModel by viewModels<PositionViewModel>()

    override fun getDataBindingConfig(): DataBindingConfig {
        // 4 is the data binding variable id of the view model
        return DataBindingConfig(R.layout.activity_position)
            .addVariable(4, viewModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.loadingLiveData.observe(this, LoadingObserver.instance)
        viewModel.locationLiveData.observe(this, LocationObserver(this, 7))

        val navigationView = binding.navigationView
        val leftView = navigationView.getLeftFunctionView()
        leftView.setOnClickListener(PositionCloseClickListener(leftView, 1000L, this@PositionActivity))
        val rightView = navigationView.getRightFunctionView()
        rightView.setOnClickListener(PositionRefreshClickListener(rightView, 1000L, this@PositionActivity))
    }

    override fun onPause() {
        // isFinishing tells leaving the screen apart from being covered by another activity, so
        // the ad is requested only on exit.
        if (isFinishing) {
            showInterstitialAd("location")
        }

        super.onPause()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // This runs on every focus gain, for example after a dialog closes, so the native ad can
        // be requested more than once; the delay is cancelled with lifecycleScope if the activity
        // is destroyed.
        if (hasFocus) {
            lifecycleScope.launch {
                delay(500)
                showNativeAd("report", binding.llAd)
            }
        }
    }
}
