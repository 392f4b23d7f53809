/*
 * Default error handler for fetchLocationSafely, logging the failed location fetch.
 */
package com.dorlara.fast.util

val LocationErrorLogger: Exception.() -> Unit = {
    LogUtils.e("拉取服务器上的定位数据失败: $this", true)
}
