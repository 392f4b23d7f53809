package com.dorlara.fast.util

import com.dorlara.fast.data.bean.event.Event
import dateutil.DateUtils
import utils.logD
import utils.toast
import kotlinx.coroutines.delay
import java.util.concurrent.atomic.AtomicLong

class AppTask private constructor() {

    companion object {
        /**
         * By default Kotlin's `lazy` is synchronized, so concurrent first calls still create a
         * single AppTask.
         */
        val instance: AppTask by lazy {
            AppTask()
        }
    }

    private var counter = AtomicLong(120)

    fun startTasks() {
        getGoogleId()
        timingFetchGlobalConfig()
        checkBeyondVpnMaxConnectTime()
        location()
        timingFetchVpsList()
    }


    /**
     * timing to get globalconfig every 2 hours
     */
    private fun timingFetchGlobalConfig() {
        GlobalCoroutineManager.instance.safeCall(catchBody = {}) {
            while (true) {
                LogUtil.d("---get global config---")
                ApiManager.getInstance().getPublicGlobalConfig(object :
                    ResultCallback<ConfigurationBody> {
                    override fun onSuccess(result: ConfigurationBody) {
                        // Only a non-empty `prefs` overwrites the stored global config; a null or
                        // empty value keeps the previous one.
                        if (result.prefs?.isNotEmpty() == true) {
                            Preferences.getPreferences(Commons.V2RAYNG_PUBLIC).run {
                                putString(AppConfig.GLOBALCONFIG, result.prefs)
                            }
                        }
                    }

                    override fun onFailure(error: ApiError) {
                        LogUtil.d("---get global config:onFailure---")
                    }

                })
                // The config is requested first and then the loop waits 2 hours (7,200,000 ms).
                delay(1000 * 60 * 60 * 2L)
            }
        }
    }

    private fun location() {
        GlobalCoroutineManager.instance.safeCall(catchBody = {}) {
            LocationManager.getInstance().obtainLocationEveryTwoHours()
        }
    }


    private fun timingFetchVpsList() {
        GlobalCoroutineManager.instance.safeCall(catchBody = {}) {
            while (true) {
                // The delay comes before the update, so the first VPS list refresh happens 24
                // hours after start, not at start.
                delay(1000 * 60 * 60 * 24L)
                LogUtil.d("---get vps list---")
                VpsManager.getInstance().updateVpsList()
            }
        }
    }

    private fun getGoogleId() {
        GlobalCoroutineManager.instance.safeCall(catchBody = {}) {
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
                val connectStartTime = VpnManager.getInstance().connectStartTimeStr
                // The check runs only when a server is set and a start time is recorded; otherwise
                // the loop just waits.
                if (VpnManager.getInstance()
                        .currentVps != null && connectStartTime.isNotEmpty()
                ) {
                    // The difference is divided by 60,000, so it is treated as milliseconds;
                    // 5,400,000 gives 90 minutes.
                    val minutes = DateUtils.getTwoTimeV2(
                        connectStartTime, DateUtils.getCurrentFormatTime(
                            "yyyy-MM-dd HH:mm:ss"
                        )
                    ) / 60 / 1000
                    if (minutes >= AppInfoManager.getConfiguration().getMaxConnectTime()) {
                        //超出时长
                        "超出最大连接时长，断开vpn".logD()
                        VpnManager.getInstance().disconnect()
                        Event.BeyondMaxVpnConnect.init(true)
                        // The toast is shown through the main-thread call.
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
                // Because it polls once a minute, a disconnect can come up to about a minute after
                // the limit is reached.
                delay(60000L)
            }
        }
    }
}
