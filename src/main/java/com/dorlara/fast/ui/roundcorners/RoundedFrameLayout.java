/*
 * Clips a FrameLayout and all of its children to a rectangle whose four corners can each have
 * their own radius, and can draw a border along a matching shape. All shape state lives in a
 * CornerDelegateImpl. The constructor fills it with paths, bounds, radius arrays and a Porter-Duff
 * mode, and draw() reads it on every frame. onSizeChanged and each setter pass a size to
 * updateBounds, and the setters then call invalidate so the next frame uses the new values. Corner
 * radii come from XML attributes in pixels, or from the setters, which convert dp values through
 * ToastUtils.dpToPx and the delegate's context.
 */
package com.dorlara.fast.ui.roundcorners;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import corners.CornerDelegate;
import corners.CornerDelegateImpl;

import com.dorlara.fast.R;

import utils.ToastUtils;

public class RoundedFrameLayout extends FrameLayout {

    /**
     * Every method here casts this field to CornerDelegateImpl to reach its public fields, so the
     * constructor and draw() both depend on this concrete type behind the interface.
     */
    public final CornerDelegate corners = new CornerDelegateImpl();

    public RoundedFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs, -1);

        // A ViewGroup with no background is normally drawn through dispatchDraw alone, which skips
        // draw(). A fully transparent background makes the framework call the draw() override
        // below, where the corner masking happens, without changing what is visible.
        if (getBackground() == null) {
            setBackgroundColor(Color.parseColor("#00000000"));
        }

        // The xfermode is picked on the same SDK check that draw() uses, so the mode always
        // matches the kind of path that draw() paints with it.
        final int version = Build.VERSION.SDK_INT;

        // No extra view layer is requested here, because draw() creates its own offscreen layer
        // with saveLayer.
        setLayerType(View.LAYER_TYPE_NONE, null);

        ((CornerDelegateImpl) corners).context = context;
        ((CornerDelegateImpl) corners).view = this;

        ((CornerDelegateImpl) corners).radii = new float[8];
        ((CornerDelegateImpl) corners).strokeRadii = new float[8];

        ((CornerDelegateImpl) corners).paint = new Paint();
        ((CornerDelegateImpl) corners).layerBounds = new RectF();
        ((CornerDelegateImpl) corners).strokeBounds = new RectF();
        ((CornerDelegateImpl) corners).fullBounds = new RectF();
        ((CornerDelegateImpl) corners).clipPath = new Path();
        ((CornerDelegateImpl) corners).maskPath = new Path();
        ((CornerDelegateImpl) corners).xfermode = new PorterDuffXfermode(
                version >= Build.VERSION_CODES.M ? PorterDuff.Mode.DST_OUT : PorterDuff.Mode.DST_IN
        );

        ((CornerDelegateImpl) corners).strokeColor = Color.WHITE;

        // getDimension returns pixels, and an unset corner stays 0, which means square.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundedFrameLayout);
        // Without a TypedArray the four radius fields are left untouched.
        if (attributes != null) {
            ((CornerDelegateImpl) corners).topLeftRadius = attributes.getDimension(R.styleable.RoundedFrameLayout_rfl_topLeftRadius, 0);
            ((CornerDelegateImpl) corners).topRightRadius = attributes.getDimension(R.styleable.RoundedFrameLayout_rfl_topRightRadius, 0);
            ((CornerDelegateImpl) corners).bottomLeftRadius = attributes.getDimension(R.styleable.RoundedFrameLayout_rfl_bottomLeftRadius, 0);
            ((CornerDelegateImpl) corners).bottomRightRadius = attributes.getDimension(R.styleable.RoundedFrameLayout_rfl_bottomRightRadius, 0);
            // recycle hands the TypedArray back to the framework, so it must come after the last
            // read.
            attributes.recycle();
        }
    }

    /**
     * Draws the view and its children into an offscreen layer, then erases everything outside the
     * rounded rectangle. On M and later, a mask made of fullBounds minus the rounded rectangle is
     * painted with DST_OUT, which removes the pixels under it. Before M, the rounded rectangle
     * itself is painted with DST_IN, which keeps only the pixels under it. After reset the paint
     * is opaque, so both modes cut fully.
     */
    @Override
    public void draw(final Canvas canvas) {
        // saveLayer keeps the xfermode confined to this view's pixels. Without it, DST_OUT or
        // DST_IN would also erase what the parent had already drawn underneath.
        canvas.saveLayer(((CornerDelegateImpl) corners).layerBounds, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);

        final CornerDelegateImpl delegate = (CornerDelegateImpl) corners;
        // reset clears the stroke style, width, color and xfermode left from the previous frame's
        // border pass.
        delegate.paint.reset();

        delegate.clipPath.reset();

        delegate.paint.setAntiAlias(true);
        delegate.paint.setStyle(Paint.Style.FILL);
        delegate.paint.setXfermode(delegate.xfermode);

        // radii holds eight values, an x and y radius for each corner in the order top-left,
        // top-right, bottom-right, bottom-left, as Path.addRoundRect requires. The per-corner
        // fields set by the setters are not read here directly.
        delegate.clipPath.addRoundRect(delegate.layerBounds, delegate.radii, Path.Direction.CCW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            delegate.maskPath.reset();
            delegate.maskPath.addRect(delegate.fullBounds, Path.Direction.CCW);
            // DIFFERENCE leaves only the four corner regions outside the rounded rectangle. For
            // example, with 10 px radii each corner region is a 10 by 10 square minus a quarter
            // circle, about 100 − 78.5 = 21.5 square pixels.
            delegate.maskPath.op(delegate.clipPath, Path.Op.DIFFERENCE);
            canvas.drawPath(delegate.maskPath, delegate.paint);
        } else {
            canvas.drawPath(delegate.clipPath, delegate.paint);
        }
        delegate.paint.setXfermode(null);
        // restore composites the masked layer back onto the parent canvas, so the border drawn
        // below lands outside the layer and is neither erased nor clipped.
        canvas.restore();
        delegate.paint.setXfermode(null);
        // A border is drawn only for a positive width, so a width of zero or less leaves the
        // clipped content as it is. The border uses strokeBounds and strokeRadii rather than the
        // mask shape. It reuses clipPath as scratch space, which works because draw() rebuilds
        // that path at the start of every frame.
        if (delegate.strokeWidth > 0) {
            delegate.paint.setStyle(Paint.Style.STROKE);
            delegate.paint.setStrokeWidth(delegate.strokeWidth);
            delegate.paint.setColor(delegate.strokeColor);
            delegate.clipPath.reset();
            delegate.clipPath.addRoundRect(delegate.strokeBounds, delegate.strokeRadii, Path.Direction.CCW);
            canvas.drawPath(delegate.clipPath, delegate.paint);
        }
    }

    /**
     * The new width and height are handed to updateBounds so the shapes follow the view's size.
     */
    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ((CornerDelegateImpl) corners).updateBounds(w, h);
    }

    /**
     * Should be the same as {@link #setRadius(float) setRadiusTopLeft(), setRadiusTopRight(), setRadiusBottomLeft() and
     * setRadiusBottomRight() at once}
     *
     * @param dpRadius corner radius
     */
    public void setRadius(final float dpRadius) {
        final CornerDelegateImpl delegate = (CornerDelegateImpl) corners;
        final Context context = delegate.context;
        // Each setter that takes dp returns without any change when the delegate holds no context,
        // because dpToPx needs one.
        if (context == null) {
            return;
        }

        delegate.topLeftRadius = delegate.topRightRadius = delegate.bottomLeftRadius = delegate.bottomRightRadius = ToastUtils.dpToPx(context, dpRadius);

        // The setters call updateBounds with the delegate's stored width and height and then
        // invalidate, so a radius change shows on the next frame even when the size stays the
        // same.
        if (delegate.view != null) {
            delegate.updateBounds(delegate.width, delegate.height);
            delegate.view.invalidate();
        }
    }

    /**
     * Gives both bottom corners the same radius and leaves the top corners as they were.
     */
    public void setRadiusBottom(final float dpRadius) {
        final CornerDelegateImpl delegate = (CornerDelegateImpl) corners;

        final Context context = delegate.context;
        if (context == null) {
            return;
        }

        delegate.bottomLeftRadius = delegate.bottomRightRadius = ToastUtils.dpToPx(context, dpRadius);

        if (delegate.view != null) {
            delegate.updateBounds(delegate.width, delegate.height);
            delegate.view.invalidate();
        }
    }

    /**
     * Changes only the bottom-left corner, and the other three keep their values.
     */
    public void setRadiusBottomLeft(final float dpRadius) {
        final CornerDelegateImpl delegate = (CornerDelegateImpl) corners;

        final Context context = delegate.context;
        if (context == null) {
            return;
        }
        delegate.bottomLeftRadius = ToastUtils.dpToPx(context, dpRadius);

        if (delegate.view != null) {
            delegate.updateBounds(delegate.width, delegate.height);
            delegate.view.invalidate();
        }
    }

    public void setRadiusBottomRight(final float dpRadius) {
        final CornerDelegateImpl delegate = (CornerDelegateImpl) corners;
        final Context context = delegate.context;
        if (context == null) {
            return;
        }
        delegate.bottomRightRadius = ToastUtils.dpToPx(context, dpRadius);

        if (delegate.view != null) {
            delegate.updateBounds(delegate.width, delegate.height);
            delegate.view.invalidate();
        }
    }

    /**
     * Gives both left corners the same radius and leaves the right corners as they were.
     */
    public void setRadiusLeft(final float dpRadius) {
        final CornerDelegateImpl delegate = (CornerDelegateImpl) corners;
        final Context context = delegate.context;
        if (context == null) {
            return;
        }
        delegate.bottomLeftRadius = delegate.topLeftRadius = ToastUtils.dpToPx(context, dpRadius);

        if (delegate.view != null) {
            delegate.updateBounds(delegate.width, delegate.height);
            delegate.view.invalidate();
        }
    }

    /**
     * Gives both right corners the same radius and leaves the left corners as they were.
     */
    public void setRadiusRight(final float dpRadius) {
        final CornerDelegateImpl delegate = (CornerDelegateImpl) corners;
        final Context context = delegate.context;
        if (context == null) {
            return;
        }
        delegate.bottomRightRadius = delegate.topRightRadius = ToastUtils.dpToPx(context, dpRadius);

        if (delegate.view != null) {
            delegate.updateBounds(delegate.width, delegate.height);
            delegate.view.invalidate();
        }
    }

    /**
     * Gives both top corners the same radius and leaves the bottom corners as they were.
     */
    public void setRadiusTop(final float dpRadius) {
        final CornerDelegateImpl delegate = (CornerDelegateImpl) corners;
        final Context context = delegate.context;
        if (context == null) {
            return;
        }

        delegate.topRightRadius = delegate.topLeftRadius = ToastUtils.dpToPx(context, dpRadius);

        if (delegate.view != null) {
            delegate.updateBounds(delegate.width, delegate.height);
            delegate.view.invalidate();
        }
    }

    public void setRadiusTopLeft(final float dpRadius) {
        final CornerDelegateImpl delegate = (CornerDelegateImpl) corners;
        final Context context = delegate.context;
        if (context == null) {
            return;
        }

        delegate.topLeftRadius = ToastUtils.dpToPx(context, dpRadius);

        if (delegate.view != null) {
            delegate.updateBounds(delegate.width, delegate.height);
            delegate.view.invalidate();
        }
    }

    public void setRadiusTopRight(final float dpRadius) {
        final CornerDelegateImpl delegate = (CornerDelegateImpl) corners;
        final Context context = delegate.context;
        if (context == null) {
            return;
        }

        delegate.topRightRadius = ToastUtils.dpToPx(context, dpRadius);

        if (delegate.view != null) {
            delegate.updateBounds(delegate.width, delegate.height);
            delegate.view.invalidate();
        }
    }

    /**
     * Needs no context, because the color is an ARGB int stored as given. It still runs
     * updateBounds before invalidating.
     */
    public void setStrokeColor(final int color) {
        final CornerDelegateImpl delegate = (CornerDelegateImpl) corners;
        delegate.strokeColor = color;

        if (delegate.view != null) {
            delegate.updateBounds(delegate.width, delegate.height);
            delegate.view.invalidate();
        }
    }

    /**
     * The width is converted like the radii, and a result of 0 turns the border off in draw().
     */
    public void setStrokeWidth(final float dpWidth) {
        final CornerDelegateImpl delegate = (CornerDelegateImpl) corners;
        final Context context = delegate.context;
        if (context == null) {
            return;
        }

        delegate.strokeWidth = ToastUtils.dpToPx(context, dpWidth);

        if (delegate.view != null) {
            delegate.updateBounds(delegate.width, delegate.height);
            delegate.view.invalidate();
        }
    }
}
