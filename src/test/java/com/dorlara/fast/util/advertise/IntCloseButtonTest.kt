/*
 * Checks the close button laid over AudienceNetworkActivity. Its width comes from the
 * IntCloseButton field of the stored configuration, and a width of 0 means no button is added.
 */
package com.dorlara.fast.util.advertise

import android.widget.ImageView
import com.dorlara.fast.R
import com.facebook.ads.AudienceNetworkActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import store.AdStatsStore

/** App start: the close button App lays over an interstitial's AudienceNetworkActivity. */
@RunWith(RobolectricTestRunner::class)
class IntCloseButtonTest {
    private fun open(closeWidth: Int): AudienceNetworkActivity {
        AdStatsStore.put("first_get_configuration", false)
        // Both keys are written before the activity is built, so its setup reads this
        // configuration.
        AdStatsStore.put("configuration", """{"adCfgList":[],"IntCloseButton":$closeWidth}""")
        return Robolectric.buildActivity(AudienceNetworkActivity::class.java).setup().get()
    }

    @Test
    fun closeButtonOfConfiguredWidthFinishesTheAd() {
        val activity = open(48)
        val close = activity.findViewById<ImageView>(R.id.iv_close)
        // The configured width is used as the layout width unchanged, and a click finishes the
        // activity.
        assertEquals(48, close.layoutParams.width)
        close.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun noCloseButtonWhenSwitchedOff() {
        assertNull(open(0).findViewById(R.id.iv_close))
    }
}
