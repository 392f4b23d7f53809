package com.dorlara.fast.util

import java.net.InetAddress

object PingUtil {
    private const val TIMEOUT_MS = 2000

    /** Round-trip time to [ip] in whole milliseconds (at least 1); [TIMEOUT_MS] or more when it does not answer. */
    fun getPing(ip: String): Long = try {
        val start = System.nanoTime()
        val reachable = InetAddress.getByName(ip).isReachable(TIMEOUT_MS)
        val ms = (System.nanoTime() - start + 999_999) / 1_000_000
        if (reachable) maxOf(ms, 1L) else maxOf(ms, TIMEOUT_MS.toLong())
    } catch (e: Exception) {
        LogUtils.e("ping $ip 失败: $e")
        TIMEOUT_MS.toLong()
    }
}
