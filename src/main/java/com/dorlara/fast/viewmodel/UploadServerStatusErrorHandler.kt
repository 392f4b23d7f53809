package com.dorlara.fast.viewmodel

import android.support.v4.media.b_2

/**
 * Handles a failed status upload by passing the exception on with a fixed message.
 */
val UploadServerStatusErrorHandler:(Exception)->Unit = {
    b_2.s(it, StringBuilder().append("首页连接成功上传服务器状态失败: "), true, null, 2)
}
