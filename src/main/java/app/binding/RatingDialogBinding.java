/*
 * View binding for a rating dialog whose ConstraintLayout root is stored when the binding is
 * built; getRoot goes through getConstraintLayout, and both switch on switchId.
 */
package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

/**
 * The view passed in is kept only as an Object in ratingBar. Every switchId leads to the same root
 * layout.
 */
public final class RatingDialogBinding implements ViewBinding {
    public final int switchId;
    public final ConstraintLayout constraintLayout;
    public final Object ratingBar;

    /**
     * switchId is stored exactly as given and is never checked against a range, so any int,
     * negatives included, is accepted.
     */
    public RatingDialogBinding(ConstraintLayout rootView, View ratingBar
        , int switchId) {
        this.switchId = switchId;
        this.constraintLayout = rootView; this.ratingBar = ratingBar;
    }

    @Override
    public ConstraintLayout getRoot() {
        // The return type narrows to ConstraintLayout, which ViewBinding permits because
        // ConstraintLayout is a View subtype.
        switch (switchId) {
            case 0: {
                return getConstraintLayout();
            }
            default: {
                return getConstraintLayout();
            }
        }
    }

    public ConstraintLayout getConstraintLayout() {
        switch (switchId) {
            case 0: {
                return constraintLayout;
            }
            default: {
                return constraintLayout;
            }
        }
    }

}
