/*
 * Holds one caught exception and hands it to catchBody each time run is called.
 */
package com.dorlara.fast.util

class TimingFetchVpsListCatch(
    private val catchBody: (Exception) -> Unit,
    private val e: Exception
) {
    fun run() {
        catchBody(e)
    }
}
