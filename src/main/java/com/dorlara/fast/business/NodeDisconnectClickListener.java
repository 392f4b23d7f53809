/*
 * Click listener on NodeActivity that asks for confirmation before refreshing nodes while a VPS is
 * current. Each click disables the view, then either shows a CommonDialog whose confirm runs the
 * activity's refreshNodes or runs refreshNodes at once. It then posts a ClickableResetRunnable
 * that re-enables the view 1000 ms later, which blocks repeat taps in that window.
 */
package com.dorlara.fast.business;

import app.binding.CommonDialogBinding;

import android.view.Gravity;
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
        // Uses the view stored by the constructor rather than clickedView, so the lockout applies
        // to that stored view.
        this.view.setClickable(false);
        // With a current VPS the user must confirm in a dialog; with none, refreshNodes runs
        // directly.
        if (VpnManager.getInstance().currentVps != null) {
            CommonDialog dialog = new CommonDialog(this.activity);
            dialog.show();
            dialog.confirmCallback = this.activity.getRefreshNodes();
            CommonDialogBinding dialogBinding = dialog.binding;
            // binding is read after show(); if it is still null, Intrinsics throws
            // UninitializedPropertyAccessException naming "binding".
            if (dialogBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
            }
            TextView tvTitle = dialogBinding.tvTitle;
            tvTitle.setText("Do you want to disconnect？");
            tvTitle.setGravity(Gravity.CENTER);
            dialogBinding.tvConfirm.setText("Disconnect");
        }
        else {
            this.activity.getRefreshNodes().invoke();
        }

        this.view.postDelayed(new ClickableResetRunnable(this.view), 1000L);

    }

    /**
     * interval is not stored; the lockout delay is the fixed 1000 ms in onClick.
     */
    public NodeDisconnectClickListener(View view, long interval, NodeActivity nodeActivity) {
        this.view = view;
        this.activity = nodeActivity;
    }
}
