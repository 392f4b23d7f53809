/*
 * Runnable that SettingQaClickListener posts with a 1000 ms delay to restore the view's
 * clickability.
 */
package app.click;

import android.view.View;

public final class SettingQaClickReenabler implements Runnable {
    public final View target;

    public SettingQaClickReenabler(View view) {
        this.target = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.target.setClickable(true);
    }
}
