/*
 * Tests SettingActivity and QaActivity. The settings screen must show v1.0.2 and, click by click,
 * start QaActivity, the Play Store details page and an ACTION_VIEW intent whose URL ends in
 * /privacy. Its close button must then finish it. The FAQ screen must show non-blank text and
 * finish on its left navigation button.
 */
package com.dorlara.fast.business

import android.content.Intent
import android.view.KeyEvent
import android.widget.TextView
import com.dorlara.fast.R
import com.dorlara.fast.ScreenTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest : ScreenTest() {
    @Test
    fun settingsShowTheVersionAndOpenFaqRateAndPrivacy() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val b = activity.binding
        assertEquals("v1.0.2", b.textView.text.toString())
        b.rlQa.performClick()
        assertEquals(QaActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        b.rlShare.performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.dorlara.fast", shadowOf(activity).nextStartedActivity.dataString)
        b.rlPrivacy.performClick()
        // nextStartedActivity removes the oldest unread intent, so each click above is checked
        // against its own intent rather than a later one.
        val privacy = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, privacy.action)
        assertTrue(privacy.dataString!!.endsWith("/privacy"))
        b.ivClose.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun faqShowsItsTextAndBackCloses() {
        val activity = Robolectric.buildActivity(QaActivity::class.java).setup().get()
        assertTrue(activity.findViewById<TextView>(R.id.tv_content).text.isNotBlank())
        activity.binding.navigationView.getLeftFunctionView().performClick()
        assertTrue(activity.isFinishing)
    }
}
