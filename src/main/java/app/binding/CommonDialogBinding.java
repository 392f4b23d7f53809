/*
 * Wraps views of dialog_common that the caller has already found. There is no inflate or bind
 * here, so lookups and null checks happen before the constructor is called.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dorlara.fast.ui.view.WhiteTextView;

/**
 * The views of dialog_common, looked up by CommonDialog.
 */
public final class CommonDialogBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final View divider;
    public final View divider2;
    public final TextView tvCancel;
    public final TextView tvConfirm;
    public final WhiteTextView tvTitle;

    /**
     * Arguments are stored as given, with no null check.
     */
    public CommonDialogBinding(ConstraintLayout rootView, View divider, View divider2
        , TextView tvCancel, TextView tvConfirm, WhiteTextView tvTitle) {
        this.rootView = rootView;
        this.divider = divider;
        this.divider2 = divider2;
        this.tvCancel = tvCancel;
        this.tvConfirm = tvConfirm;
        this.tvTitle = tvTitle;
    }

    /**
     * Returns the root typed as ConstraintLayout, so callers need no cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
