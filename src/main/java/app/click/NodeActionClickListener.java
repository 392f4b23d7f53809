package app.click;

import android.view.View;

import com.dorlara.fast.business.NodeActivity;

/**
 * Calls NodeActivity.connectNode with null, false and 2, then blocks further taps on the view for
 * 1000 ms.
 */
public final class NodeActionClickListener implements View.OnClickListener {
    public final View target;
    public final NodeActivity activity;

    public NodeActionClickListener(View view, long interval, NodeActivity nodeActivity) {
        this.target = view;
        this.activity = nodeActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.target.setClickable(false);
        NodeActivity.connectNode(this.activity, null, false, 2);
        View target = this.target;
        target.postDelayed(new NodeActionClickReenabler(target), 1000L);
    }
}
