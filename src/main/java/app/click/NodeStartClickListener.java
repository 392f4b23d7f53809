/*
 * Opens NodeActivity from MainActivity unless the view model's current UI state is 2. State 2 is
 * the same state in which the cancel listener disconnects.
 */
package app.click;

import android.content.Intent;
import android.view.View;

import com.dorlara.fast.business.MainActivity;
import com.dorlara.fast.business.NodeActivity;
import com.dorlara.fast.data.bean.MainUiState;

public final class NodeStartClickListener implements View.OnClickListener {
    public final View target;
    public final MainActivity activity;

    public NodeStartClickListener(View view, long interval, MainActivity mainActivity) {
        this.target = view;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.target.setClickable(false);
        MainUiState value = this.activity.getViewModel().getUiState().getValue();
        // A null state value counts as not 2, so the node screen still opens before any state is
        // published. In state 2 the tap only locks the view for a second.
        if (value == null || value.getState() != 2) {
            this.activity.startActivity(new Intent(this.activity, NodeActivity.class));
        }
        this.target.postDelayed(new NodeStartClickReenabler(this.target), 1000L);
    }
}
