/*
 * Keeps two pools of ad entries, one for interstitial placements and one for nav placements, built
 * from the enabled placements in the app configuration and passed to the loader. fillAds refills a
 * pool only while it holds no ready entry, replenish rebuilds a single placement, and pollAd takes
 * a ready entry out of the matching pool. Both refill paths go through dispatchSources, which
 * filters and sorts each placement's sources before any entry is built. The singleton must be
 * created only after AppInfoManager has an application, because the loader needs its context.
 */
package com.dorlara.fast.util.advertise

import adplace.AdSpaces
import adstore.AdLoader
import adstore.SourceComparator
import com.dorlara.fast.data.bean.advertise.AdKey
import com.dorlara.fast.data.bean.advertise.AdValue
import com.dorlara.fast.data.bean.api.Configuration
import com.dorlara.fast.util.AppInfoManager

class AdvertiseManager {

    /**
     * Built when the singleton is first used; it throws if AppInfoManager.application is still
     * null at that point.
     */
    val adStore = AdLoader(
        (AppInfoManager.application ?: error("请先调用init()进行初始化")).applicationContext
    )

    /**
     * Interstitial pool; an entry leaves it when pollAd returns it.
     */
    private val intAds = AdvertiseMap()
    private val navAds = AdvertiseMap()

    companion object {
        @JvmStatic val instance by lazy { AdvertiseManager() }
    }

    /**
     * The result is the second AdKey argument for interstitial entries, ranking connect (3) above
     * start (2) above location (1); extra and any other placement get 0.
     */
    private fun priorityOf(place: String): Int = when (place) {
        "connect" -> 3
        "start"   -> 2
        "location"-> 1
        else -> 0
    }

    // Passes each enabled placement's sorted sources, minus the types that may not be shown, to the callback.
    fun dispatchSources(accept: (place: String, sources: List<Configuration.AdSourceInfo>) -> Unit) {
        AppInfoManager.configuration.adCfgList?.filter { it.adSwitch }?.forEach { info ->
            info.sourceList
                ?.takeIf { it.isNotEmpty() }
                ?.sortedWith(SourceComparator())
                ?.toMutableList()
                ?.also { sortedSources ->
                    val iterator = sortedSources.iterator()
                    while (iterator.hasNext()) {
                        val source = iterator.next()
                        val type = source.type
                        // Nav types are dropped while nav ads may not be shown; the sorted list is
                        // a mutable copy, so the configuration itself is not changed.
                        if (("top_nav" == type || "top_nav_ban" == type) && !AppInfoManager.canShowNavAd()) {
                            iterator.remove()
                        }
                        if ("top_int" == type && !AppInfoManager.canShowIntAd()) {
                            iterator.remove()
                        }
                    }
                }
                ?.takeIf { it.isNotEmpty() }
                ?.let { accept(info.adPlace, it) }
        }
    }

    fun pollAd(place: String): AdValue? {
        if (!AdSpaces.isValid(place)) {
            return null
        }
        if (AdSpaces.isInt(place)) {
            // The placement's own ready entry wins; otherwise any ready entry of the same pool is
            // chosen by weight, so a start request may return an entry built for connect.
            return intAds.takeReady(place) ?: intAds.pollByWeight()
        }
        if (AdSpaces.isNav(place)) {
            return navAds.takeReady(place) ?: navAds.pollByWeight()
        }
        return null
    }

    fun readyIntCount(): Int = intAds.values.count { it.ready }

    fun readyNavCount(): Int = navAds.values.count { it.ready }

    fun fillAds() {
        // A pool that still has a ready entry is left alone.
        val needInt = !intAds.hasReady()
        var intMap: AdvertiseMap? = null
        if (needInt) {
            val tempIntMap = AdvertiseMap()
            intMap = tempIntMap
            dispatchSources {
                place, sources ->
                if (place == "start" || place == "connect" || place == "location" || place == "extra") {
                    tempIntMap.put(
                        AdKey(place, priorityOf(place)),
                        AdValue(place, sources)
                    )
                }
            }
        }
        intMap?.let {
            // Entries are merged only if interstitials may be shown now; otherwise the built map
            // is dropped.
            if (it.isNotEmpty() && AppInfoManager.canShowIntAd()) {
                intAds.putAll(it)
                // The whole interstitial map is loaded, not just the entries added here.
                adStore.loadAll(intAds)
            }
        }
        var navMap: AdvertiseMap? = null
        val needNav = !navAds.hasReady()
        if (needNav) {
            val tempNavMap = AdvertiseMap()
            navMap = tempNavMap
            dispatchSources { place, sources ->
                if (place == "home" || place == "report") {
                    // Nav keys are built without a priority argument.
                    tempNavMap.put(AdKey(place), AdValue(place, sources))
                }
            }
        }

        navMap?.let {
            if (it.isNotEmpty() && AppInfoManager.canShowNavAd()) {
                navAds.putAll(it)
                adStore.loadAll(navAds)
            }
        }
    }

    fun replenish(place: String) {
        val map = AdvertiseMap()
        dispatchSources { p, sources ->
            if (p.isNotEmpty() && p == place) {
                map.put(
                    AdKey(p, priorityOf(place)),
                    AdValue(p, sources)
                )
            }
        }
        // A placement outside both lists still collects sources, but nothing is loaded or kept for
        // it.
        if (place == "home" || place == "report") {
            if (AppInfoManager.canShowNavAd()) {
                // Here only the new entries are loaded, and before they are merged, whereas
                // fillAds merges first and then loads the whole pool.
                adStore.loadAll(map)
                navAds.putAll(map)
            }
        } else if (place == "start" || place == "connect" || place == "location" || place == "extra") {
            if (AppInfoManager.canShowIntAd()) {
                adStore.loadAll(map)
                intAds.putAll(map)
            }
        }
    }
}
