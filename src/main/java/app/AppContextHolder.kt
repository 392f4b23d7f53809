package app

import android.content.Context

/** The application context, kept by the IKEv2 plugin's initialize. */
object AppContextHolder {
    @JvmField
    @Volatile
    var appContext: Context? = null
}
