/*
 * Launches PositionActivity from MainActivity on a tap. Unlike the node listener, it does not
 * check the connection state first.
 */
package app.click;

import android.content.Intent;
import android.view.View;

import com.dorlara.fast.business.MainActivity;
import com.dorlara.fast.business.PositionActivity;

public final class PositionOpenClickListener implements View.OnClickListener {
    public final View target;
    public final MainActivity activity;

    public PositionOpenClickListener(View view, long interval, MainActivity mainActivity) {
        this.target = view;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Locking the view for 1000 ms keeps a double tap from calling startActivity twice;
        // PositionOpenClickReenabler unlocks it afterwards.
        this.target.setClickable(false);
        this.activity.startActivity(new Intent(this.activity, PositionActivity.class));
        this.target.postDelayed(new PositionOpenClickReenabler(this.target), 1000L);
    }
}
