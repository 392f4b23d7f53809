/*
 * Lays out a horizontal row of star ImageViews. Their count, size and empty and filled drawables
 * come from XML attributes. The constructor creates every star at once, shows the empty drawable
 * on each, and gives each one a StarClickListener built with this view. The setters only store
 * values, and stars that already exist keep their size, count and drawable.
 */
package com.dorlara.fast.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import listeners.StarClickListener;

import com.dorlara.fast.R;

public final class RatingBarView extends LinearLayout {
   public float starImageSize;
   public int starCount;
   public Drawable starEmptyDrawable;
   public Drawable starFillDrawable;
   public OnRatingListener onRatingListener;

   public RatingBarView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.setOrientation(HORIZONTAL);
      TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RatingBarView);
      // getDimension returns pixels, and the 20f default is used as 20 pixels with no density
      // scaling.
      this.starImageSize = attributes.getDimension(R.styleable.RatingBarView_starImageSize, 20f);
      this.starCount = attributes.getInteger(R.styleable.RatingBarView_starCount, 5);
      this.starEmptyDrawable = attributes.getDrawable(R.styleable.RatingBarView_starEmpty);
      this.starFillDrawable = attributes.getDrawable(R.styleable.RatingBarView_starFill);
      attributes.recycle();

      // Each star takes its size plus a 10 px margin on each side. For example, five 20 px stars
      // use 5 × 40 = 200 px. A count of zero or less adds no stars.
      for (int i = 0; i < this.starCount; ++i) {
         ImageView imageView = new ImageView(context);
         // The check runs for each star, so a NaN size throws before the first star is added.
         // Math.round would otherwise turn NaN into 0.
         if (Float.isNaN(this.starImageSize)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
         }
         LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Math.round(this.starImageSize), Math.round(this.starImageSize));
         lp.setMargins(10, 0, 10, 0);
         imageView.setLayoutParams(lp);
         imageView.setImageDrawable(this.starEmptyDrawable);
         imageView.setOnClickListener(new StarClickListener(this));
         this.addView(imageView);
      }

   }

   public final void setOnRatingListener(OnRatingListener onRatingListener) {
      this.onRatingListener = onRatingListener;
   }

   public final void setStarCount(int starCount) {
      this.starCount = starCount;
   }

   public final void setStarEmptyDrawable(Drawable starEmptyDrawable) {
      this.starEmptyDrawable = starEmptyDrawable;
   }

   public final void setStarFillDrawable(Drawable starFillDrawable) {
      this.starFillDrawable = starFillDrawable;
   }

   public final void setStarImageSize(float starImageSize) {
      this.starImageSize = starImageSize;
   }

   public interface OnRatingListener {
      void onRatingChanged(int rating);
   }
}
