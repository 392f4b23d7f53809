/*
 * Callback that logs the exception message when disconnecting the VPN fails.
 */
package com.dorlara.fast.viewmodel

import com.dorlara.fast.util.LogUtils

val DisConnectErrorHandler: (Exception) -> Unit = {
    LogUtils.e("首页vpn断开连接失败: ${it.message}", true)
}
