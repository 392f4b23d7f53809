// Stand-in for the OpenVPN engine (not served) — one server of a profile.
package com.dorlara.openvpn.core;

public class Connection {
    public String mServerName = "";
    public String mServerPort = "1194";
    public boolean mUseUdp = true;
    /** Seconds; 0 means the engine's default. */
    public int mConnectTimeout = 0;
}
