/*
 * Finishes SettingActivity when the view is tapped, then schedules SettingCloseClickReenabler to
 * make the view clickable again after 1000 ms.
 */
package app.click;

import android.view.View;

import com.dorlara.fast.business.SettingActivity;

public final class SettingCloseClickListener implements View.OnClickListener {
    public final View target;
    public final SettingActivity activity;

    public SettingCloseClickListener(View view, long interval, SettingActivity settingActivity) {
        this.target = view;
        this.activity = settingActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Clickability is dropped before finish() so that taps made while the screen closes do
        // nothing.
        this.target.setClickable(false);
        this.activity.finish();
        this.target.postDelayed(new SettingCloseClickReenabler(this.target), 1000L);
    }
}
