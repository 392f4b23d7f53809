package com.dorlara.fast.viewmodel

import android.support.v4.media.b_2

/**
 * Same (Exception) -> Unit shape as the catchBody of disConnectSafeCall.
 */
val DisConnectErrorHandler: (Exception) -> Unit = {
    b_2.s(it, StringBuilder().append("首页vpn断开连接失败: "), true, null, 2)
}
