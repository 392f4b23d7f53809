package click;

import android.app.Activity;
import android.view.View;

/**
 * Finishes the activity (the close button over a full-screen ad); the lock keeps a repeat tap
 * within the interval from calling finish() again.
 */
public final class DebounceClickListener implements View.OnClickListener {
    public final View target;
    public final long interval;
    public final Activity activity;

    public DebounceClickListener(View view, long interval, Activity activity) {
        this.target = view;
        this.interval = interval;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.target.setClickable(false);
        this.activity.finish();
        this.target.postDelayed(() -> this.target.setClickable(true), this.interval);
    }
}
