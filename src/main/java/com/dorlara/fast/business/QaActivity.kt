/*
 * Shows a static Q&A screen whose back button closes it and ignores further taps for a second,
 * then requests the "extra" interstitial as the screen finishes.
 */
package com.dorlara.fast.business

import android.os.Bundle
import base.BaseActivity
import app.binding.ActivityQaBinding

class QaActivity : BaseActivity<ActivityQaBinding>() {
    override val bindingInflater: () -> ActivityQaBinding
        get() = { ActivityQaBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val leftView = binding.navigationView.getLeftFunctionView()
        leftView.setOnClickListener {
            // Ignore further taps for a second
            leftView.isClickable = false
            finish()
            leftView.postDelayed({ leftView.isClickable = true }, 1000L)
        }
    }

    override fun onPause() {
        // Only on a real exit, not when another activity merely covers this one.
        if (isFinishing) {
            showInterstitialAd("extra")
        }

        super.onPause()
    }
}
