// Stand-in for the strongSwan charon engine (not served; its native part is stubs/native): started with
// the gateway, port, transport and credentials in the intent, it checks the credentials and the CA
// (KeyStore "LocalCertificateStore"), sends a real IKEv2 IKE_SA_INIT header to gateway:port (UDP, or
// TCP with the RFC 8229 "IKETCP" prefix and length framing), waits for the answer with our SPI and
// the response flag, reports its states to the listeners, sets up the tunnel leaving out the
// black-listed apps (never establishing the TUN device, so its sockets need no protect()), and writes
// files/charon.log.
package org.strongswan.android.logic;

import android.content.Intent;
import android.net.VpnService;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.netmonitor.BlackListLoader;

public class CharonVpnService extends VpnService {
    public static final String ACTION_DISCONNECT = "org.strongswan.android.DISCONNECT";
    public static final String KEY_GATEWAY = "gateway";
    public static final String KEY_PORT = "port";
    public static final String KEY_UDP = "udp";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_REMOTE_ID = "remote_id";
    public static final String KEY_TIMEOUT = "timeout";
    public static final String LOG_FILE = "charon.log";

    public enum State { DISABLED, CONNECTING, CONNECTED, DISCONNECTING }

    public enum ErrorState { NO_ERROR, AUTH_FAILED, UNREACHABLE, PASSWORD_MISSING, CERTIFICATE_UNAVAILABLE }

    public interface StateListener {
        void stateChanged(State state, ErrorState error);
    }

    private static final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<>();

    public static void registerListener(StateListener listener) {
        listeners.addIfAbsent(listener);
    }

    public static void unregisterListener(StateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Apps the last tunnel leaves out (what a real engine hands to Builder.addDisallowedApplication;
     * this stand-in establishes no TUN device).
     */
    public volatile Set<String> disallowedApps = Collections.emptySet();
    private volatile Session session;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Session old = session;
        session = null;
        if (old != null) old.halt();
        if (intent == null || ACTION_DISCONNECT.equals(intent.getAction())) {
            if (old != null) {
                log("disconnect");
                report(CharonVpnService.State.DISCONNECTING, ErrorState.NO_ERROR);
                report(CharonVpnService.State.DISABLED, ErrorState.NO_ERROR);
            }
            return START_NOT_STICKY;
        }
        session = new Session(intent);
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

    private static void report(State state, ErrorState error) {
        for (StateListener l : listeners) l.stateChanged(state, error);
    }

    private synchronized void log(String line) {
        String time = new SimpleDateFormat("MMM dd HH:mm:ss", Locale.US).format(new Date());
        try (FileWriter w = new FileWriter(new File(getFilesDir(), LOG_FILE), true)) {
            w.write(time + " [IKE] " + line + "\n");
        } catch (IOException ignored) {
        }
    }

    private class Session extends Thread {
        private final Intent intent;
        private volatile boolean stopped;
        private volatile Closeable socket;

        Session(Intent intent) {
            super("charon-session");
            this.intent = intent;
        }

        void halt() {
            stopped = true;
            close();
            interrupt();
        }

        @Override
        public void run() {
            String gateway = intent.getStringExtra(KEY_GATEWAY);
            String port = intent.getStringExtra(KEY_PORT);
            boolean udp = intent.getBooleanExtra(KEY_UDP, true);
            report(CharonVpnService.State.CONNECTING, ErrorState.NO_ERROR);
            log("initiating IKE_SA to " + gateway + "[" + port + "] over " + (udp ? "UDP" : "TCP"));
            ErrorState error = check();
            if (error == ErrorState.NO_ERROR) {
                try {
                    initSa(gateway, Integer.parseInt(port), udp, intent.getIntExtra(KEY_TIMEOUT, 10) * 1000);
                } catch (IOException | RuntimeException e) {
                    log("giving up: " + e);
                    error = ErrorState.UNREACHABLE;
                }
            }
            if (stopped) return;
            if (error != ErrorState.NO_ERROR) {
                close();
                session = null;
                log("establishing IKE_SA failed: " + error);
                report(CharonVpnService.State.DISABLED, error);
                return;
            }
            buildTunnel(gateway);
            // The remote id is only written to the log and never compared with the gateway's
            // identity, which charon checks when it authenticates the peer.
            log("IKE_SA established with " + gateway + ", remote id " + intent.getStringExtra(KEY_REMOTE_ID));
            // The session thread ends after this report, so a gateway that later goes away is
            // never noticed, while charon goes on managing the SA once it is up.
            report(CharonVpnService.State.CONNECTED, ErrorState.NO_ERROR);
        }

        /**
         * Credentials are only checked for presence here and are never sent to the gateway, so
         * this stub never reports AUTH_FAILED, whereas charon authenticates with the gateway in
         * IKE_AUTH.
         */
        private ErrorState check() {
            String user = intent.getStringExtra(KEY_USERNAME);
            String password = intent.getStringExtra(KEY_PASSWORD);
            if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
                return ErrorState.PASSWORD_MISSING;
            }
            try {
                KeyStore store = KeyStore.getInstance("LocalCertificateStore");
                store.load(null, null);
                if (store.size() == 0) return ErrorState.CERTIFICATE_UNAVAILABLE;
                log("loaded " + store.size() + " CA certificate(s)");
            } catch (Exception e) {
                return ErrorState.CERTIFICATE_UNAVAILABLE;
            }
            return ErrorState.NO_ERROR;
        }

        private void initSa(String gateway, int port, boolean udp, int timeoutMs) throws IOException {
            byte[] spi = new byte[8];
            new SecureRandom().nextBytes(spi);
            // IKE header: SPIi, SPIr 0, next payload none, version 2.0, IKE_SA_INIT, initiator, msg id 0, length
            byte[] header = new byte[28];
            System.arraycopy(spi, 0, header, 0, 8);
            header[17] = 0x20;
            header[18] = 34;
            header[19] = 0x08;
            header[27] = 28;
            InetSocketAddress address = new InetSocketAddress(gateway, port);
            byte[] reply;
            if (udp) {
                DatagramSocket s = new DatagramSocket();
                socket = s;
                s.setSoTimeout(timeoutMs);
                s.connect(address);
                s.send(new DatagramPacket(header, header.length));
                DatagramPacket p = new DatagramPacket(new byte[1500], 1500);
                s.receive(p);
                reply = Arrays.copyOf(p.getData(), p.getLength());
            } else {
                Socket s = new Socket();
                socket = s;
                s.connect(address, timeoutMs);
                s.setSoTimeout(timeoutMs);
                DataOutputStream o = new DataOutputStream(s.getOutputStream());
                o.write("IKETCP".getBytes(StandardCharsets.US_ASCII));
                o.writeShort(header.length + 2);
                o.write(header);
                o.flush();
                DataInputStream i = new DataInputStream(s.getInputStream());
                reply = new byte[i.readUnsignedShort() - 2];
                i.readFully(reply);
            }
            if (reply.length < 28 || !Arrays.equals(Arrays.copyOf(reply, 8), spi) || reply[18] != 34
                    || (reply[19] & 0x20) == 0) {
                throw new IOException("no IKE_SA_INIT response");
            }
            log("received IKE_SA_INIT response from " + address);
        }

        private void buildTunnel(String gateway) {
            Set<String> apps = new LinkedHashSet<>(getSharedPreferences("app_filter", MODE_PRIVATE)
                    .getStringSet("app_black_list", Collections.emptySet()));
            apps.addAll(BlackListLoader.blackListSet);
            apps.remove("");
            disallowedApps = apps;
        }

        private void close() {
            Closeable s = socket;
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
