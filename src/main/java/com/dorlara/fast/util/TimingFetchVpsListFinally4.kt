package com.dorlara.fast.util

/**
 * Same as Finally3: a null finallyBody makes run do nothing.
 */
class TimingFetchVpsListFinally4(
    private val finallyBody: (() -> Unit)?
) {
    fun run() {
        finallyBody?.invoke()
    }
}
