/*
 * Samples device-wide received and sent byte totals on a dedicated handler thread and passes them
 * to the registered listeners. It reschedules itself every second while running and not paused.
 * formatTraffic turns a byte count into a localized string in bytes or bits, with a unit from base
 * up to giga.
 */
package app.netmonitor;

import android.content.res.Resources;
import android.os.Handler;
import android.net.TrafficStats;
import android.os.HandlerThread;

import com.dorlara.fast.R;

import java.util.Vector;

public class TrafficMonitor {
    /**
     * Holds the total from the previous sample; totalBytes also starts at 0, so the first update
     * reports 0 here.
     */
    public long lastTotalBytes;
    public long rxBytes;
    public long txBytes;
    public long totalBytes;
    public HandlerThread workerThread;
    public Handler handler;
    public Runnable updateTask = this::update;
    /**
     * Each listener is called in turn from update, on the worker thread.
     */
    public Vector<TrafficListener> listeners;
    public boolean isRunning = false;
    public boolean isPaused = false;

    public TrafficMonitor() {
        workerThread = new HandlerThread("net traffics");
        workerThread.start();
        // The handler is bound to the worker thread's looper, so update and the listener calls run
        // off the main thread.
        handler = new Handler(workerThread.getLooper());
        listeners = new Vector<>();
    }

    /** Reads the device's byte counters, tells the listeners, and runs again in a second while running. */
    void update() {
        rxBytes = TrafficStats.getTotalRxBytes();
        txBytes = TrafficStats.getTotalTxBytes();
        lastTotalBytes = totalBytes;
        totalBytes = rxBytes + txBytes;
        for (TrafficListener listener : listeners) {
            listener.onTrafficUpdate(totalBytes, rxBytes, txBytes, lastTotalBytes);
        }
        if (isRunning && !isPaused) {
            handler.postDelayed(updateTask, 1000);
        }
    }

    public static String formatTraffic(long bytes, boolean inBits, Resources resources) {
        int unit = inBits ? 1000 : 1024;
        // In bit mode the byte count is multiplied by 8 and scaled in steps of 1000; in byte mode
        // it is scaled in steps of 1024.
        double value = inBits ? bytes * 8L : bytes;
        // log of 0 is negative infinity, which casts to the smallest int and is clamped to
        // exponent 0, so zero bytes formats as 0 in the base unit.
        double log = Math.log(value);
        // Unit step: 0 = base, 1 = kilo, 2 = mega, 3 = giga
        int exponent = Math.max(0, Math.min((int) (log / Math.log(unit)), 3));
        // Example: 1536 bytes in byte mode gives a log ratio of about 1.06, exponent 1 and scaled
        // value 1.5, formatted with volume_kbyte. 1500 bytes in bit mode is 12000 bits, giving
        // exponent 1 and 12.0, formatted with kbits_per_second.
        float scaled = (float) (value / Math.pow(unit, exponent));
        if (inBits) {
            if (exponent != 0) {
                if (exponent != 1) {
                    if (exponent != 2) {
                        return resources.getString(R.string.gbits_per_second, Float.valueOf(scaled));
                    }
                    return resources.getString(R.string.mbits_per_second, Float.valueOf(scaled));
                }
                return resources.getString(R.string.kbits_per_second, Float.valueOf(scaled));
            }
            return resources.getString(R.string.bits_per_second, Float.valueOf(scaled));
        }
        if (exponent != 0) {
            if (exponent != 1) {
                if (exponent != 2) {
                    return resources.getString(R.string.volume_gbyte, Float.valueOf(scaled));
                }
                return resources.getString(R.string.volume_mbyte, Float.valueOf(scaled));
            }
            return resources.getString(R.string.volume_kbyte, Float.valueOf(scaled));
        }
        return resources.getString(R.string.volume_byte, Float.valueOf(scaled));
    }


    public interface TrafficListener {
        void onTrafficUpdate(long totalBytes, long rx, long tx, long lastTotalBytes);
    }

}
