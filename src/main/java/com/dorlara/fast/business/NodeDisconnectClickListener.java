package com.dorlara.fast.business;

import app.binding.CommonDialogBinding;

import android.view.View;
import android.widget.TextView;

import app.dialog.CommonDialog;
import com.dorlara.fast.util.VpnManager;

import kotlin.jvm.internal.Intrinsics;

public final class NodeDisconnectClickListener implements View.OnClickListener {
    public final View view;
    public final NodeActivity activity;

    @Override
    public final void onClick(View clickedView) {
        // Disables the view first so repeated taps are ignored until ClickableResetRunnable
        // restores it 1000 ms later.
        this.view.setClickable(false);
        VpnManager vpnManager = VpnManager.getInstance();
        // With a current VPS the user must confirm in a dialog; with none, connect() starts
        // directly.
        if((VpnManager.getInstance().currentVps != null) ? true : false) {
            CommonDialog dialog = new CommonDialog(this.activity);
            // binding is read only after show(). A null binding throws instead of leaving the
            // default title and button text.
            dialog.show();
            dialog.confirmCallback = this.activity.getRefreshNodes();
            CommonDialogBinding dialogBinding = dialog.binding;
            if(dialogBinding != null) {
                TextView tvTitle = dialogBinding.tvTitle;
                tvTitle.setText("Do you want to disconnect？");
                // 17 = Gravity.CENTER
                tvTitle.setGravity(17);
                CommonDialogBinding dialogBinding1 = dialog.binding;
                if(dialogBinding1 != null) {
                    dialogBinding1.tvConfirm.setText("Disconnect");
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
        else {
            NodeActivity nodeActivity = this.activity;
            nodeActivity.getRefreshNodes().invoke();
        }

        View view2 = this.view;
        ClickableResetRunnable clickableResetRunnable = new ClickableResetRunnable(view2);
        view2.postDelayed(clickableResetRunnable, 1000L);

    }

    /**
     * j is not stored; the lockout delay is the fixed 1000 ms in onClick.
     */
    public NodeDisconnectClickListener(View view, long j, NodeActivity nodeActivity) {
        this.view = view;
        this.activity = nodeActivity;
    }
}
