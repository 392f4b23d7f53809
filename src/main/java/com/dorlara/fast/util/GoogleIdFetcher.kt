/*
 * Reads the advertising ID on the calling thread and stores a non-empty value in AdStatsStore
 * under "google_id". Any exception is printed and passed to onCatch on the main dispatcher, and
 * onFinally is then scheduled on main whether or not it failed.
 */
package com.dorlara.fast.util

import store.AdStatsStore
import e8.GoogleIdHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

//获取gaid的数据
fun GlobalCoroutineManager.fetchGoogleIdSafely(
    onCatch: Exception.() -> Unit = GoogleIdErrorLogger,
    onFinally: (() -> Unit)? = null
) {
    try {
        try {
            val application = AppInfoManager.application
                ?: run { throw IllegalStateException("请先调用init()进行初始化") }
            val googleId = GoogleIdHelper.getGaid(application.applicationContext)
            // A null or empty ID is skipped quietly and does not trigger onCatch.
            if (!googleId.isNullOrEmpty()) {
                LogUtils.d("获取gaid成功: $googleId")
                AdStatsStore.put("google_id", googleId)
            }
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
