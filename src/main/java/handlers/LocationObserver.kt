package handlers

import android.app.Activity
import androidx.lifecycle.Observer
import com.dorlara.fast.data.bean.api.Location
import utils.printLog

/**
 * Logs each location the position screen receives (the screen's binding shows it). kind tells the
 * screen's observers apart in the log (7: the position screen's location).
 */
class LocationObserver(private val activity: Activity, private val kind: Int) : Observer<Location?> {
    override fun onChanged(value: Location?) {
        "${activity.javaClass.simpleName}($kind) location: ${value?.ip} ${value?.cty_short} ${value?.city}".printLog()
    }
}
