package corners;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.view.View;

/**
 * Corner radii, border and drawing tools of a rounded view, filled in by the view.
 */
public class CornerDelegateImpl implements CornerDelegate {
    public Context context;
    public View view;
    /** Corner radii in pixels for Path.addRoundRect: top-left, top-right, bottom-right, bottom-left (x, y each). */
    public float[] radii;
    /** The radii of the border path, which runs half a stroke inside the bounds. */
    public float[] strokeRadii;
    public Paint paint;
    public RectF layerBounds;
    public RectF strokeBounds;
    public RectF fullBounds;
    public Path clipPath;
    public Path maskPath;
    public Xfermode xfermode;
    public int strokeColor;
    public float strokeWidth;
    public float topLeftRadius;
    public float topRightRadius;
    public float bottomLeftRadius;
    public float bottomRightRadius;
    public int width;
    public int height;

    /** Recomputes the bounds and radii for a view of w by h pixels. */
    public void updateBounds(int w, int h) {
        width = w;
        height = h;
        layerBounds.set(0, 0, w, h);
        fullBounds.set(0, 0, w, h);
        float half = strokeWidth / 2;
        strokeBounds.set(half, half, w - half, h - half);
        float[] corners = {topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius};
        for (int i = 0; i < 4; i++) {
            radii[2 * i] = radii[2 * i + 1] = corners[i];
            strokeRadii[2 * i] = strokeRadii[2 * i + 1] = Math.max(0, corners[i] - half);
        }
    }
}
