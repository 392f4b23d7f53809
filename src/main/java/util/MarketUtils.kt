package util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

object MarketUtils {
    /**
     * Opens the app's page in the Play Store app (the id from the store URL, else this app's
     * package); without the store app, the store URL opens in the browser.
     */
    @JvmStatic
    fun openApplicationMarket(activity: Activity, url: String) {
        val id = Uri.parse(url).getQueryParameter("id") ?: activity.packageName
        try {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")).setPackage("com.android.vending")
            )
        } catch (e: ActivityNotFoundException) {
            UrlUtils.openUrl(activity, url)
        }
    }
}
