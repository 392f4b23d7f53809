package com.dorlara.fast.util

import android.support.v4.media.b_2

/**
 * Default onCatch of fetchLocationSafely; the receiver is the caught exception.
 */
val LocationErrorLogger: Exception.() -> Unit = {
    b_2.s(this, StringBuilder().append("拉取服务器上的定位数据失败: "), true, null, 2)
}
