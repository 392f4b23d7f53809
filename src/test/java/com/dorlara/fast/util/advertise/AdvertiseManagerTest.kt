/*
 * Checks how AdvertiseManager fills and polls ads under Robolectric. Each test starts from
 * AdTestSupport.reset() and declares places with configure, each string naming a place and its
 * comma-separated id/weight/kind sources. It then calls fillAds and drives the main looper with
 * idle(), so loads finish before the ready counts and polled ads are checked.
 */
package com.dorlara.fast.util.advertise

import android.app.Application
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.nativead.api.NativeAd
import com.dorlara.fast.util.advertise.AdTestSupport.configure
import com.dorlara.fast.util.advertise.AdTestSupport.idle
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import store.AdStatsStore

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdvertiseManagerTest {
    private val manager get() = AdvertiseManager.instance

    @Before
    fun setUp() = AdTestSupport.reset()

    @Test
    fun fillThenPollByPlaceThenByWeight() {
        configure("start:/9/top_int,b/5/top_int,a/1/top_int", "connect:c/3/top_int", "home:h/1/top_nav")
        manager.fillAds()
        // Loads finish only when the main looper runs, so nothing is ready before idle().
        assertEquals(0, manager.readyIntCount())
        idle()
        // Start counts once even though two of its sources load; with connect that makes two, and
        // home's native ad is the one nav.
        assertEquals(2, manager.readyIntCount())
        assertEquals(1, manager.readyNavCount())
        // The heaviest source whose load succeeds is chosen; the one without an id fails.
        val start = manager.pollAd("start")!!
        assertEquals("b", start.adSourceInfo?.adId)
        assertTrue(start.loadedAd is ATInterstitial)
        // "location" has none of its own: a ready one of the same kind is taken by weight.
        assertEquals("connect", manager.pollAd("location")?.actualSpace)
        // Polling removes the ad, so the borrowed connect ad cannot be polled a second time.
        assertNull(manager.pollAd("location"))
        // Navigation gets nothing even though home's native ad is still ready, whereas report
        // takes it just below.
        assertNull(manager.pollAd("navigation"))
        val nav = manager.pollAd("report")!!
        assertEquals("home", nav.actualSpace)
        assertTrue(nav.loadedAd is NativeAd)
    }

    @Test
    fun sourcesWhoseDailyClickCapIsReachedAreNotFilled() {
        configure("start:s/1/top_int", "home:h/1/top_nav", maxInt = 2, maxNav = 2)
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        // Stored as date, "^^^^", count: today's count of 2 already equals maxInt 2, so start is
        // not filled.
        AdStatsStore.putString("click_int_ad_info", "$today^^^^2")
        // A count of 5 dated on an earlier day does not block, so home is still filled.
        AdStatsStore.putString("click_nav_ad_info", "2000-01-01^^^^5")
        manager.fillAds()
        idle()
        assertEquals(0, manager.readyIntCount())
        assertEquals(1, manager.readyNavCount())
    }
}
