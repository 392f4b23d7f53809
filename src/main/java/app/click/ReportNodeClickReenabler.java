/*
 * Runnable that ReportNodeClickListener posts to make its view clickable again after the 1000 ms
 * lock.
 */
package app.click;

import android.view.View;

public final class ReportNodeClickReenabler implements Runnable {
    public final View target;

    public ReportNodeClickReenabler(View view) {
        this.target = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.target.setClickable(true);
    }
}
