package e8

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

object GoogleIdHelper {
    /** The advertising id; blocking, so call it off the main thread. */
    @JvmStatic
    fun getGaid(context: Context): String? = AdvertisingIdClient.getAdvertisingIdInfo(context).id
}
