// Stand-in for the TopOn (AnyThink) SDK's DeviceInfoCallback (not served): receives the device details.
package com.anythink.core.api;

public interface DeviceInfoCallback {
    void deviceInfo(String info);
}
