// Stand-in for the OpenVPN engine (not served) — the engine's status broadcast: states and byte counts
// go to the registered listeners.
package com.dorlara.openvpn.core;

import android.content.Intent;

import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {
    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent);
    }

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    private static final CopyOnWriteArrayList<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<ByteCountListener> byteCountListeners = new CopyOnWriteArrayList<>();
    private static long lastIn;
    private static long lastOut;

    /**
     * Unlike the real engine's VpnStatus, which at once replays the last state to a newly added
     * listener, this stub only adds it, so the listener hears nothing until the next update.
     */
    public static void addStateListener(StateListener listener) {
        stateListeners.addIfAbsent(listener);
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void addByteCountListener(ByteCountListener listener) {
        byteCountListeners.addIfAbsent(listener);
    }

    public static void removeByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }

    public static void updateStateString(String state, String msg, int resId, ConnectionStatus level) {
        for (StateListener l : stateListeners) l.updateState(state, msg, resId, level, null);
    }

    /** Totals of the session; the deltas are against the previous report. */
    public static synchronized void updateByteCount(long in, long out) {
        long diffIn = Math.max(0, in - lastIn);
        long diffOut = Math.max(0, out - lastOut);
        lastIn = in;
        lastOut = out;
        for (ByteCountListener l : byteCountListeners) l.updateByteCount(in, out, diffIn, diffOut);
    }

    static synchronized void resetByteCount() {
        lastIn = 0;
        lastOut = 0;
    }
}
