package app.download2

import app.download.NativeDownloadRepo
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.delay

// Keeps refreshing the repository until none of the removed ids is listed any more.
suspend fun pollPendingItems(
    state: ObjectRef<Set<String?>>,
    repository: NativeDownloadRepo,
    excludedIds: Set<String?>
) {
    // An empty starting set means nothing is left to wait for, so no refresh is made.
    if (state.element.isEmpty()) return

    while (true) {
        val next = repository.refresh().map { it.id }.toSet()
        // The remaining ids are written back so the caller can still see them after a timeout.
        state.element = next intersect excludedIds
        if (state.element.isNotEmpty()) delay(250)
        if (state.element.isEmpty()) break
    }
}
