package com.dorlara.fast.util

/**
 * Same as TimingFetchVpsListFinallyAfterCatch: a null finallyBody makes run do nothing.
 */
class TimingFetchVpsListFinallyOnThrow(
    private val finallyBody: (() -> Unit)?
) {
    fun run() {
        finallyBody?.invoke()
    }
}
