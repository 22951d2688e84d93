/*
 * Deletes one history row from the store, mirrors that removal in the activity's in-memory list,
 * counters and focus, and then asks the activity to reload. The in-memory list is only changed
 * after the store reports a successful removal. Whatever the outcome, the finally block re-enables
 * the delete button and clears allLoaded. It then reloads only while the coroutine and the
 * activity are still alive.
 */
package app.history

import android.widget.ImageButton
import android.widget.Toast
import io.lift.app.nativeui.tv.history.NativeTvHistoryActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import app.favorites2.FavoriteListKind
import kotlin.coroutines.coroutineContext

class HistoryDeleteContinuation(
    private val activity: NativeTvHistoryActivity,
    private val item: TvHistoryRow,
    private val deleteButton: ImageButton
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val removed = activity.viewModel.value.store.removeItem(
                FavoriteListKind.HISTORY,
                item.item.id
            )

            // A false result leaves the UI untouched here, but the finally block below still
            // re-enables the button and reloads.
            if (!removed) return

            val itemIndex = activity.items.indexOfFirst {
                it.item.id == item.item.id
            }

            // An index of -1 means the row is no longer in activity.items, so only the reload in
            // finally changes what is shown.
            if (itemIndex >= 0) {
                val list = activity.list
                // Focus is read before updateItems replaces the list, so the deleted row's old
                // index can be passed on for refocusing; null skips focus restore.
                val hadFocus = list.hasFocus()

                val items = activity.items
                val updated = items.filter {
                    it.item.id != item.item.id
                }

                // Both counters are clamped at zero, so deleting while a count is already 0 leaves
                // it at 0 instead of -1.
                activity.loadedCount--

                if (activity.loadedCount < 0) activity.loadedCount = 0

                activity.totalCount--

                if (activity.totalCount < 0) activity.totalCount = 0

                activity.updateItems(
                    updated,
                    if (hadFocus) itemIndex else null
                )
            }
        } catch (e: CancellationException) {
            // Rethrown so cancellation propagates instead of being reported to the user as a
            // failed delete.
            throw e
        } catch (e: Exception) {
            Toast.makeText(
                activity.applicationContext,
                "Не удалось удалить запись из истории",
                Toast.LENGTH_SHORT
            ).show()
        } finally {
            deleteButton.isEnabled = true
            // Cleared so the activity does not treat the history as fully loaded before the reload
            // below.
            activity.allLoaded = false

            // The reload is skipped once the coroutine is cancelled or the activity is finishing
            // or destroyed.
            if (
                coroutineContext.isActive &&
                !activity.isFinishing &&
                !activity.isDestroyed
            ) {
                activity.loadHistory()
            }
        }
    }
}
