/*
 * Runs the VPN manager's server status report. A thrown exception is printed and passed to
 * catchBody, and finallyBody runs either way. Both callbacks are launched on Main in the manager's
 * scope.
 */
package com.dorlara.fast.viewmodel

import com.dorlara.fast.util.GlobalCoroutineManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The callbacks are noinline because the launch blocks below capture them.
 */
suspend inline fun uploadServerStatusSafeCall(
    manager  : GlobalCoroutineManager,
    noinline catchBody  : (Exception)->Unit,
    noinline finallyBody: () -> Unit,
    model:MainViewModel
){
    // 异常与结束回调均在主线程执行
    try {
        model.vpnManager.reportServerStatus()
    }catch (e:Exception){
        e.printStackTrace()
        manager.scope.launch(Dispatchers.Main) {
            catchBody(e)
        }
    }finally {
        manager.scope.launch(Dispatchers.Main) {
            finallyBody()
        }
    }
}
