/*
 * Writes debug and error lines to the Android log, under the given tag, or the fixed default tag
 * when tag is null.
 */
package com.dorlara.fast.util

import android.util.Log

object LogUtils {
    private const val TAG = "DorlaraFast"

    @JvmStatic
    @JvmOverloads
    fun d(msg: String, save: Boolean = false, tag: String? = null) {
        Log.d(tag ?: TAG, msg)
    }

    @JvmStatic
    @JvmOverloads
    fun e(msg: String, save: Boolean = false, tag: String? = null) {
        Log.e(tag ?: TAG, msg)
    }
}
