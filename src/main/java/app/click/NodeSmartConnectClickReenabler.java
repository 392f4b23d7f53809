package app.click;

import android.view.View;

/**
 * Runnable that NodeSmartConnectClickListener schedules 1000 ms after a tap to make its view
 * clickable again.
 */
public final class NodeSmartConnectClickReenabler implements Runnable {
    public final View target;

    public NodeSmartConnectClickReenabler(View view) {
        this.target = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.target.setClickable(true);
    }
}
