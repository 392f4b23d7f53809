/*
 * Robolectric screen test for PositionActivity. It waits out the app's own start-up location
 * fetch, then seeds AppInfoManager.location and starts the activity. It checks that the IP and
 * city labels show the seeded values. Clicking the right navigation button triggers a refresh, and
 * the test waits until the view model's loading flag ends false and the IP label shows the fetched
 * address. Clicking the left button must then finish the activity.
 */
package com.dorlara.fast.business

import android.os.Looper
import android.view.View
import com.dorlara.fast.ScreenTest
import com.dorlara.fast.data.bean.api.Location
import com.dorlara.fast.data.bean.event.Event
import com.dorlara.fast.util.AppInfoManager
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PositionActivityTest : ScreenTest() {
    @Test
    fun showsTheCachedLocationAndRefreshFetchesItAgain() {
        // The app's own location fetch at start settles first (it ends by posting a LocationEvent).
        EventBus.getDefault().removeStickyEvent(Event.LocationEvent::class.java)
        // runCatching swallows a timeout from waitFor(5), so the test carries on even when no
        // LocationEvent arrives in that time.
        runCatching { waitFor(5) { EventBus.getDefault().getStickyEvent(Event.LocationEvent::class.java) } }
        AppInfoManager.location = Location("JP", "Japan", "Kanto", "Tokyo", "10.1.2.3", "35.6", "139.7")
        val activity = Robolectric.buildActivity(PositionActivity::class.java).setup().get()
        val b = activity.binding
        // Idling the main looper runs the work posted during setup, so the labels hold the seeded
        // values before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(b.tvIp.text.contains("10.1.2.3"))
        assertTrue(b.tvCity.text.contains("Tokyo"))
        val loading = mutableListOf<Boolean?>()
        // Every emitted value is recorded, so the wait below can look at the last one even when an
        // intermediate true never arrives.
        activity.viewModel.loadingLiveData.observeForever { loading += it }
        b.navigationView.getRightFunctionView().performClick()
        // postValue may fold the true into the false when the fetch is quick: wait for the fetched address.
        waitFor { loading.takeIf { it.last() == false && b.tvIp.text.contains("127.0.0.1") } }
        assertEquals(View.GONE, b.pbLoading.visibility)
        b.navigationView.getLeftFunctionView().performClick()
        assertTrue(activity.isFinishing)
    }
}
