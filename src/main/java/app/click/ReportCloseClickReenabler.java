/*
 * Runnable posted by ReportCloseClickListener; one second after the tap it makes the view
 * clickable again.
 */
package app.click;

import android.view.View;

public final class ReportCloseClickReenabler implements Runnable {
    public final View target;

    public ReportCloseClickReenabler(View view) {
        this.target = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.target.setClickable(true);
    }
}
