/*
 * Runnable that NodeStartClickListener posts with a 1000 ms delay to restore the view's
 * clickability.
 */
package app.click;

import android.view.View;

public final class NodeStartClickReenabler implements Runnable {
    public final View target;

    public NodeStartClickReenabler(View view) {
        this.target = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.target.setClickable(true);
    }
}
