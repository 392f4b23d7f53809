/*
 * Parses and formats date-time text with a fresh SimpleDateFormat on every call, in the default
 * locale.
 */
package dateutil

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    private const val PATTERN = "yyyy-MM-dd HH:mm:ss"

    /** Milliseconds from [start] to [end], both "yyyy-MM-dd HH:mm:ss". */
    @JvmStatic
    fun getTwoTimeV2(start: String, end: String): Long {
        val format = SimpleDateFormat(PATTERN, Locale.getDefault())
        // End 10:00:05 and start 10:00:00 on the same day give 5000. An end earlier than the start
        // gives a negative result.
        return format.parse(end)!!.time - format.parse(start)!!.time
    }

    @JvmStatic
    fun getCurrentFormatTime(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date())
}
