/*
 * Runnable that SettingRateClickListener posts one second after a tap to make the view clickable
 * again.
 */
package app.click;

import android.view.View;

public final class SettingRateClickReenabler implements Runnable {
    public final View target;

    public SettingRateClickReenabler(View view) {
        this.target = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.target.setClickable(true);
    }
}
