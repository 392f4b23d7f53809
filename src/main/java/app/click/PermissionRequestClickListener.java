/*
 * Starts a permission request from MainActivity through PermissionRequestFragment. It passes a
 * MainPermissionCallback bound to the same activity to receive the outcome.
 */
package app.click;

import android.view.View;

import com.dorlara.fast.business.MainActivity;
import com.dorlara.fast.business.MainPermissionCallback;
import com.dorlara.vpncore.permission.PermissionRequestFragment;

public final class PermissionRequestClickListener implements View.OnClickListener {
    public final View target;
    public final MainActivity activity;

    public PermissionRequestClickListener(View view, long interval, MainActivity mainActivity) {
        this.target = view;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The view stays unclickable for 1000 ms so a quick second tap cannot start a second
        // request; PermissionClickReenabler unlocks it.
        this.target.setClickable(false);
        PermissionRequestFragment.request(this.activity, new MainPermissionCallback(this.activity));
        this.target.postDelayed(new PermissionClickReenabler(this.target), 1000L);
    }
}
