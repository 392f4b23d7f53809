package app.click;

import android.view.View;

import com.dorlara.fast.business.NodeActivity;

/**
 * Calls NodeActivity.returnToMain with null and false, then blocks further taps on the view for
 * 1000 ms.
 */
public final class NodeBackClickListener implements View.OnClickListener {
    public final View target;
    public final NodeActivity activity;

    public NodeBackClickListener(View view, long interval, NodeActivity nodeActivity) {
        this.target = view;
        this.activity = nodeActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.target.setClickable(false);
        this.activity.returnToMain(null, false);
        this.target.postDelayed(new NodeBackClickReenabler(this.target), 1000L);
    }
}
