/*
 * Callback that logs the exception message when a direct VPN connect fails.
 */
package com.dorlara.fast.viewmodel

import com.dorlara.fast.util.LogUtils

val DirectConnectErrorHandler: (Exception) -> Unit = {
    LogUtils.e("首页直接连接vpn失败: ${it.message}", true)
}
