/*
 * Restores clickability of the view that PermissionRequestClickListener locked, once its 1000 ms
 * delay has passed.
 */
package app.click;

import android.view.View;

public final class PermissionClickReenabler implements Runnable {
    public final View target;

    public PermissionClickReenabler(View view) {
        this.target = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.target.setClickable(true);
    }
}
