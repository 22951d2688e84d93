package app.history

import app.compat.ContentRepository
import app.favorites2.FavoriteListKind
import io.lift.app.nativeui.tv.history.NativeTvHistoryActivity

/** Reloads every row loaded so far (loadHistory does nothing once allLoaded is set). */
fun NativeTvHistoryActivity.refresh() {
    allLoaded = false
    loadHistory()
}

/** Takes [id] out of the [kind] list (true when it was removed). */
suspend fun ContentRepository.removeItem(kind: FavoriteListKind, id: String): Boolean = removeEntry(kind, id)
