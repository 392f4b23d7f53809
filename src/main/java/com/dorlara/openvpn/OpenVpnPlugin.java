/*
 * Lets a ServiceLoader lookup create OpenVpn plugins: @AutoService lists this class under
 * VpnFactory, and each createVpn call returns a new instance.
 */
package com.dorlara.openvpn;

import android.content.Context;

import com.google.auto.service.AutoService;
import com.dorlara.vpncore.base.VPN;

import factory.VpnFactory;
import plugin.PluginKey;

/** The OpenVPN plugin as VpnRegistry finds it. */
@AutoService(VpnFactory.class)
public class OpenVpnPlugin implements VpnFactory {

    @Override
    public VPN createVpn() {
        return new OpenVpn();
    }

    @Override
    public PluginKey getPluginKey() {
        return OpenVpn.Companion;
    }

    @Override
    public void initialize(Context context) {
    }
}
