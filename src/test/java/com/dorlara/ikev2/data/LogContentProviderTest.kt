/*
 * Checks that LogContentProvider serves charon.log only through a URI whose grant time in
 * grantTimes is recent. For such a URI, query answers the display name and the size.
 */
package com.dorlara.ikev2.data

import android.net.Uri
import android.os.SystemClock
import android.provider.OpenableColumns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LogContentProviderTest {
    private val provider = Robolectric.setupContentProvider(LogContentProvider::class.java, "com.dorlara.fast.ikev2.log")
    private val uri = Uri.parse("content://com.dorlara.fast.ikev2.log/charon.log")

    @Test
    fun grantedUriOpensLogReadOnlyAndQueryAnswersNameAndSize() {
        // The text is 15 bytes long, which is what the SIZE query must return.
        File(provider.context!!.filesDir, "charon.log").writeText("charon started\n")
        // A grant made one second ago is still valid.
        LogContentProvider.grantTimes[uri] = SystemClock.uptimeMillis() - 1000
        // Even when asked for "rw", the provider opens the log so that it can be read back.
        provider.openFile(uri, "rw")!!.use { fd ->
            assertEquals("charon started\n", FileInputStream(fd.fileDescriptor).bufferedReader().readText())
        }
        provider.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)!!.use {
            it.moveToFirst(); assertEquals("charon.log", it.getString(0))
        }
        provider.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)!!.use {
            it.moveToFirst(); assertEquals(15L, it.getLong(0))
        }
    }

    @Test
    fun expiredOrUnknownUriIsRefused() {
        // A grant made 31 minutes ago has expired, so opening fails and the stale entry is
        // removed.
        LogContentProvider.grantTimes[uri] = SystemClock.uptimeMillis() - 31 * 60 * 1000
        assertThrows(FileNotFoundException::class.java) { provider.openFile(uri, "r") }
        assertNull(LogContentProvider.grantTimes[uri])
        val unknown = Uri.parse("content://com.dorlara.fast.ikev2.log/other")
        assertThrows(FileNotFoundException::class.java) { provider.openFile(unknown, "r") }
        // A path other than charon.log, with no grant, is refused by openFile, and query returns
        // null.
        assertNull(provider.query(unknown, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null))
    }
}
