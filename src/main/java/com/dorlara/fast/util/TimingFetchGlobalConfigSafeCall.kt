package com.dorlara.fast.util

import com.dorlara.fast.util.network.AppNetwork
import json.JsonUtil
import kotlinx.coroutines.CancellationException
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
            var response = fetch()
            // The loop never ends normally; its only exit is the cancellation that delay or a
            // fetch throws, which goes through catch.
            while (true) {
                // A failed fetch or a response without data leaves the last saved configuration
                // in place.
                response?.data?.let {
                    AppInfoManager.saveConfiguration(JsonUtil.toJson(it))
                }
                // Interval is stored in minutes
                delay(task.fetchGap.get() * 60L * 1000L)
                response = fetch()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            manager.scope.launch(Dispatchers.Main) { catchBody(e) }
        } finally {
            // Runs after catch too, so on failure both callbacks are posted to Main.
            manager.scope.launch(Dispatchers.Main) { finallyBody?.invoke() }
        }
    }

    /** A failed fetch is passed to catchBody and gives null, so the next period fetches again. */
    private suspend fun fetch() = try {
        AppNetwork.apiService.getGlobalConfig()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        manager.scope.launch(Dispatchers.Main) { catchBody(e) }
        null
    }
}
