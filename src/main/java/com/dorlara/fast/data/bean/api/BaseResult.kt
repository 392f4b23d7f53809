/*
 * Generic envelope holding a numeric code, optional message and a typed payload.
 */
package com.dorlara.fast.data.bean.api

data class BaseResult<D>(
    val code: Int,
    val data: D,
    val msg: String?
)
