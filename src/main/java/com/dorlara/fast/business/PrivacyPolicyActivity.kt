/*
 * Shows the privacy policy text until the user agrees, then stores agreement in AdStatsStore under
 * "agree_privacy_policy" and opens StartPageActivity. On later launches with that flag set, it
 * forwards at once without showing anything. startActivity and finish are overridden to turn off
 * transition animations, so every navigation from this screen is instant.
 */
package com.dorlara.fast.business

import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import base.BaseActivity
import app.binding.ActivityPrivacyPolicyBinding
import store.AdStatsStore

class PrivacyPolicyActivity : BaseActivity<ActivityPrivacyPolicyBinding>() {
    override val bindingInflater: () -> ActivityPrivacyPolicyBinding
        get() = { ActivityPrivacyPolicyBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (AdStatsStore.kv.decodeBool("agree_privacy_policy", false)) {
            finish()
            // super.startActivity skips this class's override, so the no-animation transition is
            // applied explicitly on the next line.
            super.startActivity(Intent(this, StartPageActivity::class.java))
            overridePendingTransition(0, 0)
            finish()
            return
        }

        // Makes the text view scroll on its own.
        binding.tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        val leftView = binding.navigationView.getLeftFunctionView()
        leftView.setOnClickListener {
            // Ignore further taps for a second
            leftView.isClickable = false
            finish()
            leftView.postDelayed({ leftView.isClickable = true }, 1000L)
        }
        val agreeView: View = binding.ivAgree
        agreeView.setOnClickListener {
            agreeView.isClickable = false
            // Agreement is saved before navigating, so the check at the top of onCreate finds it
            // on the next launch.
            AdStatsStore.put("agree_privacy_policy", true)
            finish()
            startActivity(Intent(this@PrivacyPolicyActivity, StartPageActivity::class.java))
            finish()
            agreeView.postDelayed({ agreeView.isClickable = true }, 1000L)
        }
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        overridePendingTransition(0, 0)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }
}
