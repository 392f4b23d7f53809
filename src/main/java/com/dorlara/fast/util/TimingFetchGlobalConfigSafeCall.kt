package com.dorlara.fast.util

import com.dorlara.fast.util.network.AppNetwork
import json.JsonUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TimingFetchGlobalConfigSafeCall(
    private val manager: GlobalCoroutineManager,
    private val catchBody: (Exception) -> Unit,
    private val finallyBody: (() -> Unit)?,
    private val task: AppTask
) {
    suspend fun run() {
        try {
            var response = AppNetwork.apiService.getGlobalConfig()
            // The loop never ends normally; every exit goes through catch, including the
            // cancellation that delay throws.
            while (true) {
                // A response without data leaves the last saved configuration in place.
                response.data?.let {
                    AppInfoManager.saveConfiguration(JsonUtil.toJson(it))
                }
                // Interval is stored in minutes
                delay(task.fetchGap.get() * 60L * 1000L)
                response = AppNetwork.apiService.getGlobalConfig()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            manager.scope.launch(Dispatchers.Main) { catchBody(e) }
        } finally {
            // Runs after catch too, so on failure both callbacks are posted to Main.
            manager.scope.launch(Dispatchers.Main) { finallyBody?.invoke() }
        }
    }
}
