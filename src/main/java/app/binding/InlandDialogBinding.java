/*
 * View binding for a dialog layout with a ConstraintLayout root. It keeps the root and the btOk
 * image; the two WhiteTextView arguments are accepted but not stored.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import com.dorlara.fast.ui.view.WhiteTextView;

public final class InlandDialogBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final ImageView btOk;

    public InlandDialogBinding(ConstraintLayout rootView
        , ImageView btOk, WhiteTextView tvPrimary
        , WhiteTextView tvSecondary) {
        this.rootView = rootView;
        this.btOk = btOk;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

}
