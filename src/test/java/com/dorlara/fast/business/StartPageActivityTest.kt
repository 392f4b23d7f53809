/*
 * Tests the start page's progress flow. A normal start ignores back presses, drives the progress
 * bar to 100, then opens MainActivity and finishes. With finish_start_page set, it only finishes.
 * A view-model test checks that fakeStartProgress makes startProgress return well inside the
 * configured startPageTime. The last test checks that bringing an app screen back to the
 * foreground starts StartPageActivity with finish_start_page once the policy is agreed.
 */
package com.dorlara.fast.business

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import com.dorlara.fast.ScreenTest
import com.dorlara.fast.util.AppInfoManager
import com.dorlara.fast.viewmodel.StartPageViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import store.AdStatsStore

@RunWith(RobolectricTestRunner::class)
class StartPageActivityTest : ScreenTest() {
    @Test
    fun progressRunsToTheEndIgnoringBackThenMainOpens() {
        val activity = Robolectric.buildActivity(StartPageActivity::class.java).setup().get()
        // Both key-down and key-up are sent so the whole back press is delivered, and the activity
        // must still not be finishing.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(activity.isFinishing)
        val next = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(100, activity.binding.progressBar.progress)
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun openedWithFinishStartPageItOnlyCloses() {
        val intent = Intent(RuntimeEnvironment.getApplication(), StartPageActivity::class.java).putExtra("finish_start_page", true)
        val activity = Robolectric.buildActivity(StartPageActivity::class.java, intent).setup().get()
        waitFor { activity.isFinishing.takeIf { it } }
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun fakeStartProgressRunsFastPastTwentyPercent() = runBlocking {
        // startPageTime is multiplied by 1000 and compared with elapsed milliseconds. With a
        // startPageTime of 5, the full run is 5000 ms and startProgress must return in under 3000
        // ms.
        val full = AppInfoManager.configuration.startPageTime * 1000L
        val viewModel = StartPageViewModel().apply { fakeStartProgress = true }
        val start = System.currentTimeMillis()
        viewModel.startProgress()
        assertTrue(System.currentTimeMillis() - start < full * 0.6)
        // Idling runs any updates posted to the main looper, so progress is read only after they
        // land.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(100, viewModel.progress.value)
    }

    @Test
    fun comingBackToTheForegroundOpensTheStartPageOnceAgreed() {
        AdStatsStore.put("agree_privacy_policy", true)
        val controller = Robolectric.buildActivity(QaActivity::class.java).setup()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertNull(app.nextStartedActivity)
        // pause().stop() then start() sends QaActivity to the background and back. That return is
        // what starts the start page, since nothing was started before it.
        controller.pause().stop()
        controller.start()
        val intent = app.nextStartedActivity
        assertEquals(StartPageActivity::class.java.name, intent.component?.className)
        assertTrue(intent.getBooleanExtra("finish_start_page", false))
    }
}
