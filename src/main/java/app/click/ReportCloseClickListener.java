/*
 * Finishes ReportActivity when the view is tapped and locks the view for 1000 ms, after which
 * ReportCloseClickReenabler restores it.
 */
package app.click;

import android.view.View;

import com.dorlara.fast.business.ReportActivity;

public final class ReportCloseClickListener implements View.OnClickListener {
    public final View target;
    public final ReportActivity activity;

    public ReportCloseClickListener(View view, long interval, ReportActivity reportActivity) {
        this.target = view;
        this.activity = reportActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Taps that arrive while the activity is finishing are ignored, because the view is
        // unclickable by then.
        this.target.setClickable(false);
        this.activity.finish();
        this.target.postDelayed(new ReportCloseClickReenabler(this.target), 1000L);
    }
}
