/*
 * Runnable that SettingPrivacyClickListener posts one second after a tap to make the view
 * clickable again.
 */
package app.click;

import android.view.View;

public final class SettingPrivacyClickReenabler implements Runnable {
    public final View target;

    public SettingPrivacyClickReenabler(View view) {
        this.target = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.target.setClickable(true);
    }
}
