/*
 * Runnable posted by SettingCloseClickListener; when it runs one second after a tap, it makes the
 * view clickable.
 */
package app.click;

import android.view.View;

public final class SettingCloseClickReenabler implements Runnable {
    public final View target;

    public SettingCloseClickReenabler(View view) {
        this.target = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.target.setClickable(true);
    }
}
