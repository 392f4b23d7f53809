/*
 * Shows a non-cancelable notice dialog from the dialog_inland layout whose only control is an OK
 * image button. createContentView finds the button and two text views and stores them in binding,
 * and onCreate then attaches the OK listener. A tap disables the button, dismisses the dialog,
 * runs confirmCallback if one is set, and re-enables the button a second later.
 */
package app.dialog;

import app.binding.InlandDialogBinding;
import androidx.viewbinding.ViewBindings;

import ad.ui.BaseDialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlara.fast.R;
import com.dorlara.fast.ui.view.WhiteTextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class InlandDialog extends BaseDialog<InlandDialog> {
    /**
     * Run after the dialog is dismissed when OK is tapped; it may stay null, in which case OK only
     * closes the dialog.
     */
    public Function0<Unit> confirmCallback;

    public InlandDialogBinding binding;

    public InlandDialog(Context context) {
        super(context);
        // BaseDialog applies cancelable in its onCreate, so it is set before that runs.
        this.cancelable = false;
    }

    @Override
    public View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.dialog_inland, null, false);
        // Tracks the ID currently being looked up, so the exception below names the first absent
        // view; if only whiteTextView5 is missing, the message names whiteTextView5.
        int missingId = R.id.bt_ok;
        ImageView btOk = ViewBindings.findChildViewById(view, R.id.bt_ok);
        if (btOk != null) {
            missingId = R.id.whiteTextView4;
            WhiteTextView whiteTextView4 = ViewBindings.findChildViewById(view, R.id.whiteTextView4);
            if (whiteTextView4 != null) {
                missingId = R.id.whiteTextView5;
                WhiteTextView whiteTextView5 = ViewBindings.findChildViewById(view, R.id.whiteTextView5);
                if (whiteTextView5 != null) {
                    ConstraintLayout root = (ConstraintLayout) view;
                    this.binding = new InlandDialogBinding(root, btOk, whiteTextView4, whiteTextView5);
                    return root;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        InlandDialogBinding binding = this.binding;
        // binding is assigned only in createContentView, so this throws if that method has not yet
        // run.
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        ImageView btOk = binding.btOk;
        btOk.setOnClickListener(new OkClickListener(btOk, 1000L, this));
    }

    public static final class OkClickListener implements View.OnClickListener {
        public final View clickView;
        public final InlandDialog dialog;

        // The delay argument is not kept; clicks are always re-enabled after 1000 ms.
        public OkClickListener(View view, long delay, InlandDialog inlandDialog) {
            this.clickView = view;
            this.dialog = inlandDialog;
        }

        @Override
        public final void onClick(View view) {
            // Blocks repeat taps during the one-second window before the runnable makes the button
            // clickable again.
            this.clickView.setClickable(false);
            // Unlike the confirm button in CommonDialog, dismissal happens here before the
            // callback, so the callback runs with the dialog already closing.
            this.dialog.dismiss();
            Function0<Unit> callback = this.dialog.confirmCallback;
            if (callback != null) {
                callback.invoke();
            }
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
        // Width ratio given to BaseDialog, wider than the 0.7 used by CommonDialog.
        return 0.8f;
    }
}
