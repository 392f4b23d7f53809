package factory

import android.content.Context
import com.dorlara.vpncore.base.VPN
import plugin.PluginKey

/** A VPN plugin as VpnRegistry finds it through ServiceLoader (META-INF/services/factory.VpnFactory). */
interface VpnFactory {
    fun createVpn(): VPN

    val pluginKey: PluginKey

    fun initialize(context: Context)
}
