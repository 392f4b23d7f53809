/*
 * Wraps an optional finallyBody so that run invokes it, or skips it when null.
 */
package com.dorlara.fast.util

class TimingFetchVpsListFinallyAfterCatch(
    private val finallyBody: (() -> Unit)?
) {
    fun run() {
        finallyBody?.invoke()
    }
}
