/*
 * Presents a rating bar in a dialog and closes the dialog as soon as the user picks a rating.
 * createContentView inflates dialog_ratingbar, requires the ratingBar view and stores the binding.
 * onCreate then registers a listener that passes the chosen rating to ratingCallback and dismisses
 * the dialog.
 */
package app.dialog;

import app.binding.RatingDialogBinding;
import androidx.viewbinding.ViewBindings;

import ad.ui.BaseDialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlara.fast.R;
import com.dorlara.fast.ui.view.RatingBarView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class RatingDialog extends BaseDialog<RatingDialog> {
    /**
     * Receives the rating chosen on the bar; if it is null, the rating is dropped and the dialog
     * just closes.
     */
    public Function1<? super Integer, Unit> ratingCallback;

    public RatingDialogBinding binding;

    public RatingDialog(Context context) {
        super(context);
    }

    @Override
    public View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.dialog_ratingbar, null, false);
        RatingBarView ratingBar = ViewBindings.findChildViewById(view, R.id.ratingBar);
        // Only one child view is required, so the exception names ratingBar directly.
        if (ratingBar == null) {
            String resourceName = view.getResources().getResourceName(R.id.ratingBar);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        this.binding = new RatingDialogBinding((ConstraintLayout) view, ratingBar, 0);
        ConstraintLayout root = this.binding.getRoot();
        return root;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        RatingDialogBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        ((RatingBarView) binding.ratingBar).setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRatingChanged(int rating) {
                Function1<? super Integer, Unit> callback = RatingDialog.this.ratingCallback;
                if (callback != null) {
                    callback.invoke(rating);
                }
                // Dismisses on every rating change, so a single selection ends the dialog even
                // when no callback is set.
                RatingDialog.this.dismiss();
            }
        });
    }

    @Override
    public float getWidthRatio() {
        return 0.75f;
    }
}
