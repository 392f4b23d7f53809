package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.viewbinding.RootBinding;

import com.dorlara.fast.ui.view.WhiteTextView;

/**
 * Only the root and the image are kept. tvPrimary and tvSecondary are accepted but not stored.
 */
public final class ConstraintLayoutBinding implements RootBinding {
    public final ConstraintLayout rootView;
    public final ImageView imageView;

    public ConstraintLayoutBinding(ConstraintLayout rootView
        , ImageView imageView, WhiteTextView tvPrimary
        , WhiteTextView tvSecondary) {
        this.rootView = rootView;
        this.imageView = imageView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

}
