package app.res

import android.util.SparseArray
import android.util.TypedValue
import java.util.WeakHashMap

/** The shared state of PlayerUtils.getColorStateList: its lock, its cache per key and id, and a TypedValue per thread. */
object ResourceCaches {
    @JvmField
    val cacheLock = Any()

    @JvmField
    val colorStateCaches = WeakHashMap<ColorStateListKey, SparseArray<ColorStateListCacheEntry>>(0)

    @JvmField
    val tempTypedValue = ThreadLocal<TypedValue>()
}
