/*
 * Exercises three dialogs on a plain AppCompatActivity. CommonDialog is checked for its title, its
 * width, and its cancel and confirm buttons. InlandDialog is checked for ignoring back and for
 * closing on its OK button. RatingDialog is checked for its five-star bar. Callbacks are set
 * before show and observed through local counters or flags.
 */
package com.dorlara.fast.ui

import android.view.KeyEvent
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.dialog.CommonDialog
import app.dialog.InlandDialog
import app.dialog.RatingDialog
import com.dorlara.fast.R
import com.dorlara.fast.ui.view.RatingBarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DialogsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun commonDialogShowsTitleCancelSkipsAndConfirmRunsCallback() {
        var confirmed = 0
        val dialog = CommonDialog(activity).apply { confirmCallback = { confirmed++ } }
        dialog.show()
        assertEquals(activity.getString(R.string.reconnect_title), dialog.binding.tvTitle.text.toString())
        // 70% of the screen width
        val screen = activity.resources.displayMetrics.widthPixels
        // On a 1080 px wide screen the dialog must be (1080 * 0.7f).toInt() = 756 px wide.
        assertEquals((screen * 0.7f).toInt(), dialog.window!!.attributes.width)

        dialog.binding.tvCancel.performClick()
        assertFalse(dialog.isShowing)
        // Cancel closes without calling back, so confirmed stays 0, and the same dialog can then
        // be shown again.
        assertEquals(0, confirmed)

        dialog.show()
        dialog.binding.tvConfirm.performClick()
        assertFalse(dialog.isShowing)
        assertEquals(1, confirmed)
    }

    @Test
    fun inlandDialogIgnoresBackAndOkClosesThenRunsCallback() {
        var ok = false
        // The callback records whether the dialog was already closed when it ran, so ok proves the
        // close happens before the callback.
        val dialog = InlandDialog(activity).apply { confirmCallback = { ok = !isShowing } }
        dialog.show()
        dialog.onKeyUp(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // Both the key-up path and onBackPressed are tried, since either could close a dialog.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)

        dialog.binding.btOk.performClick()
        assertFalse(dialog.isShowing)
        assertTrue(ok)
    }

    @Test
    fun ratingDialogStarTapFillsStarsAndReportsRating() {
        var rating = 0
        val dialog = RatingDialog(activity).apply { ratingCallback = { rating = it } }
        dialog.show()
        val bar = dialog.binding.ratingBar as RatingBarView
        assertEquals(5, bar.childCount)

        // Child 3 is the fourth star, so the rating is 4 and the first four stars hold
        // starFillDrawable, compared by identity.
        bar.getChildAt(3).performClick()
        assertEquals(4, rating)
        assertFalse(dialog.isShowing)
        val filled = (0 until 5).map { (bar.getChildAt(it) as ImageView).drawable === bar.starFillDrawable }
        assertEquals(listOf(true, true, true, true, false), filled)
    }
}
