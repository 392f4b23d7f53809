/*
 * Runs the app's recurring background jobs on GlobalCoroutineManager's shared coroutines: a Google
 * ID fetch, a global configuration refresh, a location refresh, a VPS list refresh and a
 * maximum-connection-time check. The class is a lazily created singleton, and startTasks starts
 * every job once. The loops run until they are cancelled or throw, so each further call to
 * startTasks adds another set of loops.
 */
package com.dorlara.fast.util

import com.dorlara.fast.data.bean.event.Event
import dateutil.DateUtils
import utils.logD
import utils.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicLong

class AppTask private constructor() {

    companion object {
        val instance: AppTask by lazy {
            AppTask()
        }
    }

    /** Minutes between configuration fetches; a fetched configuration's fetchConfigGap replaces it. */
    val fetchGap = AtomicLong(120)

    fun startTasks() {
        getGoogleId()
        timingFetchGlobalConfig()
        checkBeyondVpnMaxConnectTime()
        timingFetchLocation()
        timingFetchVpsList()
    }


    /**
     * timing to get globalconfig every 2 hours
     */
    private fun timingFetchGlobalConfig() {
        GlobalCoroutineManager.instance.scope.launch {
            // Passes the manager, an error handler and this AppTask to
            // TimingFetchGlobalConfigSafeCall. That class's run does the repeating work.
            TimingFetchGlobalConfigSafeCall(
                GlobalCoroutineManager.instance, TimingFetchGlobalConfigErrorHandler, null, this@AppTask
            ).run()
        }
    }

    private fun timingFetchLocation() {
        GlobalCoroutineManager.instance.safeCall(catchBody = {}) {
            // Fetches first and then waits, so the first location fetch happens at once and later
            // ones come every 2 hours (7,200,000 ms).
            while (true) {
                GlobalCoroutineManager.instance.fetchLocationSafely()
                delay(1000 * 60 * 60 * 2L)
            }
        }
    }


    private fun timingFetchVpsList() {
        val manager = GlobalCoroutineManager.instance
        val catchBody: (Exception) -> Unit = {}
        val finallyBody: (() -> Unit)? = null
        manager.scope.launch {
            try {
                try {
                    while (true) {
                        // The delay comes before the fetch, so the first VPS list fetch happens
                        // only after 24 hours (86,400,000 ms).
                        delay(1000 * 60 * 60 * 24L)
                        LogUtils.d("---get vps list---")
                        AppInfoManager.getVpsList(openCacheVpsList = true)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    manager.scope.launch(Dispatchers.Main) { TimingFetchVpsListCatch(catchBody, e).run() }
                }
                manager.scope.launch(Dispatchers.Main) { TimingFetchVpsListFinallyAfterCatch(finallyBody).run() }
            } catch (t: Throwable) {
                manager.scope.launch(Dispatchers.Main) { TimingFetchVpsListFinallyOnThrow(finallyBody).run() }
                throw t
            }
        }
    }

    private fun getGoogleId() {
        GlobalCoroutineManager.instance.safeCall(catchBody = {}) {
            GlobalCoroutineManager.instance.fetchGoogleIdSafely()
        }
    }

    /**
     * Every minute, disconnects the VPN once it has been connected longer than the configured maximum.
     */
    private fun checkBeyondVpnMaxConnectTime() {
        GlobalCoroutineManager.instance.safeCall(catchBody = {
            "超出最大连接时长，断开vpn失败 $it".logD()
        }) {
            while (true) {
                val connectStartTime = VpnManager.instance.connectStartTimeStr
                // The timer is checked only while a VPS is set and a start time has been recorded.
                if (VpnManager.instance
                        .currentVps != null && connectStartTime.isNotEmpty()
                ) {
                    // The time difference is divided by 60 and then by 1000 with integer division,
                    // so 5,430,000 gives 90 minutes.
                    val minutes = DateUtils.getTwoTimeV2(
                        connectStartTime, DateUtils.getCurrentFormatTime(
                            "yyyy-MM-dd HH:mm:ss"
                        )
                    ) / 60 / 1000
                    // Uses >=, so a connection lasting exactly maxConnectTime minutes is
                    // disconnected.
                    if (minutes >= AppInfoManager.configuration.maxConnectTime) {
                        //超出时长
                        "超出最大连接时长，断开vpn".logD()
                        VpnManager.instance.disconnect()
                        Event.BeyondMaxVpnConnect.init(true)
                        GlobalCoroutineManager.instance.safeCallMain {
                            toast(
                                "You have exceeded the maximum connection time and disconnected the VPN!",
                                true
                            )
                        }
                    } else {
                        "未超出最大连接时长，当前已连接 $minutes 分钟".logD()
                    }
                }
                // Polls once a minute, so a disconnect can come up to about a minute after the
                // limit.
                delay(60000L)
            }
        }
    }
}
