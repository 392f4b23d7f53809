package com.dorlara.vpncore.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import kotlinx.coroutines.CompletableDeferred

/**
 * One binding to a service; [bind] suspends until the service is connected, and [binder] is the
 * service's binder turned into [T] by [converter] (null while unbound).
 */
@Suppress("UNCHECKED_CAST")
class ServiceBindHolder<T>(
    context: Context,
    private val converter: (IBinder) -> T = { it as T },
) {
    private val context: Context = context.applicationContext ?: context

    @Volatile
    var binder: T? = null
        private set

    private var connection: ServiceConnection? = null

    fun isBound(): Boolean = binder != null

    /** Returns false when the service cannot be bound or gives no binder. */
    suspend fun bind(intent: Intent): Boolean {
        val connected = CompletableDeferred<Boolean>()
        val conn = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                binder = service?.let(converter)
                connected.complete(binder != null)
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                binder = null
            }

            override fun onNullBinding(name: ComponentName?) {
                binder = null
                connected.complete(false)
            }
        }
        connection = conn
        if (!context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
            connection = null
            return false
        }
        return connected.await()
    }

    fun unbind() {
        val conn = connection ?: return
        connection = null
        binder = null
        context.unbindService(conn)
    }
}
