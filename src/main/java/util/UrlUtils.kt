package util

import android.app.Activity
import android.content.Intent
import android.net.Uri

object UrlUtils {
    /** Opens the web address in the browser. */
    @JvmStatic
    fun openUrl(activity: Activity, url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
