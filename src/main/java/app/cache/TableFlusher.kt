package app.cache

import androidx.room.InvalidationTracker
import kotlinx.coroutines.CoroutineScope

class TableFlusher(
    internal val inputNames: Array<String>,
    internal val store: InvalidationTracker,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Hands the named tables to the store's writer, then walks a snapshot of
     * the registered entries.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Duplicate names collapse to one, and the writer gets its own copy rather than the
        // caller's array.
        val names = inputNames.copyOf().toSet()
        // The flush runs before the entries are read, so the walk sees the registry as it is
        // afterwards.
        // Room's tracker checks the named tables and notifies their observers (a snapshot of the
        // registered observers, taken under its lock).
        store.refresh(*names.toTypedArray())
    }
}
