/*
 * Tries each AdValue's sources in list order through the ad SDK. load requests the source at an
 * index, and its callbacks either record the filled ad or call load with the next index. The
 * loading set keeps one chain per value. A value leaves the set when a source fills or the list
 * runs out, so a later loadAll retries values that ended unready.
 */
package adstore

import android.content.Context
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeNetworkListener
import com.dorlara.fast.data.bean.advertise.AdKey
import com.dorlara.fast.data.bean.advertise.AdValue
import java.util.Collections
import java.util.IdentityHashMap
import utils.printLog

/**
 * The ad loader: loads each value's sources in order through the SDK until one fills, then sets
 * the value's ad, chosen source and ready. Values already ready or loading are skipped.
 */
class AdLoader(val application: Context) {

    /**
     * Compares by identity, so two equal but distinct AdValue objects each get their own chain.
     */
    private val loading: MutableSet<AdValue> = Collections.newSetFromMap(IdentityHashMap())

    fun loadAll(map: Map<AdKey, AdValue>) {
        // Iterates a copied list, so the loop does not walk the map's live values view.
        for (value in map.values.toList()) {
            if (!value.ready && loading.add(value)) load(value, 0)
        }
    }

    private fun load(value: AdValue, index: Int) {
        // A null list and an index past its end both end the chain. With sources [A, B], index 2
        // lands here after both have failed.
        val source = value.adSourceInfoList?.getOrNull(index)
        if (source == null) {
            loading.remove(value)
            "(${value.actualSpace})广告加载失败，没有可用的广告源".printLog()
            return
        }
        val fail = { error: AdError? ->
            "(${value.actualSpace})广告加载失败 ${source.adId}: ${error?.fullErrorInfo}".printLog()
            load(value, index + 1)
        }
        val done = { ad: Any ->
            value.loadedAd = ad
            value.adSourceInfo = source
            value.ready = true
            loading.remove(value)
            "(${value.actualSpace})广告已加载 ${source.adId} ${source.type}".printLog()
        }
        when (source.type) {
            "top_int" -> {
                val ad = ATInterstitial(application, source.adId)
                ad.setAdListener(object : ATInterstitialListener {
                    override fun onInterstitialAdLoaded() = done(ad)
                    override fun onInterstitialAdLoadFail(adError: AdError?) = fail(adError)
                    override fun onInterstitialAdClicked(atAdInfo: ATAdInfo?) = Unit
                    override fun onInterstitialAdShow(atAdInfo: ATAdInfo?) = Unit
                    override fun onInterstitialAdClose(atAdInfo: ATAdInfo?) = Unit
                    override fun onInterstitialAdVideoStart(atAdInfo: ATAdInfo?) = Unit
                    override fun onInterstitialAdVideoEnd(atAdInfo: ATAdInfo?) = Unit
                    override fun onInterstitialAdVideoError(adError: AdError?) = Unit
                })
                ad.load()
            }
            "top_nav", "top_nav_ban" -> {
                // lateinit lets the listener read native, which is assigned only after the
                // constructor returns.
                lateinit var native: ATNative
                native = ATNative(application, source.adId, object : ATNativeNetworkListener {
                    override fun onNativeAdLoaded() {
                        // A loaded callback with no nativeAd counts as a failure and moves on to
                        // the next source.
                        native.nativeAd?.let(done) ?: fail(null)
                    }

                    override fun onNativeAdLoadFail(adError: AdError?) = fail(adError)
                })
                native.makeAdRequest()
            }
            else -> fail(null)
        }
    }
}
