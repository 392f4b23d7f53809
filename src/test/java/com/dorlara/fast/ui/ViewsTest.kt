/*
 * Builds NavigationView and RatingBarView from attribute sets and checks what they show. The resId
 * helper uses Robolectric's shadow to read which resource each ImageView's drawable was created
 * from. NavigationView is checked with all attributes, with none, and with an icon set from code.
 * RatingBarView is checked with a star count, two drawables and an image size.
 */
package com.dorlara.fast.ui

import android.app.Activity
import android.widget.ImageView
import com.dorlara.fast.R
import com.dorlara.fast.ui.view.NavigationView
import com.dorlara.fast.ui.view.RatingBarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ViewsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Gives null for an ImageView with no drawable, so a comparison with an id fails instead of
     * throwing.
     */
    private fun ImageView.resId() = drawable?.let { shadowOf(it).createdFromResId }

    @Test
    fun navigationViewTakesTitleAndIconsFromItsAttributes() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.navTitle, "Servers")
            .addAttribute(R.attr.navLeftIcon, "@drawable/i_back")
            .addAttribute(R.attr.navRightIcon, "@drawable/i_refresh")
            .addAttribute(R.attr.navTitleIcon, "@drawable/i_node")
            .build()
        val nav = NavigationView(activity, attrs)
        assertEquals("Servers", nav.binding.tvTitle.text.toString())
        assertEquals(R.drawable.i_back, nav.binding.ivLeft.resId())
        assertEquals(R.drawable.i_refresh, nav.binding.ivRight.resId())
        assertEquals(R.drawable.i_node, nav.binding.ivTitle.resId())
        // The no-argument updateLeftIcon hands back the left ImageView itself, and
        // rightFunctionView is the right one, so callers can attach clicks to them.
        assertSame(nav.binding.ivLeft, nav.updateLeftIcon())
        assertSame(nav.binding.ivRight, nav.rightFunctionView)
        // an icon given in code replaces the one from XML
        NavigationView.updateLeftIcon(nav, R.drawable.i_close, 0)
        assertEquals(R.drawable.i_close, nav.binding.ivLeft.resId())
    }

    @Test
    fun navigationViewWithoutAttributesShowsTheSettingsIconOnly() {
        val nav = NavigationView(activity, Robolectric.buildAttributeSet().build())
        assertEquals("", nav.binding.tvTitle.text.toString())
        assertEquals(R.mipmap.i_setting, nav.binding.ivLeft.resId())
        assertNull(nav.binding.ivRight.drawable)
        assertNull(nav.binding.ivTitle.drawable)
    }

    @Test
    fun ratingBarViewBuildsItsStarsFromItsAttributes() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.starCount, "3")
            .addAttribute(R.attr.starEmpty, "@drawable/star_empty")
            .addAttribute(R.attr.starFill, "@drawable/star_fill")
            .addAttribute(R.attr.starImageSize, "30px")
            .build()
        val bar = RatingBarView(activity, attrs)
        assertEquals(3, bar.childCount)
        val star = bar.getChildAt(0) as ImageView
        // The 30px size reaches each star unconverted as its layout width.
        assertEquals(30, star.layoutParams.width)
        assertEquals(R.drawable.star_empty, star.resId())
        assertEquals(R.drawable.star_fill, shadowOf(bar.starFillDrawable).createdFromResId)
    }
}
