/*
 * Tests ReportActivity, which is started with a VpsInfo under vps_info and a dis_connected flag.
 * The report helper builds and sets up each activity and records its controller, and closeReports
 * destroys every recorded controller after each test. The tests check the success and failure
 * labels and the node and back navigation. They also cover the rating dialog that appears once
 * connect_success_number is already 1, and a BeyondMaxVpnConnect event that finishes an open
 * report but not one opened afterwards.
 */
package com.dorlara.fast.business

import android.content.Intent
import android.os.Looper
import app.dialog.RatingDialog
import com.dorlara.fast.ScreenTest
import com.dorlara.fast.data.bean.api.VpsList
import com.dorlara.fast.data.bean.event.Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.android.controller.ActivityController
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import store.AdStatsStore

@RunWith(RobolectricTestRunner::class)
class ReportActivityTest : ScreenTest() {
    private val vps = VpsList.VpsInfo("us-1", "10.0.0.8", "us", 10, "free", "us-1", "United States", "tcp:443", "udp:1194", 120)

    private val controllers = mutableListOf<ActivityController<ReportActivity>>()

    private fun report(disconnected: Boolean = false) = Robolectric.buildActivity(
        ReportActivity::class.java, Intent().putExtra("vps_info", vps).putExtra("dis_connected", disconnected)
    ).setup().also { controllers += it }.get()

    // Reports left open would keep receiving events in later tests.
    @After
    fun closeReports() = controllers.forEach { it.pause().stop().destroy() }

    @Test
    fun showsTheResultAndItsControlsWork() {
        val activity = report()
        val b = activity.binding
        assertEquals(listOf("Successful", "120ms", "10.0.0.8", "us-1"),
            listOf(b.tvStatus, b.tvPing, b.tvIp, b.tvAlias).map { it.text.toString() })
        // With no stored connect_success_number the report shows no dialog, unlike
        // theSecondSuccessAsksForARating, which stores 1 first.
        assertNull(ShadowDialog.getLatestDialog())
        b.ivNode.performClick()
        assertEquals(NodeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)

        val failed = report(disconnected = true)
        assertEquals("Failure", failed.binding.tvStatus.text.toString())
        assertEquals("-", failed.binding.tvPing.text.toString())
        failed.binding.navigationView.updateLeftIcon().performClick()
        assertTrue(failed.isFinishing)
    }

    @Test
    fun theSecondSuccessAsksForARating() {
        AdStatsStore.putInt("connect_success_number", 1)
        val activity = report()
        val dialog = ShadowDialog.getLatestDialog() as RatingDialog
        // A rating of 3 leads to an ACTION_SENDTO intent, while a rating of 5 opens the store
        // details page through a market: URI.
        dialog.ratingCallback!!.invoke(3)
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).nextStartedActivity.action)
        dialog.ratingCallback!!.invoke(5)
        assertEquals("market://details?id=com.dorlara.fast", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun maxConnectTimeCloseIsHandledOnce() {
        val activity = report()
        Event.BeyondMaxVpnConnect.init(true)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        // A report opened after the event has been handled stays open, so the event takes effect
        // only once.
        assertTrue(!report().isFinishing)
    }
}
