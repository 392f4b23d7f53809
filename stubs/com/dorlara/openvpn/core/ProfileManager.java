// Stand-in for the OpenVPN engine (not served) — the engine's profile list; save() keeps the uuids and
// names in the engine's preferences.
package com.dorlara.openvpn.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class ProfileManager {
    private static ProfileManager instance;

    public final HashMap<String, VpnProfile> profiles = new HashMap<>();

    public static synchronized ProfileManager getInstance(Context context) {
        // Profiles live only in this map; unlike the real engine, nothing saved is read back when
        // the instance is made.
        if (instance == null) instance = new ProfileManager();
        return instance;
    }

    public static VpnProfile get(Context context, String uuid) {
        return getInstance(context).profiles.get(uuid);
    }

    public void save(Context context) {
        SharedPreferences.Editor editor = prefs(context).edit().clear();
        for (Map.Entry<String, VpnProfile> e : profiles.entrySet()) {
            editor.putString("profile_" + e.getKey(), e.getValue().mName);
        }
        editor.apply();
    }

    public void setCurrent(Context context, VpnProfile profile) {
        prefs(context).edit().putString("current", profile.uuid.toString()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("openvpn_profiles", Context.MODE_PRIVATE);
    }
}
