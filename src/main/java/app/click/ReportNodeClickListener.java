/*
 * Moves from ReportActivity to NodeActivity in one tap: the report screen is finished and the node
 * screen is started from it.
 */
package app.click;

import android.content.Intent;
import android.view.View;

import com.dorlara.fast.business.NodeActivity;
import com.dorlara.fast.business.ReportActivity;

public final class ReportNodeClickListener implements View.OnClickListener {
    public final View target;
    public final ReportActivity activity;

    public ReportNodeClickListener(View view, long interval, ReportActivity reportActivity) {
        this.target = view;
        this.activity = reportActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.target.setClickable(false);
        // finish() only requests closing, so the activity is still a usable context for the
        // startActivity call that follows. The view stays locked for 1000 ms.
        this.activity.finish();
        this.activity.startActivity(new Intent(this.activity, NodeActivity.class));
        this.target.postDelayed(new ReportNodeClickReenabler(this.target), 1000L);
    }
}
