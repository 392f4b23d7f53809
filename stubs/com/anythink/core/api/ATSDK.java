// Stand-in for the TopOn (AnyThink) SDK's ATSDK (the SDK is an ad service and is not served):
// keeps the app id and key it is given, logs, and reports this device's own details.
package com.anythink.core.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class ATSDK {
    private static final String TAG = "ATSDK";
    private static boolean networkLogDebug;
    private static String appId;

    private ATSDK() {
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static String getSDKVersionName() {
        return "stand-in";
    }

    public static void integrationChecking(Context context) {
        Log.i(TAG, "integration: package " + context.getPackageName() + ", app id " + appId
                + ", network log " + networkLogDebug);
    }

    public static void testModeDeviceInfo(Context context, DeviceInfoCallback callback) {
        String info = "{\"brand\":\"" + Build.BRAND + "\",\"model\":\"" + Build.MODEL
                + "\",\"sdk\":" + Build.VERSION.SDK_INT + ",\"package\":\"" + context.getPackageName() + "\"}";
        new Handler(Looper.getMainLooper()).post(() -> callback.deviceInfo(info));
    }

    public static void init(Context context, String id, String key) {
        appId = id;
        Log.i(TAG, "init " + id + " for " + context.getPackageName());
    }
}
