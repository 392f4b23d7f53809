/*
 * Builds a title bar by inflating layout_navigation into this RelativeLayout, binding its four
 * child views and filling them from XML attributes. The constructor must find all four children
 * before it reads any attribute, and if one is missing it throws and names that view. An icon
 * resource id is applied only when it is positive, so -1 leaves whatever image the layout already
 * shows. Static helpers let callers replace the left or right icon and get that ImageView back.
 */
package com.dorlara.fast.ui.view;

import app.binding.NavigationViewBinding;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlara.fast.R;

import androidx.viewbinding.ViewBindings;

public final class NavigationView extends RelativeLayout {
   public NavigationViewBinding binding;

   public String title;
   /**
    * -1 means no title icon, and the field stays -1 unless the constructor reaches its attribute
    * reads.
    */
   public int titleIconRes = -1;
   public int leftIconRes;
   public int rightIconRes;

   public NavigationView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.title = "";
      this.leftIconRes = -1;
      this.rightIconRes = -1;
      // Inflating with this view as the parent attaches the layout's children to it and returns
      // it, so root is this view and the cast to RelativeLayout below holds.
      View root = View.inflate(context, R.layout.layout_navigation, this);

      // id always holds the id looked up last, so when a lookup fails the exception names exactly
      // that view. For example, a missing iv_title leaves id at R.id.iv_title.
      int id = R.id.iv_left;
      ImageView ivLeft = ViewBindings.findChildViewById(root, id);
      if (ivLeft != null) {
         id = R.id.iv_right;
         ImageView ivRight = ViewBindings.findChildViewById(root, id);
         if (ivRight != null) {
            id = R.id.iv_title;
            ImageView ivTitle = ViewBindings.findChildViewById(root, id);
            if (ivTitle != null) {
               id = R.id.tv_title;
               TextView tvTitle = ViewBindings.findChildViewById(root, id);
               if (tvTitle != null) {
                  binding = new NavigationViewBinding((RelativeLayout)root, ivLeft, ivRight, ivTitle, tvTitle);
                  TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.NavigationView);
                  this.titleIconRes = attributes.getResourceId(R.styleable.NavigationView_navTitleIcon, -1);
                  String title = attributes.getString(R.styleable.NavigationView_navTitle);
                  if (title == null) {
                     title = "";
                  }

                  this.title = title;
                  // The left icon falls back to R.mipmap.i_setting rather than -1, so it shows
                  // that image unless XML sets navLeftIcon.
                  this.leftIconRes = attributes.getResourceId(R.styleable.NavigationView_navLeftIcon, R.mipmap.i_setting);
                  this.rightIconRes = attributes.getResourceId(R.styleable.NavigationView_navRightIcon, -1);
                  attributes.recycle();

                  this.binding.tvTitle.setText(this.title);
                  if (this.titleIconRes > 0) {
                     this.binding.ivTitle.setImageResource(this.titleIconRes);
                  }

                  if (this.leftIconRes > 0) {
                     this.binding.ivLeft.setImageResource(this.leftIconRes);
                  }

                  if (this.rightIconRes > 0) {
                     this.binding.ivRight.setImageResource(this.rightIconRes);
                  }

                  return;
               }
            }
         }
      }

      // This is reached only when a lookup returned null. getResourceName turns the id into its
      // package:type/name form for the message.
      String resourceName = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   // Bit 0 of mask means "use the default", which leaves the current icon unchanged.
   public static ImageView updateLeftIcon(NavigationView view, int iconRes, int mask) {
      if ((mask & 1) != 0) {
         iconRes = -1;
      }

      if (iconRes > 0) {
         view.binding.ivLeft.setImageResource(iconRes);
      }

      return view.binding.ivLeft;
   }

   // Bit 0 of mask means "use the default", which leaves the current icon unchanged.
   public static ImageView updateRightIcon(NavigationView view, int iconRes, int mask) {
      if ((mask & 1) != 0) {
         iconRes = -1;
      }

      if (iconRes > 0) {
         view.binding.ivRight.setImageResource(iconRes);
      }

      return view.binding.ivRight;
   }

   /**
    * With mask 1 the id is dropped, so this only returns the left ImageView. updateRightIcon()
    * does the same for the right one.
    */
   public ImageView updateLeftIcon() {
      return updateLeftIcon(this, -1, 1);
   }

   public ImageView updateRightIcon() {
      return updateRightIcon(this, -1, 1);
   }

   public ImageView getLeftFunctionView() {
      return this.binding.ivLeft;
   }

   public ImageView getRightFunctionView() {
      return this.binding.ivRight;
   }
}
