/*
 * Shared setup for ad tests. reset gives AppInfoManager the Robolectric application and
 * AdStatsStore a default MMKV store, and it empties AdvertiseManager's intAds and navAds maps
 * through reflection. configure writes a configuration JSON straight into the store, and idle runs
 * pending main-looper work.
 */
package com.dorlara.fast.util.advertise

import android.os.Looper
import com.dorlara.fast.util.AppInfoManager
import com.tencent.mmkv.MMKV
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import store.AdStatsStore

/** Fresh store and empty ad maps for each test; places given as "place:id/weight/type,...". */
object AdTestSupport {
    fun reset() {
        AppInfoManager.application = RuntimeEnvironment.getApplication()
        MMKV.initialize(RuntimeEnvironment.getApplication())
        AdStatsStore.kv = MMKV.defaultMMKV()
        listOf("intAds", "navAds").forEach {
            // intAds and navAds are reached by field name, so renaming either field makes
            // getDeclaredField throw NoSuchFieldException.
            val field = AdvertiseManager::class.java.getDeclaredField(it).apply { isAccessible = true }
            (field.get(AdvertiseManager.instance) as MutableMap<*, *>).clear()
        }
    }

    /**
     * Each place string splits at ':' into the place and its sources, and each comma-separated
     * id/weight/type gives one source. For example, "home:a/2/x,b/1/y" yields one adCfgList entry
     * with two sources, weighted 2 and 1.
     */
    fun configure(vararg places: String, returnExtra: Boolean = true, maxInt: Int = 9, maxNav: Int = 9) {
        val list = places.joinToString(",") { p ->
            val (place, sources) = p.split(":")
            val json = sources.split(",").joinToString(",") {
                val (id, weight, type) = it.split("/")
                """{"btnCloseSize":0,"adId":"$id","weight":$weight,"type":"$type"}"""
            }
            """{"adSwitch":true,"adPlace":"$place","sourceList":[$json]}"""
        }
        // first_get_configuration is set to false alongside the configuration JSON written
        // straight into the store below.
        AdStatsStore.put("first_get_configuration", false)
        AdStatsStore.put("configuration", """{"adCfgList":[$list],"ReturnExtra":$returnExtra,""" +
            """"MaxIntClick":$maxInt,"MaxNavClick":$maxNav,"IntCloseButton":0}""")
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
