package com.dorlara.fast.viewmodel

import android.support.v4.media.b_2

/**
 * Same (Exception) -> Unit shape as the catchBody of directConnectSafeCall.
 */
val DirectConnectErrorHandler: (Exception) -> Unit = {
    b_2.s(it, StringBuilder().append("首页直接连接vpn失败: "), true, null, 2)
}
