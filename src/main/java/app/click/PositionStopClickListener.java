package app.click;

import android.view.View;

import com.dorlara.fast.business.PositionActivity;

/**
 * Asks the position view model to fetch the location again; taps within the next 1000 ms are
 * ignored so refreshLocation() is not called twice.
 */
public final class PositionStopClickListener implements View.OnClickListener {
    public final View target;
    public final PositionActivity activity;

    public PositionStopClickListener(View view, long interval, PositionActivity positionActivity) {
        this.target = view;
        this.activity = positionActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.target.setClickable(false);
        PositionActivity positionActivity = this.activity;
        positionActivity.getViewModel().refreshLocation();
        View target = this.target;
        target.postDelayed(new PositionStopClickReenabler(target), 1000L);
    }
}
