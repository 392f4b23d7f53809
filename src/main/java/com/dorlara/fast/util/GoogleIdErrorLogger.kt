package com.dorlara.fast.util

//获取id异常的提示
val GoogleIdErrorLogger: Exception.() -> Unit = {
    LogUtils.d("获取gaid失败: $this")
}
