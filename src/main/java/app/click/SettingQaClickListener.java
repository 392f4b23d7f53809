/*
 * Opens QaActivity from SettingActivity on a tap. The settings screen is not finished, so it stays
 * underneath.
 */
package app.click;

import android.content.Intent;
import android.view.View;

import com.dorlara.fast.business.QaActivity;
import com.dorlara.fast.business.SettingActivity;

public final class SettingQaClickListener implements View.OnClickListener {
    public final View target;
    public final SettingActivity activity;

    public SettingQaClickListener(View view, long interval, SettingActivity settingActivity) {
        this.target = view;
        this.activity = settingActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Locking the view for 1000 ms keeps a double tap from calling startActivity twice;
        // SettingQaClickReenabler unlocks it afterwards.
        this.target.setClickable(false);
        this.activity.startActivity(new Intent(this.activity, QaActivity.class));
        this.target.postDelayed(new SettingQaClickReenabler(this.target), 1000L);
    }
}
