package registry

import android.app.Activity
import android.content.Context
import factory.VpnFactory
import plugin.PluginKey
import java.util.ServiceLoader

/** The plugins on the class path and the activity the VPN notification opens. */
object VpnRegistry {
    @Volatile
    var activityClass: Class<out Activity>? = null

    val factories: List<VpnFactory> by lazy {
        ServiceLoader.load(VpnFactory::class.java, VpnFactory::class.java.classLoader).toList()
    }

    fun factory(key: PluginKey): VpnFactory? = factories.firstOrNull { it.pluginKey == key }

    fun initialize(context: Context) {
        factories.forEach { it.initialize(context) }
    }
}
