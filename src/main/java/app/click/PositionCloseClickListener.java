/*
 * Closes PositionActivity when its view is tapped, then schedules PositionCloseClickReenabler to
 * make the view clickable again after 1000 ms.
 */
package app.click;

import android.view.View;

import com.dorlara.fast.business.PositionActivity;

public final class PositionCloseClickListener implements View.OnClickListener {
    public final View target;
    public final PositionActivity activity;

    public PositionCloseClickListener(View view, long interval, PositionActivity positionActivity) {
        this.target = view;
        this.activity = positionActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Clickability is dropped before finish() so that further taps while the screen closes are
        // ignored.
        this.target.setClickable(false);
        this.activity.finish();
        this.target.postDelayed(new PositionCloseClickReenabler(this.target), 1000L);
    }
}
