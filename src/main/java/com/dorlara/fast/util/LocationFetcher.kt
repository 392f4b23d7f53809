/*
 * Suspends on the server location request, saves non-null data to AppInfoManager.location, and
 * initializes Event.LocationEvent with whether the country code is "cn". Any exception is printed
 * and passed to onCatch on the main dispatcher, and onFinally is always scheduled on main
 * afterward.
 */
package com.dorlara.fast.util

import com.dorlara.fast.data.bean.event.Event
import com.dorlara.fast.util.network.AppNetwork
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 从服务器拉取定位数据，并据此初始化定位事件
 */
suspend fun GlobalCoroutineManager.fetchLocationSafely(
    onCatch: Exception.() -> Unit = LocationErrorLogger,
    onFinally: (() -> Unit)? = null
) {
    try {
        try {
            val result = AppNetwork.apiService.getLocation()
            val location=result.data
            //记录一下从服务器上拿到定位
            location?.let {
                AppInfoManager.location = it
            }
            val countryCode = location?.cty_short
            // The comparison ignores case, so "CN" gives true. A null location, a null code or an
            // empty code all give false, so LocationEvent is still initialized; it is skipped only
            // when something throws.
            val isCn = countryCode?.takeIf { it.isNotEmpty() }
                ?.lowercase()
                ?.let { lowerCode ->
                    lowerCode == "cn"
                } ?: false
            Event.LocationEvent.init(isCn)
        } catch (e: Exception) {
            e.printStackTrace()
            scope.launch(Dispatchers.Main) {
                onCatch(e)
            }
        }
    } finally {//不管怎样都要执行后续操作
        scope.launch(Dispatchers.Main) {
            onFinally?.invoke()
        }
    }
}
