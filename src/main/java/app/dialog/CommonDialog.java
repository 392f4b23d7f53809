/*
 * Builds a two-button confirmation dialog from the dialog_common layout. It binds the title, the
 * two dividers and the cancel and confirm text views, and wires each button to close the dialog.
 * createContentView must run before the listener setup in onCreate, because it is the only place
 * binding is assigned. Confirm runs confirmCallback, if set, before dismissing, while cancel only
 * dismisses. Each button makes itself unclickable on tap, and a posted runnable makes it clickable
 * again one second later.
 */
package app.dialog;

import app.binding.CommonDialogBinding;
import androidx.viewbinding.ViewBindings;

import ad.ui.BaseDialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlara.fast.R;
import com.dorlara.fast.ui.view.WhiteTextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class CommonDialog extends BaseDialog<CommonDialog> {
    /**
     * Optional action run by the confirm button just before the dialog is dismissed; null means
     * confirm only closes the dialog.
     */
    public Function0<Unit> confirmCallback;

    /**
     * Assigned in createContentView once every required child view has been found; onCreate reads
     * it to attach the click listeners.
     */
    public CommonDialogBinding binding;

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    public View createContentView() {
        // Inflated with no parent and not attached, so the layout root itself is returned below as
        // the content view.
        View view = getLayoutInflater().inflate(R.layout.dialog_common, null, false);
        // missingId always holds the ID about to be looked up, so whichever lookup returns null is
        // the one named by the exception below; if only divider2 is absent, for example, the
        // message reports divider2.
        int missingId = R.id.divider;
        View divider = ViewBindings.findChildViewById(view, R.id.divider);
        if (divider != null) {
            missingId = R.id.divider2;
            View divider2 = ViewBindings.findChildViewById(view, R.id.divider2);
            if (divider2 != null) {
                missingId = R.id.tv_cancel;
                TextView tvCancel = ViewBindings.findChildViewById(view, R.id.tv_cancel);
                if (tvCancel != null) {
                    missingId = R.id.tv_confirm;
                    TextView tvConfirm = ViewBindings.findChildViewById(view, R.id.tv_confirm);
                    if (tvConfirm != null) {
                        missingId = R.id.tv_title;
                        WhiteTextView tvTitle = ViewBindings.findChildViewById(view, R.id.tv_title);
                        if (tvTitle != null) {
                            // The cast assumes the layout root is a ConstraintLayout; any other
                            // root type fails here with a ClassCastException.
                            ConstraintLayout root = (ConstraintLayout) view;
                            this.binding = new CommonDialogBinding(root, divider, divider2, tvCancel, tvConfirm, tvTitle);
                            return root;
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed; the resource name turns the numeric ID into a
        // readable name for the error message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        CommonDialogBinding binding = this.binding;
        // Throws rather than continuing with a null binding if createContentView has not assigned
        // it before this point.
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        TextView tvCancel = binding.tvCancel;
        // 1000L matches the fixed one-second re-enable delay used inside the listener.
        tvCancel.setOnClickListener(new CancelClickListener(tvCancel, 1000L, this));
        TextView tvConfirm = binding.tvConfirm;
        tvConfirm.setOnClickListener(new ConfirmClickListener(tvConfirm, 1000L, this));
    }

    public static final class CancelClickListener implements View.OnClickListener {
        public final View clickView;
        public final CommonDialog dialog;

        // The delay argument is not kept; clicks are always re-enabled after 1000 ms.
        public CancelClickListener(View view, long delay, CommonDialog commonDialog) {
            this.clickView = view;
            this.dialog = commonDialog;
        }

        @Override
        public final void onClick(View view) {
            // Disabling the view first stops a second tap from being handled while the dialog is
            // closing.
            this.clickView.setClickable(false);
            this.dialog.dismiss();
            // The view itself queues the re-enable, so the button accepts taps again one second
            // later even though the dialog has been dismissed.
            this.clickView.postDelayed(new ReenableClickRunnable(this.clickView), 1000L);
        }

        public static final class ReenableClickRunnable implements Runnable {
            public final View clickView;

            public ReenableClickRunnable(View view) {
                this.clickView = view;
            }

            @Override
            public final void run() {
                this.clickView.setClickable(true);
            }
        }
    }

    public static final class ConfirmClickListener implements View.OnClickListener {
        public final View clickView;
        public final CommonDialog dialog;

        // The delay argument is not kept; clicks are always re-enabled after 1000 ms.
        public ConfirmClickListener(View view, long delay, CommonDialog commonDialog) {
            this.clickView = view;
            this.dialog = commonDialog;
        }

        @Override
        public final void onClick(View view) {
            this.clickView.setClickable(false);
            // The callback runs before dismiss, so it executes while the dialog is still showing.
            Function0<Unit> callback = this.dialog.confirmCallback;
            if (callback != null) {
                callback.invoke();
            }
            this.dialog.dismiss();
            this.clickView.postDelayed(new ReenableClickRunnable(this.clickView), 1000L);
        }

        public static final class ReenableClickRunnable implements Runnable {
            public final View clickView;

            public ReenableClickRunnable(View view) {
                this.clickView = view;
            }

            @Override
            public final void run() {
                this.clickView.setClickable(true);
            }
        }
    }

    @Override
    public float getWidthRatio() {
        // Width ratio handed to BaseDialog; compare 0.8 in InlandDialog and 0.75 in RatingDialog.
        return 0.7f;
    }
}
