/*
 * Runs the splash screen. It starts filling ads, runs the view model's progress on an IO
 * coroutine, and observes the progress LiveData. Once progress reaches 100, it shows a "start"
 * interstitial and then moves on. The back key is swallowed, and screen transitions run without
 * animation.
 */
package com.dorlara.fast.business

import base.BaseActivity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import app.binding.ActivityStartPageBinding
import com.dorlara.fast.R
import com.dorlara.fast.data.bean.DataBindingConfig
import com.dorlara.fast.util.advertise.AdvertiseManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.dorlara.fast.viewmodel.StartPageViewModel

class StartPageActivity : BaseActivity<ActivityStartPageBinding>() {

    private val viewModel: StartPageViewModel by viewModels()

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(R.layout.activity_start_page)
            .addVariable(5, viewModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdvertiseManager.instance.fillAds()
        // The work runs in the view model's scope, so it is tied to the view model's lifetime
        // rather than to this activity instance.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.startProgress()
        }
        viewModel.progress.observe(this) {
            // A ready interstitial lets the rest of the progress run fast.
            if (AdvertiseManager.instance.readyIntCount() > 0) viewModel.fakeStartProgress = true
            onProgressChanged(it)
        }
    }

    private fun onProgressChanged(progress: Int) {
        if (progress >= 100) {
            // showInterstitialAd reports whether an ad was shown. If it was, jumpToMain runs from
            // the ad's callback; otherwise it runs at once.
            val hasShow = showInterstitialAd("start") {
                jumpToMain()
            }
            if (!hasShow) {
                jumpToMain()
            }
        }
    }

    fun jumpToMain() {
        // When the extra is true, the screen only closes and returns to whatever launched it;
        // otherwise it also opens MainActivity.
        if (intent?.getBooleanExtra("finish_start_page", false) ?: false) {
            finish()
        } else {
            finish()
            startActivity(Intent(this, MainActivity::class.java))
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Consuming the back key-up keeps Activity's default back handling from closing the splash
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        // Passing 0 for both animations makes entering and leaving this screen instant.
        overridePendingTransition(0, 0)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }
}
