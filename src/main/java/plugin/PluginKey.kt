package plugin

/** The key of a VPN plugin; two keys with the same name are the same plugin. */
open class PluginKey(val name: String) {
    override fun equals(other: Any?): Boolean = other is PluginKey && other.name == name

    override fun hashCode(): Int = name.hashCode()

    override fun toString(): String = name
}
