package com.dorlara.fast.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class WhiteTextView extends AppCompatTextView {
   public WhiteTextView(Context context, AttributeSet attrs) {
      super(context, attrs);
      // White is set after super, so it overrides any XML textColor.
      this.setTextColor(Color.WHITE);
   }
}
