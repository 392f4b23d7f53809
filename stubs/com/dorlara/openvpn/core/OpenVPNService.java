// Stand-in for the OpenVPN engine (not served) — the engine service: started with a profile's intent,
// it tries the profile's servers in order (TCP or UDP socket to server:port, one OpenVPN control
// hard-reset packet, and the server's hard-reset answer echoing our session id), reports its levels
// through VpnStatus from what happened, and works out the black-listed apps the tunnel leaves out.
// The START_SERVICE binding gives IOpenVPNServiceInternal (stopVpn). It never establishes the TUN
// device, so its own sockets need no protect().
package com.dorlara.openvpn.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.IBinder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import app.netmonitor.BlackListLoader;

public class OpenVPNService extends VpnService {
    public static final String START_SERVICE = "com.dorlara.openvpn.START_SERVICE";
    private static final int P_CONTROL_HARD_RESET_CLIENT_V2 = 7;
    private static final int P_CONTROL_HARD_RESET_SERVER_V2 = 8;

    /**
     * Apps the last tunnel leaves out (what a real engine hands to Builder.addDisallowedApplication;
     * this stand-in establishes no TUN device).
     */
    public volatile Set<String> disallowedApps = Collections.emptySet();
    private volatile Session session;

    private final IOpenVPNServiceInternal.Stub binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean stopVpn(boolean replaceConnection) {
            Session s = session;
            session = null;
            if (s == null) return false;
            s.halt();
            VpnStatus.updateStateString("NOPROCESS", "stopped", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && START_SERVICE.equals(intent.getAction())) return binder;
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VpnProfile profile = intent == null ? null
                : ProfileManager.get(this, intent.getStringExtra(VpnProfile.EXTRA_PROFILE_UUID));
        if (profile == null) {
            VpnStatus.updateStateString("NOPROCESS", "no profile", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            return START_NOT_STICKY;
        }
        Session old = session;
        if (old != null) old.halt();
        session = new Session(profile);
        session.start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Session s = session;
        session = null;
        if (s != null) s.halt();
        super.onDestroy();
    }

    private class Session extends Thread {
        private final String name;
        private final Connection[] connections;
        private volatile boolean stopped;
        private volatile java.io.Closeable socket;
        private long in;
        private long out;

        Session(VpnProfile profile) {
            super("openvpn-session");
            name = profile.mName;
            connections = profile.mConnections.clone();
        }

        void halt() {
            stopped = true;
            closeSocket();
            interrupt();
        }

        @Override
        public void run() {
            VpnStatus.resetByteCount();
            VpnStatus.updateStateString("VPN_GENERATE_CONFIG", "", 0, ConnectionStatus.LEVEL_START);
            for (Connection c : connections) {
                if (stopped) return;
                VpnStatus.updateStateString("WAIT", c.mServerName + ":" + c.mServerPort, 0,
                        ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
                try {
                    handshake(c);
                } catch (IOException | RuntimeException e) {
                    closeSocket();
                    continue;
                }
                if (stopped) return;
                // No credentials or TLS follow the reset exchange in this stub, so it never
                // reports LEVEL_AUTH_FAILED and goes straight on to connected once the server's
                // reset arrives, unlike the real engine, which authenticates first.
                VpnStatus.updateStateString("AUTH", c.mServerName, 0, ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
                buildTunnel();
                VpnStatus.updateStateString("CONNECTED", "SUCCESS", 0, ConnectionStatus.LEVEL_CONNECTED);
                // Byte counts are reported only once here, covering just the handshake packets,
                // while the real engine keeps reporting traffic totals for as long as the tunnel
                // runs.
                VpnStatus.updateByteCount(in, out);
                while (!stopped) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                return;
            }
            // One pass over the servers ends the attempt in this stub, whereas an OpenVPN client
            // by default keeps cycling through its remotes and retrying until it is stopped.
            if (!stopped) {
                session = null;
                VpnStatus.updateStateString("NOPROCESS", "no server answered", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            }
        }

        private void handshake(Connection c) throws IOException {
            int timeoutMs = (c.mConnectTimeout > 0 ? c.mConnectTimeout : 10) * 1000;
            InetSocketAddress address = new InetSocketAddress(c.mServerName, Integer.parseInt(c.mServerPort));
            byte[] sessionId = new byte[8];
            new SecureRandom().nextBytes(sessionId);
            // opcode|key id, session id, ack count 0, packet id 0
            byte[] reset = new byte[14];
            reset[0] = (byte) (P_CONTROL_HARD_RESET_CLIENT_V2 << 3);
            System.arraycopy(sessionId, 0, reset, 1, 8);
            byte[] reply;
            if (c.mUseUdp) {
                DatagramSocket udp = new DatagramSocket();
                socket = udp;
                udp.setSoTimeout(timeoutMs);
                udp.connect(address);
                udp.send(new DatagramPacket(reset, reset.length));
                DatagramPacket p = new DatagramPacket(new byte[1500], 1500);
                udp.receive(p);
                reply = Arrays.copyOf(p.getData(), p.getLength());
                out += reset.length;
                in += reply.length;
            } else {
                Socket tcp = new Socket();
                socket = tcp;
                tcp.connect(address, timeoutMs);
                tcp.setSoTimeout(timeoutMs);
                DataOutputStream o = new DataOutputStream(tcp.getOutputStream());
                o.writeShort(reset.length);
                o.write(reset);
                o.flush();
                DataInputStream i = new DataInputStream(tcp.getInputStream());
                reply = new byte[i.readUnsignedShort()];
                i.readFully(reply);
                out += reset.length + 2;
                in += reply.length + 2;
            }
            // opcode|key id, server session id, ack count 1, acked packet id, our session id ...
            if (reply.length < 26 || (reply[0] & 0xff) >> 3 != P_CONTROL_HARD_RESET_SERVER_V2 || reply[9] != 1
                    || !Arrays.equals(Arrays.copyOfRange(reply, 14, 22), sessionId)) {
                throw new IOException("not an OpenVPN server reset");
            }
        }

        private void buildTunnel() {
            Set<String> apps = new LinkedHashSet<>(getSharedPreferences("app_filter", MODE_PRIVATE)
                    .getStringSet("app_black_list", Collections.emptySet()));
            apps.addAll(BlackListLoader.blackListSet);
            apps.remove("");
            disallowedApps = apps;
        }

        private void closeSocket() {
            java.io.Closeable s = socket;
            socket = null;
            if (s != null) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
