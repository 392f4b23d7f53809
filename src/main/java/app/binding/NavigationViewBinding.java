/*
 * View binding for a navigation bar laid out in a RelativeLayout. It holds the root, the left and
 * right images, a title image and a title text, and getRoot returns the stored RelativeLayout so
 * callers attach that view.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class NavigationViewBinding implements ViewBinding {
    public final RelativeLayout rootView;
    public final ImageView ivLeft;
    public final ImageView ivRight;
    public final ImageView ivTitle;
    public final TextView tvTitle;

    public NavigationViewBinding(RelativeLayout rootView
        , ImageView ivLeft, ImageView ivRight
        , ImageView ivTitle, TextView tvTitle) {
        this.rootView = rootView;
        this.ivLeft = ivLeft;
        this.ivRight = ivRight;
        this.ivTitle = ivTitle;
        this.tvTitle = tvTitle;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

}
