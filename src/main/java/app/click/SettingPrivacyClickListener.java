/*
 * Opens the privacy policy web address through UrlUtils.openUrl, with SettingActivity as the
 * context.
 */
package app.click;

import android.view.View;

import com.dorlara.fast.business.SettingActivity;
import util.UrlUtils;

public final class SettingPrivacyClickListener implements View.OnClickListener {
    public final View target;
    public final SettingActivity activity;

    public SettingPrivacyClickListener(View view, long interval, SettingActivity settingActivity) {
        this.target = view;
        this.activity = settingActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Locking the view for 1000 ms stops a double tap from calling openUrl twice;
        // SettingPrivacyClickReenabler unlocks it.
        this.target.setClickable(false);
        UrlUtils.openUrl(this.activity, "https://www.app-site.example/privacy");
        this.target.postDelayed(new SettingPrivacyClickReenabler(this.target), 1000L);
    }
}
