/*
 * Posted 1000 ms after a NodeBackClickListener tap, it turns the view's clickability back on when
 * it runs.
 */
package app.click;

import android.view.View;

public final class NodeBackClickReenabler implements Runnable {
    public final View target;

    public NodeBackClickReenabler(View view) {
        this.target = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.target.setClickable(true);
    }
}
