package app.cache

import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope

class TableFlusher(
    internal val inputNames: Array<String>,
    internal val store: TryMirrorsContinuation,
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
        store.writer.flush(names)
        val registry = store.registry

        // Snapshot the entries under the lock so they can be walked without it.

        val listeners = registry.lock.withLock {
            registry.entries.values.toList()
        }

        for (listener in listeners) {
            // Only the observer reference is read; nothing is called on it.
            listener.observer
        }
    }
}
