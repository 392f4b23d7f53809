/*
 * Keeps app-wide state and reads settings from the AdStatsStore key-value store. It decides
 * whether interstitial and native ads may show, using a stored per-day click count checked against
 * limits from the configuration. The configuration comes from the bundled asset on the first read
 * and from the cached copy after that. It also reads or rewrites the cached VPS list, which
 * modifyStatusVpsList does through getVpsList in a background coroutine. application must be set
 * before the first configuration read or any getAppContext call.
 */
package com.dorlara.fast.util

import android.app.Application
import android.content.Context
import com.google.gson.reflect.TypeToken
import com.dorlara.fast.data.bean.api.Configuration
import com.dorlara.fast.data.bean.api.Location
import com.dorlara.fast.data.bean.api.VpsList
import json.JsonUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import store.AdStatsStore
import java.io.BufferedReader
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AppInfoManager {

    /**
     * Exposed as a plain static field to Java callers; getAppContext fails while it is null.
     */
    @JvmField
    var application: Application? = null

    var location: Location? = null

    /**
     * 是否能展示插页广告
     */
    fun canShowIntAd(): Boolean {
        val clickInfo = AdStatsStore.kv.decodeString("click_int_ad_info", null)
        // The stored value has the form "date^^^^count". A missing value, or one without the
        // separator, allows the ad.
        if (clickInfo.isNullOrEmpty() || !clickInfo.contains("^^^^")) return true
        val curDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        val split = clickInfo.split("^^^^")
        val date = split[0]
        // A count that is not a number makes toInt throw out of this method.
        val count = split[1].toInt()
        // With count 3 and maxIntClick 3, the ad is blocked when the stored date is today and
        // allowed on any other day.
        return date != curDate || count < configuration.maxIntClick
    }

    /**
     * 是否能展示原生广告
     */
    fun canShowNavAd(): Boolean {
        val clickInfo = AdStatsStore.kv.decodeString("click_nav_ad_info", null)
        if (clickInfo.isNullOrEmpty() || !clickInfo.contains("^^^^")) return true
        val curDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        val split = clickInfo.split("^^^^")
        val date = split[0]
        val count = split[1].toInt()
        // Same rule as canShowIntAd, but with the native-ad key and maxNavClick.
        return date != curDate || count < configuration.maxNavClick
    }

    /**
     * The getter runs on every access, so each ad check reads the store and parses the JSON again.
     */
    val configuration: Configuration.Data get() {
        val isFirstKey = "first_get_configuration"
        val baseKey = "configuration"
        val cacheJson: String?
        if (AdStatsStore.kv.decodeBool(isFirstKey, true)) {
            // 如果是第一次获取配置,则从本地获取
            cacheJson = try {
                val builder = StringBuilder()
                val stream = getAppContext().assets.open("configuration.json")
                BufferedReader(InputStreamReader(stream)).use { reader ->
                    while (true) {
                        val line = reader.readLine() ?: break
                        builder.append(line)
                    }
                }
                builder.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.e("从assets目录中获取Json失败(configuration.json): $e", true)
                null
            }
            // The asset is saved only when no configuration is cached yet. On this first call the
            // asset's content is still what gets parsed and returned.
            val oldJson = AdStatsStore.getString(baseKey)
            if (oldJson.isNullOrEmpty()) {
                saveConfiguration(cacheJson)
                LogUtils.d("使用本地的全局配置: $cacheJson")
            }
            // The flag is cleared even when reading the asset fails, so every later call reads the
            // cached key instead (only after the save, so a concurrent call never finds neither).
            AdStatsStore.put(isFirstKey, false)
        } else {
            // 使用已缓存的配置
            cacheJson = AdStatsStore.kv.decodeString(baseKey, null)
        }
        // If the asset could not be read on the first call, or nothing is cached later, the !!
        // throws.
        return JsonUtil.fromJson(cacheJson!!, Configuration.Data::class.java)
    }

    fun saveConfiguration(obj: Any?): Boolean {
        return when {
            obj == null -> false
            // The result is the put result; the string is then parsed so its fetchConfigGap takes
            // effect.
            obj is String -> AdStatsStore.put("configuration", obj)
                .also {
                    applyFetchConfigGap(JsonUtil.fromJson(obj, Configuration.Data::class.java))
                }

            // A Data object is not stored; only its gap is applied.
            obj is Configuration.Data -> true.also {
                applyFetchConfigGap(obj)
            }

            else -> false
        }
    }

    fun applyFetchConfigGap(data: Configuration.Data) {
        val task = AppTask.instance
        val gap = data.fetchConfigGap
        // A missing (0) or negative gap keeps the current fetchGap.
        if (gap > 0) {
            task.fetchGap.set(gap.toLong())
        }
    }


    /**
     * With null, the only entries that end up checked are those whose ip is null.
     */
    fun modifyStatusVpsList(vpsInfo: VpsList.VpsInfo? = null) {
        val manager = GlobalCoroutineManager.instance
        val catchBody: (Exception) -> Unit = {
            LogUtils.e("更新vps列表选中状态失败: $it", true)
        }
        manager.scope.launch {
            try {
                // With the defaults, an empty cache triggers a fetch.
                val list = getVpsList()
                if (!list.isNullOrEmpty()) {
                    list.forEach {
                        it.checked = it.ip == vpsInfo?.ip
                    }
                    AdStatsStore.put("vps_list", JsonUtil.toJson(list))
                }
            } catch (e: Exception) {
                // Errors are printed here and logged on the main dispatcher.
                e.printStackTrace()
                // 失败回调在主线程执行
                manager.scope.launch(Dispatchers.Main) { catchBody(e) }
            } finally {
                // 没有收尾回调,仍在主线程启动一次
                manager.scope.launch(Dispatchers.Main) { }
            }
        }
    }

    suspend fun getVpsList(
        autoFirstVpsList: Boolean = true,
        openCacheVpsList: Boolean = false,
        useFirstVpsList: Boolean = false
    ): List<VpsList.VpsInfo>? {
        val firstVpsListJson = AdStatsStore.kv.decodeString("first_vps_list", null)
        val vpsListJson = when {
            // An empty string skips both caches, so the code fetches a new list or returns null.
            openCacheVpsList -> ""
            useFirstVpsList && !firstVpsListJson.isNullOrEmpty() -> firstVpsListJson
            else -> AdStatsStore.kv.decodeString("vps_list", null)
        }
        return if (vpsListJson.isNullOrEmpty()) {
            if (autoFirstVpsList) {
                // The fetch stores both lists; the best one is then read back when it was asked for.
                val list = VpnManager.instance.fetchVpsList()
                // The recursive call passes autoFirstVpsList false, so it cannot fetch again. It
                // reads first_vps_list, falls back to vps_list, and returns null if both are
                // empty.
                if (useFirstVpsList && list != null) getVpsList(false, false, true) else list
            } else null
        } else {
            val type = object : TypeToken<MutableList<VpsList.VpsInfo>>() {}.type
            JsonUtil.fromJson(vpsListJson, type)
        }
    }

    fun getAppContext(): Context {
        // Throws IllegalStateException with this message when application is unset.
        checkNotNull(application) { "请先调用init()进行初始化" }
        return application?.applicationContext!!
    }

}
