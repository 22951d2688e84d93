package app.imageutil

import java.util.Collections

object MapUtil {
    /** A read-only copy that keeps the entries' order. */
    @JvmStatic
    fun <K, V> toImmutable(map: Map<K, V>): Map<K, V> = when (map.size) {
        0 -> emptyMap()
        else -> Collections.unmodifiableMap(LinkedHashMap(map))
    }
}
