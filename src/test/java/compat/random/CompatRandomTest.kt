/*
 * Checks that, at the API level Robolectric runs here (35), CompatRandom hands out Kotlin's JDK 8
 * thread-local platform random.
 */
package compat.random

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CompatRandomTest {
    @Test
    fun thisApiLevelGetsThePlatformRandom() {
        assertEquals(35, CompatRandom.SdkVersion.sdkInt)
        val random = CompatRandom().defaultPlatformRandom()
        assertEquals("kotlin.random.jdk8.PlatformThreadLocalRandom", random.javaClass.name)
        // The range 3 until 4 holds a single value, so the result must be 3.
        assertEquals(3, random.nextInt(3, 4))
    }
}
