/*
 * Logs the exception message when uploading server status after connecting fails.
 */
package com.dorlara.fast.viewmodel

import com.dorlara.fast.util.LogUtils

val UploadServerStatusErrorHandler:(Exception)->Unit = {
    LogUtils.e("首页连接成功上传服务器状态失败: ${it.message}", true)
}
