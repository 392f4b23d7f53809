package com.dorlara.fast.util

import android.support.v4.media.b_2

/**
 * Holds no state, so one instance can serve every failed fetch.
 */
object TimingFetchGlobalConfigErrorHandler : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        b_2.s(e, StringBuilder().append("拉取服务器上的全局配置失败: "), true, null, 2)
    }
}
