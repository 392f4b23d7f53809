package connection

import plugin.PluginKey

/** One server to try: [connectTimeout] in seconds; [serverPort] is null when the server lists none. */
data class ConnectionSpec(
    val name: String,
    val serverName: String,
    val serverPort: String?,
    val useUdp: Boolean,
    val connectTimeout: Int,
)

/** The servers one plugin tries, in order. */
data class ConnectionGroup(val plugin: PluginKey, val connections: List<ConnectionSpec>)
