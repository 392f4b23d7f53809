package com.dorlara.fast.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel

import com.dorlara.fast.util.AppInfoManager
import com.dorlara.fast.util.GlobalCoroutineManager
import com.dorlara.fast.util.LogUtils
import com.dorlara.fast.util.VpnManager

class MainViewModel : ViewModel() {

    /**
     * The manager is held by the ViewModel, so currentVps carries over between reconnect calls.
     */
    val vpnManager = VpnManager()

    fun reconnect(activity: FragmentActivity, globalCoroutine: GlobalCoroutineManager, finallyBody: () -> Unit) {
        globalCoroutine.safeCall(
            catchBody = {
                LogUtils.e("尝试重连vpn失败: ${it.message}", true)
            },
            finallyBody = finallyBody,
        ) {
            // A null or empty list skips reconnecting entirely; the fetched list only gates the
            // attempt and is never passed to either connect call.
            var currentVpsList = AppInfoManager.getVpsList(updateNow = true)
            if (!currentVpsList.isNullOrEmpty()) {
                // Reuse the last selected server if there is one, otherwise let the manager choose
                val lastVps = vpnManager.currentVps
                if (lastVps != null) {
                    vpnManager.connectVps(activity, lastVps, false)
                } else {
                    vpnManager.connect(activity)
                }
            }
        }
    }
}
