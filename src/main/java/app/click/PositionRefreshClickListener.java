package app.click;

import android.view.View;

import com.dorlara.fast.business.PositionActivity;

/**
 * Asks the position view model to fetch the location again; taps within the next 1000 ms are
 * ignored so refreshLocation() is not called twice.
 */
public final class PositionRefreshClickListener implements View.OnClickListener {
    public final View target;
    public final PositionActivity activity;

    public PositionRefreshClickListener(View view, long interval, PositionActivity positionActivity) {
        this.target = view;
        this.activity = positionActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.target.setClickable(false);
        this.activity.getViewModel().refreshLocation();
        this.target.postDelayed(new PositionRefreshClickReenabler(this.target), 1000L);
    }
}
