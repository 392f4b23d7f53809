package handlers

import androidx.lifecycle.Observer
import com.dorlara.fast.business.PositionActivity
import com.dorlara.fast.data.bean.api.Location

/**
 * Shows a location on the position screen: flag, ip, country, city (with area) and coordinates.
 * kind names the screen's use of it (7: the position screen's location).
 */
class LocationObserver(private val activity: PositionActivity, private val kind: Int) : Observer<Location?> {
    override fun onChanged(value: Location?) {
        val location = value ?: return
        activity.binding.apply {
            ivFlag.setImageBitmap(location.icon())
            tvIp.text = location.ip
            tvCountry.text = location.cty_long
            tvCity.text = "${location.city}, ${location.area}"
            tvCoordinates.text = "${location.lat}, ${location.lng()}"
        }
    }
}
