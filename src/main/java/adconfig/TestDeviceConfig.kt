package adconfig

import com.anythink.core.api.DeviceInfoCallback
import utils.printLog

/** Logs the device details the ad SDK reports, to register this device as a test device. */
object TestDeviceConfig {
    val deviceInfoCallback = DeviceInfoCallback { "TopOn test device info: $it".printLog() }
}
