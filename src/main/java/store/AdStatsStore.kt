package store

import com.tencent.mmkv.MMKV

/** The app's one key-value store; `kv` is set at App start (Java reads the static field). */
object AdStatsStore {
    lateinit var kv: MMKV

    fun put(key: String, value: Any?): Boolean = when (value) {
        is String -> kv.encode(key, value)
        is Boolean -> kv.encode(key, value)
        is Int -> kv.encode(key, value)
        is Long -> kv.encode(key, value)
        is Float -> kv.encode(key, value)
        is Double -> kv.encode(key, value)
        else -> false
    }

    fun putInt(key: String, value: Int): Boolean = kv.encode(key, value)

    fun putString(key: String, value: String?): Boolean = kv.encode(key, value)

    fun getString(key: String): String? = kv.decodeString(key, null)
}
