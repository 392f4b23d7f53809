package app.click;

import android.view.View;

/**
 * Restores clickability after the 1000 ms lock posted in onClick.
 */
public final class NodeRefreshClickReenabler implements Runnable {
    public final View target;

    public NodeRefreshClickReenabler(View view) {
        this.target = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.target.setClickable(true);
    }
}
