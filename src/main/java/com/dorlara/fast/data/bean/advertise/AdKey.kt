/*
 * Pairs a space string with a weight defaulting to 0; equality compares both fields.
 */
package com.dorlara.fast.data.bean.advertise

data class AdKey (
    val space: String,
    val weight: Int = 0
)
