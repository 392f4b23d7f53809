package com.dorlara.fast

import android.os.Looper
import org.junit.BeforeClass
import org.robolectric.Shadows.shadowOf
import stubserver.ApiStubServer

/**
 * Base of the screen tests: one API stand-in server for the whole run, the app's base URL pointed at
 * it before the app starts; and waiting for the app's background work.
 */
abstract class ScreenTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            val url = System.getProperty("screens.baseUrl")
                ?: ApiStubServer(0).baseUrl().also { System.setProperty("screens.baseUrl", it) }
            System.setProperty("dorlara.api.baseUrl", url)
        }

        /** Runs the main looper until [done] gives a value (background work included), at most [seconds]. */
        fun <T : Any> waitFor(seconds: Int = 20, done: () -> T?): T {
            val end = System.currentTimeMillis() + seconds * 1000L
            while (true) {
                shadowOf(Looper.getMainLooper()).idle()
                done()?.let { return it }
                check(System.currentTimeMillis() < end) { "timed out" }
                Thread.sleep(20)
            }
        }
    }
}
