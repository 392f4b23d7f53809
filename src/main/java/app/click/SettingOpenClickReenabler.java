/*
 * Runnable that SettingOpenClickListener posts one second after a tap to make its view clickable
 * again.
 */
package app.click;

import android.view.View;

public final class SettingOpenClickReenabler implements Runnable {
    public final View target;

    public SettingOpenClickReenabler(View view) {
        this.target = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.target.setClickable(true);
    }
}
