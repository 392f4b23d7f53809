/*
 * Drives BaseAdActivity's show methods against AdvertiseManager through a minimal activity. Each
 * test resets the ad state, configures places, fills and idles the main looper, then shows ads. It
 * checks callbacks, refilling, native layouts and the per-day click counters kept in AdStatsStore.
 */
package com.dorlara.fast.util.advertise

import ad.ui.BaseAdActivity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeImageView
import com.dorlara.fast.R
import com.dorlara.fast.util.advertise.AdTestSupport.configure
import com.dorlara.fast.util.advertise.AdTestSupport.idle
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import store.AdStatsStore

/**
 * A bare BaseAdActivity whose content is a FrameLayout holding one empty view, enough for the show
 * methods to run.
 */
class AdTestActivity : BaseAdActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the base class builds its views with the app's
        // style.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    override fun createContentView(): View = FrameLayout(this).apply { addView(View(context)) }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseAdActivityTest {
    private val manager get() = AdvertiseManager.instance
    /**
     * Lazy, so the activity is built on first use inside a test, after setUp has reset the ad
     * state.
     */
    private val activity by lazy { Robolectric.buildActivity(AdTestActivity::class.java).setup().get() }

    @Before
    fun setUp() = AdTestSupport.reset()

    @Test
    fun interstitialCallbackRunsAfterCloseAndPlaceIsReplenished() {
        configure("start:s/1/top_int")
        var closed = 0
        // Nothing has been filled yet, so the call returns false, and closed stays 0 below, so
        // this callback never runs.
        assertFalse(activity.showInterstitialAd("start") { closed++ })
        manager.fillAds()
        idle()
        assertTrue(activity.showInterstitialAd("start") { closed++ })
        // Showing consumes the only ready interstitial at once, but the close callback and the
        // refill wait for the looper.
        assertEquals(0, manager.readyIntCount())
        assertEquals(0, closed)
        idle()
        assertEquals(1, closed)
        // After idle() the close callback has run exactly once and start has been loaded again.
        assertEquals(1, manager.readyIntCount())
    }

    @Test
    fun extraIsSkippedWhenSwitchedOff() {
        configure("extra:e/1/top_int", returnExtra = false)
        manager.fillAds()
        idle()
        var called = false
        // With returnExtra off the extra place is not shown, its callback never runs, and its
        // ready ad stays unused.
        assertFalse(activity.showInterstitialAd("extra") { called = true })
        idle()
        assertFalse(called)
        assertEquals(1, manager.readyIntCount())
    }

    @Test
    fun nativeAdFillsItsLayoutAndReplenishesAtOnce() {
        configure("home:h/1/top_nav", "report:r/1/top_nav")
        manager.fillAds()
        idle()
        val large = FrameLayout(activity)
        // Report uses the large layout: a title, an install button, and an image area holding an
        // ATNativeImageView.
        activity.showNativeAd("report", large)
        val adView = large.getChildAt(0) as ATNativeAdView
        assertEquals("Sample ad r", adView.findViewById<TextView>(R.id.native_ad_title).text)
        assertEquals("Open", adView.findViewById<TextView>(R.id.native_ad_install_btn).text)
        val content = adView.findViewById<FrameLayout>(R.id.native_ad_content_image_area)
        assertTrue(content.getChildAt(0) is ATNativeImageView)
        val small = FrameLayout(activity)
        activity.showNativeAd("home", small)
        assertEquals("Sample ad h", small.findViewById<TextView>(R.id.native_ad_title).text)
        // Home's smaller layout has no content image area.
        assertNull(small.findViewById<View>(R.id.native_ad_content_image_area))
        idle()
        // Both places are loaded again after idle(), so two native ads are ready.
        assertEquals(2, manager.readyNavCount())
    }

    @Test
    fun clicksAreCountedPerDay() {
        configure("start:s/1/top_int", "home:h/1/top_nav")
        manager.fillAds()
        idle()
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        val container = FrameLayout(activity)
        activity.showNativeAd("home", container)
        container.findViewById<TextView>(R.id.native_ad_title).performClick()
        container.findViewById<TextView>(R.id.native_ad_install_btn).performClick()
        // Clicks on the title and the install button each count, giving today's total of 2.
        assertEquals("$today^^^^2", AdStatsStore.getString("click_nav_ad_info"))
        // An earlier day's clicks do not count against today.
        AdStatsStore.putString("click_int_ad_info", "2000-01-01^^^^7")
        // The listener is built directly with a polled ad and a null callback just to fire one
        // click.
        BaseAdActivity.InterstitialAdListener("start", manager.pollAd("start")!!, null).onInterstitialAdClicked(null)
        // The stored earlier date is replaced by today and the count restarts at 1 rather than 8.
        assertEquals("$today^^^^1", AdStatsStore.getString("click_int_ad_info"))
    }
}
