/*
 * Tests how PrivacyPolicyActivity gates on the agree_privacy_policy flag in AdStatsStore. Clicking
 * agree stores the flag, finishes the screen and starts StartPageActivity. With the flag already
 * stored, the screen finishes and starts StartPageActivity straight after setup. The left
 * navigation button only finishes it.
 */
package com.dorlara.fast.business

import android.text.method.ScrollingMovementMethod
import com.dorlara.fast.ScreenTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import store.AdStatsStore

@RunWith(RobolectricTestRunner::class)
class PrivacyPolicyActivityTest : ScreenTest() {
    @Test
    fun policyScrollsBackClosesAndAgreeStoresAndOpensTheStartPage() {
        val activity = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
        assertTrue(activity.binding.tvContent.movementMethod is ScrollingMovementMethod)
        activity.binding.ivAgree.performClick()
        // decodeBool is given a default of false, so a missing key fails this assertion just as a
        // stored false would.
        assertTrue(AdStatsStore.kv.decodeBool("agree_privacy_policy", false))
        assertTrue(activity.isFinishing)
        assertEquals(StartPageActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun onceAgreedTheScreenGoesStraightOnToTheStartPage() {
        AdStatsStore.put("agree_privacy_policy", true)
        val activity = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
        assertTrue(activity.isFinishing)
        assertEquals(StartPageActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun backClosesThePolicy() {
        val activity = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
        activity.binding.navigationView.getLeftFunctionView().performClick()
        assertTrue(activity.isFinishing)
    }
}
