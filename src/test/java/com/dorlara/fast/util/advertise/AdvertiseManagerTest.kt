package com.dorlara.fast.util.advertise

import ad.ui.BaseAdActivity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeImageView
import com.anythink.nativead.api.NativeAd
import com.dorlara.fast.R
import com.dorlara.fast.util.AppInfoManager
import com.tencent.mmkv.MMKV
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import store.AdStatsStore

class AdTestActivity : BaseAdActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    override fun createContentView(): View = FrameLayout(this).apply { addView(View(context)) }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdvertiseManagerTest {
    private val manager get() = AdvertiseManager.instance
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

    @Before
    fun setUp() {
        AppInfoManager.application = RuntimeEnvironment.getApplication()
        MMKV.initialize(RuntimeEnvironment.getApplication())
        AdStatsStore.kv = MMKV.defaultMMKV()
        listOf("intAds", "navAds").forEach {
            val field = AdvertiseManager::class.java.getDeclaredField(it).apply { isAccessible = true }
            (field.get(manager) as MutableMap<*, *>).clear()
        }
    }

    /** Places as "place:id/weight/type,...", stored as the cached configuration. */
    private fun configure(vararg places: String, returnExtra: Boolean = true, maxInt: Int = 9, maxNav: Int = 9) {
        val list = places.joinToString(",") { p ->
            val (place, sources) = p.split(":")
            val json = sources.split(",").joinToString(",") {
                val (id, weight, type) = it.split("/")
                """{"btnCloseSize":0,"adId":"$id","weight":$weight,"type":"$type"}"""
            }
            """{"adSwitch":true,"adPlace":"$place","sourceList":[$json]}"""
        }
        AdStatsStore.put("first_get_configuration", false)
        AdStatsStore.put("configuration", """{"adCfgList":[$list],"ReturnExtra":$returnExtra,""" +
            """"MaxIntClick":$maxInt,"MaxNavClick":$maxNav,"IntCloseButton":0}""")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun activity() = Robolectric.buildActivity(AdTestActivity::class.java).setup().get()

    @Test
    fun fillThenPollByPlaceThenByWeight() {
        configure("start:/9/top_int,b/5/top_int,a/1/top_int", "connect:c/3/top_int", "home:h/1/top_nav")
        manager.fillAds()
        assertEquals(0, manager.readyIntCount())
        idle()
        assertEquals(2, manager.readyIntCount())
        assertEquals(1, manager.readyNavCount())
        // The heaviest source whose load succeeds is chosen; the one without an id fails.
        val start = manager.pollAd("start")!!
        assertEquals("b", start.adSourceInfo?.adId)
        assertTrue(start.any is ATInterstitial)
        // "location" has none of its own: a ready one of the same kind is taken by weight.
        assertEquals("connect", manager.pollAd("location")?.actualSpace)
        assertNull(manager.pollAd("location"))
        assertNull(manager.pollAd("navigation"))
        val nav = manager.pollAd("report")!!
        assertEquals("home", nav.actualSpace)
        assertTrue(nav.any is NativeAd)
    }

    @Test
    fun interstitialCallbackRunsAfterCloseAndPlaceIsReplenished() {
        configure("start:s/1/top_int")
        val activity = activity()
        var closed = 0
        assertFalse(activity.showInterstitialAd("start") { closed++ })
        manager.fillAds()
        idle()
        assertTrue(activity.showInterstitialAd("start") { closed++ })
        assertEquals(0, manager.readyIntCount())
        assertEquals(0, closed)
        idle()
        assertEquals(1, closed)
        assertEquals(1, manager.readyIntCount())
    }

    @Test
    fun extraIsSkippedWhenSwitchedOff() {
        configure("extra:e/1/top_int", returnExtra = false)
        manager.fillAds()
        idle()
        var called = false
        assertFalse(activity().showInterstitialAd("extra") { called = true })
        idle()
        assertFalse(called)
        assertEquals(1, manager.readyIntCount())
    }

    @Test
    fun nativeAdFillsItsLayoutAndReplenishesAtOnce() {
        configure("home:h/1/top_nav", "report:r/1/top_nav")
        manager.fillAds()
        idle()
        val activity = activity()
        val large = FrameLayout(activity)
        activity.showNativeAd("report", large)
        val adView = large.getChildAt(0) as ATNativeAdView
        assertEquals("Sample ad r", adView.findViewById<TextView>(R.id.native_ad_title).text)
        assertEquals("Open", adView.findViewById<TextView>(R.id.native_ad_install_btn).text)
        val content = adView.findViewById<FrameLayout>(R.id.native_ad_content_image_area)
        assertTrue(content.getChildAt(0) is ATNativeImageView)
        val small = FrameLayout(activity)
        activity.showNativeAd("home", small)
        assertEquals("Sample ad h", small.findViewById<TextView>(R.id.native_ad_title).text)
        assertNull(small.findViewById<View>(R.id.native_ad_content_image_area))
        idle()
        assertEquals(2, manager.readyNavCount())
    }

    @Test
    fun clicksCountPerDayAndSourcesAtTheirCapAreNotFilled() {
        configure("start:s/1/top_int", "home:h/1/top_nav", maxInt = 2, maxNav = 1)
        manager.fillAds()
        idle()
        val activity = activity()
        val container = FrameLayout(activity)
        activity.showNativeAd("home", container)
        container.findViewById<TextView>(R.id.native_ad_title).performClick()
        assertEquals("$today^^^^1", AdStatsStore.getString("click_nav_ad_info"))
        // An earlier day's clicks do not count against today.
        AdStatsStore.putString("click_int_ad_info", "2000-01-01^^^^7")
        BaseAdActivity.InterstitialAdListener("start", manager.pollAd("start")!!, null).onInterstitialAdClicked(null)
        assertEquals("$today^^^^1", AdStatsStore.getString("click_int_ad_info"))
        val fresh = AdvertiseManager()
        fresh.fillAds()
        idle()
        assertEquals(1, fresh.readyIntCount())
        assertEquals(0, fresh.readyNavCount())
    }
}
