package app.click;

import android.view.View;

import com.dorlara.fast.business.MainActivity;
import com.dorlara.fast.data.bean.MainUiState;

/**
 * Cancels connecting (by disconnecting) only while the main state is 2;
 * otherwise a tap just locks the view for one second.
 */
public final class ConnectCancelClickListener implements View.OnClickListener {
    public final View target;
    public final MainActivity activity;

    public ConnectCancelClickListener(View view, long interval, MainActivity mainActivity) {
        this.target = view;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.target.setClickable(false);
        MainUiState value = this.activity.getViewModel().getUiState().getValue();
        // A null state skips the toggle, as does any state other than 2.
        if (value != null && 2 == value.getState()) {
            this.activity.getViewModel().disconnect();
        }
        this.target.postDelayed(new ConnectCancelClickReenabler(this.target), 1000L);
    }
}
