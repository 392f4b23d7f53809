/*
 * Handles a tap on a NodeActivity view by calling returnToMain with null and true. This is the
 * same path as the back listener, but with the flag set to true.
 */
package app.click;

import android.view.View;

import com.dorlara.fast.business.NodeActivity;

public final class NodeSmartConnectClickListener implements View.OnClickListener {
    public final View target;
    public final NodeActivity activity;

    public NodeSmartConnectClickListener(View view, long interval, NodeActivity nodeActivity) {
        this.target = view;
        this.activity = nodeActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Locking the view first means repeat taps in the next second do nothing;
        // NodeSmartConnectClickReenabler unlocks it.
        this.target.setClickable(false);
        this.activity.returnToMain(null, true);
        this.target.postDelayed(new NodeSmartConnectClickReenabler(this.target), 1000L);
    }
}
