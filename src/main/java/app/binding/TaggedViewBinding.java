package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

/**
 * The view passed in is kept only as an Object in view. Every switchId leads to the same root
 * layout.
 */
public final class TaggedViewBinding implements ViewBinding {
    public final int switchId;
    public final ConstraintLayout constraintLayout;
    public final Object view;

    public TaggedViewBinding(ConstraintLayout rootView, View clientGuideView
        , int switchId) {
        this.switchId = switchId;
        this.constraintLayout = rootView; this.view = clientGuideView;
    }

    @Override
    public ConstraintLayout getRoot() {
        // Case 0 and default return the same layout, so the value of switchId never changes the
        // root.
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
