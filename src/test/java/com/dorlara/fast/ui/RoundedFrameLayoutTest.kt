/*
 * Checks that RoundedFrameLayout's corner delegate reads the four rfl_ radius attributes and sizes
 * its bounds to the laid-out view. It also checks that a stroke insets the bounds and every radius
 * by half the stroke width, and that setRadius sets all corners at once.
 */
package com.dorlara.fast.ui

import android.app.Activity
import com.dorlara.fast.R
import com.dorlara.fast.ui.roundcorners.RoundedFrameLayout
import corners.CornerDelegateImpl
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RoundedFrameLayoutTest {
    @Test
    fun cornersComeFromAttributesAndFollowTheSizeAndStroke() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.rfl_bottomLeftRadius, "1px")
            .addAttribute(R.attr.rfl_bottomRightRadius, "2px")
            .addAttribute(R.attr.rfl_topLeftRadius, "3px")
            .addAttribute(R.attr.rfl_topRightRadius, "4px")
            .build()
        val layout = RoundedFrameLayout(activity, attrs)
        val corners = layout.corners as CornerDelegateImpl
        layout.layout(0, 0, 100, 50)
        // radii holds x and y pairs clockwise from the top-left: top-left 3, top-right 4,
        // bottom-right 2, bottom-left 1.
        assertArrayEquals(floatArrayOf(3f, 3f, 4f, 4f, 2f, 2f, 1f, 1f), corners.radii, 0f)
        assertEquals(100f, corners.fullBounds.right, 0f)

        val density = activity.resources.displayMetrics.density
        // setStrokeWidth is given dp, so 2 / density is 2 px. Half of it, 1 px, moves the left
        // edge to 1 and the bottom to 50 - 1 = 49. It also lowers each radius by 1, leaving 0 for
        // the 1 px corner.
        layout.setStrokeWidth(2 / density) // 2 px
        assertEquals(1f, corners.strokeBounds.left, 0.001f)
        assertEquals(49f, corners.strokeBounds.bottom, 0.001f)
        assertArrayEquals(floatArrayOf(2f, 2f, 3f, 3f, 1f, 1f, 0f, 0f), corners.strokeRadii, 0.001f)
        layout.setRadius(10 / density) // 10 px everywhere
        assertArrayEquals(FloatArray(8) { 10f }, corners.radii, 0.001f)
    }
}
