/*
 * Builds the single notification the VPN service shows: a title for each VPNState, traffic text
 * only when connected, and a tap action when an activity class is registered. VpnStatusService
 * posts every version under NOTIFICATION_ID, so each update replaces the previous one.
 */
package com.dorlara.vpncore.impl

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.netmonitor.TrafficMonitor
import com.dorlara.fast.R
import com.dorlara.vpncore.base.VPN.VPNState
import registry.VpnRegistry

/** The VPN service's foreground notification: the state, and the traffic while connected. */
object DefaultNotificationFactory {
    const val CHANNEL_ID = "vpn_status"
    /**
     * Shared by startForeground and every later notify.
     */
    const val NOTIFICATION_ID = 0x7670

    @Volatile
    var notificationIcon: Int = 0

    /** [deltaIn]/[deltaOut] are the bytes of the last second, shown as speeds. */
    fun create(
        context: Context,
        state: VPNState,
        totalIn: Long = 0,
        totalOut: Long = 0,
        deltaIn: Long = 0,
        deltaOut: Long = 0,
    ): Notification {
        val res = context.resources
        // Channels exist only from Android O on. Creating an existing channel again is allowed, so
        // calling this on every update is fine; IMPORTANCE_LOW shows the notification without
        // sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, res.getString(R.string.vpn_channel_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        val title = res.getString(
            when (state) {
                VPNState.CONNECTING -> R.string.vpn_state_connecting
                VPNState.CONNECTED -> R.string.vpn_state_connected
                VPNState.DISCONNECTING -> R.string.vpn_state_disconnecting
                VPNState.CONNECT_FAIL -> R.string.vpn_state_connect_fail
                VPNState.NOT_CONNECTED -> R.string.vpn_state_not_connected
            }
        )
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(notificationIcon)
            .setContentTitle(title)
            .setOngoing(state != VPNState.NOT_CONNECTED && state != VPNState.CONNECT_FAIL)
            .setOnlyAlertOnce(true)
        if (state == VPNState.CONNECTED) {
            // The values are passed as total in, speed in, total out, speed out; the boolean
            // selects the per-second form for the deltas.
            builder.setContentText(
                res.getString(
                    R.string.vpn_traffic,
                    TrafficMonitor.formatTraffic(totalIn, false, res),
                    TrafficMonitor.formatTraffic(deltaIn, true, res),
                    TrafficMonitor.formatTraffic(totalOut, false, res),
                    TrafficMonitor.formatTraffic(deltaOut, true, res),
                )
            )
        }
        // With no registered activity class, tapping does nothing. SINGLE_TOP reuses the activity
        // if it is already on top, and FLAG_IMMUTABLE is required for PendingIntents on newer
        // Android.
        VpnRegistry.activityClass?.let {
            val intent = Intent(context, it).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE))
        }
        return builder.build()
    }
}
