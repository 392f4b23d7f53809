/*
 * Disconnects the VPN and dispatches the callbacks the same way directConnectSafeCall does.
 */
package com.dorlara.fast.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend inline fun MainViewModel.disConnectSafeCall(
    crossinline catchBody: (Exception) -> Unit,
    noinline finallyBody: (() -> Unit)?
) =
    try {
        // vpn断开连接
        vpnManager.disconnect()
    } catch (e: Exception) {
        e.printStackTrace()
        globalCoroutineManager.scope.launch(Dispatchers.Main) { catchBody(e) }
    } finally {
        // This runs on success or failure, and a null finallyBody is skipped; being nullable, it
        // must be noinline.
        globalCoroutineManager.scope.launch(Dispatchers.Main) { finallyBody?.invoke() }
    }
