/*
 * Sends the user to the app's store details page by passing its address to UrlUtils.openUrl, with
 * SettingActivity as the context.
 */
package app.click;

import android.view.View;

import com.dorlara.fast.business.SettingActivity;
import util.UrlUtils;

public final class SettingRateClickListener implements View.OnClickListener {
    public final View target;
    public final SettingActivity activity;

    public SettingRateClickListener(View view, long interval, SettingActivity settingActivity) {
        this.target = view;
        this.activity = settingActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Locking the view for 1000 ms stops a double tap from calling openUrl twice;
        // SettingRateClickReenabler unlocks it.
        this.target.setClickable(false);
        UrlUtils.openUrl(this.activity, "https://play.google.com/store/apps/details?id=com.dorlara.fast");
        this.target.postDelayed(new SettingRateClickReenabler(this.target), 1000L);
    }
}
