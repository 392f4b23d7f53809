/*
 * A singleton usable as an (Exception) -> Unit handler that logs a failed global-configuration
 * fetch as an error, including the exception text.
 */
package com.dorlara.fast.util

object TimingFetchGlobalConfigErrorHandler : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        LogUtils.e("拉取服务器上的全局配置失败: $e", true)
    }
}
