/*
 * Walks a screen's view tree in two ways. One walk collects the texts of visible views. The other
 * paints each view into a BufferedImage at its parents' offsets minus their scroll, clipped to its
 * bounds: background first, then its image or progress, then its children on top. Text is wrapped
 * word by word using java.awt font metrics. Images are written to target/screens/<name>.png under
 * the working directory.
 */
package com.dorlara.fast

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import java.awt.Color
import java.awt.Font
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * Test helper: the visible texts of a screen, and a PNG of it drawn from its view tree (backgrounds,
 * images, texts, progress) with java.awt, as Robolectric's legacy graphics draw no pixels.
 */
object ScreenShots {
    fun texts(activity: Activity): List<String> =
        visible(activity.window.decorView).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }

    fun save(activity: Activity, name: String): File {
        val root = activity.window.decorView
        // maxOf with 1 keeps BufferedImage from rejecting a zero width or height when the window
        // has no size yet.
        val image = BufferedImage(maxOf(root.width, 1), maxOf(root.height, 1), BufferedImage.TYPE_INT_ARGB)
        val g = image.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
        draw(g, root, 0, 0)
        g.dispose()
        // mkdirs creates the folder when it is missing. An existing file with the same name is
        // overwritten.
        return File("target/screens/$name.png").also { it.parentFile.mkdirs(); ImageIO.write(image, "png", it) }
    }

    /**
     * A view that is not VISIBLE hides its whole subtree. The list is in drawing order, with each
     * parent before its children.
     */
    private fun visible(view: View): List<View> = if (view.visibility != View.VISIBLE) emptyList() else
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { visible(group.getChildAt(it)) } } ?: emptyList())

    private fun draw(g: Graphics2D, view: View, parentX: Int, parentY: Int) {
        // Zero-size views are skipped together with their children, since the clip would hide
        // everything inside them.
        if (view.visibility != View.VISIBLE || view.width == 0 || view.height == 0) return
        val x = parentX + view.left
        val y = parentY + view.top
        // The clip is saved here and restored at the end, so each clipRect narrows only this view
        // and its subtree.
        val clip = g.clip
        if (view is TextView) text(g, view, x, y)
        g.clipRect(x, y, view.width, view.height)
        fill(g, view.background, x, y, view.width, view.height)
        when (view) {
            is ImageView -> fill(g, view.drawable, x + view.paddingLeft, y + view.paddingTop,
                view.width - view.paddingLeft - view.paddingRight, view.height - view.paddingTop - view.paddingBottom)
            is ProgressBar -> if (!view.isIndeterminate && view.max > 0) {
                // A translucent track, then a green fill in proportion to progress. For example,
                // progress 30 of max 100 on a 200 px bar fills 60 px.
                g.color = Color(0x44FFFFFF, true); g.fillRect(x, y, view.width, view.height)
                g.color = Color(0xFF4CAF50.toInt(), true); g.fillRect(x, y, view.width * view.progress / view.max, view.height)
            }
        }
        // Children are shifted back by this view's scroll, so content scrolled down by 100 px is
        // drawn 100 px higher.
        if (view is ViewGroup) for (i in 0 until view.childCount) draw(g, view.getChildAt(i), x - view.scrollX, y - view.scrollY)
        g.clip = clip
    }

    private fun fill(g: Graphics2D, drawable: Drawable?, x: Int, y: Int, w: Int, h: Int) {
        // current resolves container drawables, such as state lists, to the drawable shown now.
        // Types outside the three below draw nothing, and a GradientDrawable with no solid colour
        // also draws nothing.
        val d = drawable?.current ?: return
        when (d) {
            is ColorDrawable -> { g.color = Color(d.color, true); g.fillRect(x, y, w, h) }
            is GradientDrawable -> d.color?.defaultColor?.let { g.color = Color(it, true); g.fillRoundRect(x, y, w, h, 16, 16) }
            is BitmapDrawable -> d.bitmap?.let { g.drawImage(image(it), x, y, w, h, null) }
        }
    }

    private fun image(bitmap: Bitmap): BufferedImage {
        // Copies the bitmap's pixels as ARGB ints, with a row stride equal to the width.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return BufferedImage(bitmap.width, bitmap.height, BufferedImage.TYPE_INT_ARGB)
            .also { it.setRGB(0, 0, bitmap.width, bitmap.height, pixels, 0, bitmap.width) }
    }

    private fun text(g: Graphics2D, view: TextView, x: Int, y: Int) {
        g.color = Color(view.currentTextColor, true)
        // textSize is in px and is used directly as the font size, with a floor of 8.
        g.font = Font(Font.SANS_SERIF, Font.PLAIN, maxOf(view.textSize.toInt(), 8))
        val metrics = g.fontMetrics
        // Robolectric measures text narrower than java.awt: one-line texts are not wrapped, but
        // centred on the view when they are centred or too wide for it.
        val single = view.lineCount <= 1
        val width = if (single) Int.MAX_VALUE else view.width - view.paddingLeft - view.paddingRight
        val centre = single && (view.gravity and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.CENTER_HORIZONTAL ||
            metrics.stringWidth(view.text.toString()) > view.width)
        // java.awt ascent is positive, so this is the first baseline: top padding plus ascent,
        // moved up by the view's scroll.
        var lineY = y + view.paddingTop + metrics.ascent - view.scrollY
        // Centres the ascent-to-descent box. For example, height 40, ascent 12 and descent 4 give
        // a baseline at y + 24.
        if (single && view.gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.CENTER_VERTICAL) lineY = y + (view.height + metrics.ascent - metrics.descent) / 2
        // Each newline starts a paragraph. Splitting on single spaces turns runs of spaces into
        // empty words, so those spaces are kept.
        for (paragraph in view.text.toString().split('\n')) {
            var line = ""
            for (word in paragraph.split(' ')) {
                val next = if (line.isEmpty()) word else "$line $word"
                // A line breaks only when it already holds a word, so a single word wider than the
                // limit still gets a line of its own.
                if (metrics.stringWidth(next) > width && line.isNotEmpty()) {
                    g.drawString(line, x + view.paddingLeft, lineY); lineY += metrics.height; line = word
                } else line = next
            }
            // For example, a 120 px line in a 200 px view starts at x + 40. Otherwise the line
            // starts at the left padding.
            val lineX = if (centre) x + (view.width - metrics.stringWidth(line)) / 2 else x + view.paddingLeft
            g.drawString(line, lineX, lineY); lineY += metrics.height
        }
    }
}
