/*
 * Connects the VPN and catches any Exception, then hands catchBody and finallyBody to main-thread
 * coroutines in globalCoroutineManager.scope without waiting for them.
 */
package com.dorlara.fast.viewmodel

import androidx.fragment.app.FragmentActivity
import com.dorlara.fast.data.bean.api.VpsList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend inline fun MainViewModel.directConnectSafeCall(
    vpsInfo: VpsList.VpsInfo,
    activity: FragmentActivity,
    crossinline catchBody: (Exception) -> Unit,
    noinline finallyBody: (() -> Unit)?
) =
    try {
        // 连接vpn
        vpnManager.connect(activity, vpsInfo, false)
    } catch (e: Exception) {
        e.printStackTrace()
        // catchBody must be crossinline because it runs inside this launched lambda.
        globalCoroutineManager.scope.launch(Dispatchers.Main) { catchBody(e) }
    } finally {
        globalCoroutineManager.scope.launch(Dispatchers.Main) { finallyBody?.invoke() }
    }
