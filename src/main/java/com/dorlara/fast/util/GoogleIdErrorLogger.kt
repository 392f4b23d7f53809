package com.dorlara.fast.util

import n9.j_2

//获取id异常的提示
val GoogleIdErrorLogger: Exception.() -> Unit = {
    j_2.C("获取gaid失败: $this", false, null, 3)
}
