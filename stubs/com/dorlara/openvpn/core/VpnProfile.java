// Stand-in for the OpenVPN engine (not served) — a profile as ConfigParser builds it.
package com.dorlara.openvpn.core;

import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class VpnProfile {
    public static final String EXTRA_PROFILE_UUID = "com.dorlara.openvpn.profileUUID";

    public UUID uuid = UUID.randomUUID();
    public String mName = "";
    public Connection[] mConnections = new Connection[0];
    public String mCaCert;
    public String mCipher;
    public String mAuth;
    public String mRemoteCertTls;
    public boolean mAuthUserPass;
    /** Inline blocks other than ca (cert, key, tls-auth ...) and directives the engine does not model. */
    public final Map<String, String> mCustomOptions = new LinkedHashMap<>();

    /** The intent that starts the engine service on this profile. */
    public Intent buildIntent(Context context) {
        return new Intent(context, OpenVPNService.class).putExtra(EXTRA_PROFILE_UUID, uuid.toString());
    }
}
