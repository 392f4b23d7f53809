package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.viewbinding.RootBinding;

/**
 * Holds a RelativeLayout root with three images and a text view. getRoot returns the root.
 */
public final class RelativeLayoutBinding implements RootBinding {
    public final RelativeLayout rootView;
    public final ImageView imageViewFirst;
    public final ImageView imageViewSecond;
    public final ImageView imageViewThird;
    public final TextView textView;

    public RelativeLayoutBinding(RelativeLayout rootView
        , ImageView imageViewFirst, ImageView imageViewSecond
        , ImageView imageViewThird, TextView textView) {
        this.rootView = rootView;
        this.imageViewFirst = imageViewFirst;
        this.imageViewSecond = imageViewSecond;
        this.imageViewThird = imageViewThird;
        this.textView = textView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

}
