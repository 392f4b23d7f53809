/*
 * Checks PermissionRequestFragment against the VPN consent screen.
 * ShadowVpnService.setPrepareResult chooses whether prepare returns a consent intent or null.
 * answerConsent runs the looper, takes the started consent activity and delivers its result, so
 * each request is answered in turn.
 */
package com.dorlara.vpncore

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.dorlara.openvpn.OpenVpn
import com.dorlara.vpncore.base.VPN.VPNState
import com.dorlara.vpncore.permission.PermissionRequestFragment
import connection.ConnectionGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService
import vpnstate.VpnStateStore

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionRequestFragmentTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun answerConsent(resultCode: Int) {
        // The fragment is attached and starts the consent activity only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        // The intent with action "consent" is the one given to setPrepareResult, confirming that
        // the fragment launched it.
        val consent = shadowOf(activity).nextStartedActivityForResult
        assertEquals("consent", consent.intent.action)
        shadowOf(activity).receiveResult(consent.intent, resultCode, null)
        // Runs the looper again so the result reaches the fragment and its callback fires before
        // the caller checks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun consentScreenAnswersEachCallbackOnce() {
        ShadowVpnService.setPrepareResult(Intent("consent"))
        val results = mutableListOf<Boolean>()
        PermissionRequestFragment.request(activity, PermissionRequestFragment.Callback { results.add(it) })
        answerConsent(Activity.RESULT_OK)
        // The five-argument form reports all granted, one code, granted true and no names.
        PermissionRequestFragment.request(activity) { all, codes, granted, names, _ -> results.add(all && granted && codes.size == 1 && names.isEmpty()) }
        answerConsent(Activity.RESULT_OK)
        // With prepare returning null, the third request is answered without any consent screen.
        ShadowVpnService.setPrepareResult(null)
        PermissionRequestFragment.request(activity, PermissionRequestFragment.Callback { results.add(it) })
        // Exactly three results, so no earlier callback ran again when a later request was made.
        assertEquals(listOf(true, true, true), results)
    }

    @Test
    fun refusedConsentFailsTheConnect() {
        VpnStateStore.setState(VPNState.NOT_CONNECTED)
        ShadowVpnService.setPrepareResult(Intent("consent"))
        // Dispatchers.Main posts to the main looper, so autoConnect first runs inside
        // answerConsent's first idle().
        val job = CoroutineScope(Dispatchers.Main).launch {
            VpnHelper(activity.application).autoConnect(activity, listOf(ConnectionGroup(OpenVpn, emptyList())))
        }
        answerConsent(Activity.RESULT_CANCELED)
        // A cancelled consent ends the connect job and leaves the state CONNECT_FAIL.
        assertEquals(true, job.isCompleted)
        assertEquals(VPNState.CONNECT_FAIL, VpnStateStore.lastState)
    }
}
