/*
 * Runnable posted by PositionCloseClickListener; when it runs one second after the tap, it makes
 * the view clickable.
 */
package app.click;

import android.view.View;

public final class PositionCloseClickReenabler implements Runnable {
    public final View target;

    public PositionCloseClickReenabler(View view) {
        this.target = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.target.setClickable(true);
    }
}
