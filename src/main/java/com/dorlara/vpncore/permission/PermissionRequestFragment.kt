/*
 * Gets the user's VPN consent for a caller. start answers at once if VpnService.prepare shows
 * consent was already given. Otherwise it adds a headless fragment, which checks again in onCreate
 * and launches the system consent screen. answer delivers the result, clears the listener and
 * removes the fragment. The two request overloads adapt that single Boolean into a plain callback
 * or into permission-style arrays and lists.
 */
package com.dorlara.vpncore.permission

import android.app.Activity
import android.content.pm.PackageManager
import android.net.VpnService
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Asks for the VPN consent: answers at once when it is already given, otherwise a headless fragment
 * shows the system consent screen and answers with its result, exactly once.
 */
class PermissionRequestFragment : Fragment() {

    /** The waiting callback the fragment answers. */
    fun interface ResultListener {
        fun onResult(granted: Boolean)
    }

    /** Java form of the callback. */
    fun interface Callback {
        fun onPermissionResult(granted: Boolean)
    }

    /** Form with the permission details: the VPN consent is the only permission asked. */
    fun interface DetailedCallback {
        fun onResult(
            allGranted: Boolean,
            grantResults: IntArray,
            granted: Boolean,
            deniedNames: List<String>,
            deniedCodes: List<Int>,
        )
    }

    /**
     * Set by start before the fragment is added; cleared by answer so the callback runs at most
     * once.
     */
    private var listener: ResultListener? = null

    /**
     * Registered as a property initializer, before the fragment is created, as the Activity Result
     * API requires.
     */
    private val consent = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        answer(it.resultCode == Activity.RESULT_OK)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checked again because consent may have been given between start and this fragment's
        // creation.
        val intent = VpnService.prepare(requireContext())
        if (intent == null) answer(true) else consent.launch(intent)
    }

    /**
     * The listener is cleared before it is called, so a second result does nothing; the fragment
     * then removes itself, allowing state loss because the activity may already be stopped.
     */
    private fun answer(granted: Boolean) {
        val l = listener ?: return
        listener = null
        l.onResult(granted)
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    companion object {
        private const val TAG = "vpn_permission_request"

        @JvmStatic
        fun request(activity: FragmentActivity, callback: Callback) {
            start(activity) { callback.onPermissionResult(it) }
        }

        @JvmStatic
        fun request(activity: FragmentActivity, callback: DetailedCallback) {
            start(activity) { granted ->
                val code = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
                val denied = if (granted) emptyList() else listOf(VPN_CONSENT)
                callback.onResult(granted, intArrayOf(code), granted, denied, if (granted) emptyList() else listOf(code))
            }
        }

        private const val VPN_CONSENT = "android.permission.BIND_VPN_SERVICE"

        private fun start(activity: FragmentActivity, listener: ResultListener) {
            // When consent is already given, this answers synchronously on the caller's thread and
            // adds no fragment.
            if (VpnService.prepare(activity) == null) {
                listener.onResult(true)
                return
            }
            // The transaction is posted to the main looper, so request may come from another
            // thread; commitAllowingStateLoss lets it go ahead after the activity has saved its
            // state.
            Handler(Looper.getMainLooper()).post {
                val fragment = PermissionRequestFragment()
                fragment.listener = listener
                activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
            }
        }
    }
}
