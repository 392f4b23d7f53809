package app.dialog;

import app.binding.TaggedViewBinding;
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
    public Function1<? super Integer, Unit> ratingCallback;

    public TaggedViewBinding binding;

    public RatingDialog(Context context) {
        super(context);
    }

    @Override
    public View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.dialog_ratingbar, null, false);
        RatingBarView ratingBar = ViewBindings.findChildViewById(view, R.id.ratingBar);
        if (ratingBar == null) {
            String resourceName = view.getResources().getResourceName(R.id.ratingBar);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The binding holds the root layout and the rating bar.
        TaggedViewBinding inflate = new TaggedViewBinding((ConstraintLayout) view, ratingBar, 0);
        this.binding = inflate;
        ConstraintLayout root = inflate.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "inflate(layoutInflater).also { binding = it }.root");
        return root;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TaggedViewBinding taggedViewBinding = this.binding;
        if (taggedViewBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            taggedViewBinding = null;
        }
        ((RatingBarView) taggedViewBinding.view).setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRatingChanged(int rating) {
                // With no callback set, a rating only dismisses the dialog.
                Function1<? super Integer, Unit> function1 = RatingDialog.this.ratingCallback;
                if (function1 != null) {
                    function1.invoke(Integer.valueOf(rating));
                }
                RatingDialog.this.dismiss();
            }
        });
    }

    @Override
    public float getWidthRatio() {
        return 0.75f;
    }
}
