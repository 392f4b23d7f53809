/*
 * Ends the one-second lockout started by PositionRefreshClickListener by making the refresh view
 * clickable again.
 */
package app.click;

import android.view.View;

public final class PositionRefreshClickReenabler implements Runnable {
    public final View target;

    public PositionRefreshClickReenabler(View view) {
        this.target = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.target.setClickable(true);
    }
}
