/*
 * Gives the view a GradientDrawable background owned by a Delegate, which sets that drawable's
 * fill colour and remembers the last value set.
 */
package com.dorlara.fast.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view on a rounded background whose colour is set through getDelegate().setBgColor.
 */
public final class RoundTextView extends AppCompatTextView {
    private final Delegate delegate;

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 8 dp radius is converted to pixels, e.g. 24 px at density 3.
        delegate = new Delegate(8 * getResources().getDisplayMetrics().density);
        setBackground(delegate.background);
    }

    public Delegate getDelegate() {
        return delegate;
    }

    public static final class Delegate {
        final GradientDrawable background = new GradientDrawable();
        private int bgColor;

        Delegate(float cornerRadius) {
            background.setCornerRadius(cornerRadius);
        }

        public int getBgColor() {
            return bgColor;
        }

        public void setBgColor(int bgColor) {
            // The colour is kept beside the drawable so getBgColor can return it; before any call
            // it is 0.
            this.bgColor = bgColor;
            background.setColor(bgColor);
        }
    }
}
