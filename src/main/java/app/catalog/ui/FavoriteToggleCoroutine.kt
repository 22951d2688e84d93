/*
 * Runs a suspending favorite change for a catalog item and, when it reports success, reloads the
 * catalog data and drops the item from the grid if its section is still the one shown. A false
 * result and an exception each end in a short toast. Whatever the outcome, loadInProgress is
 * cleared before focus is restored.
 */
package app.catalog.ui

import android.widget.Toast
import app.catalog.CatalogItem
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import java.util.concurrent.CancellationException

internal suspend fun NativeCatalogFragment.toggleFavorite(
    action: suspend () -> Boolean,
    section: NativeTvFavoriteCategory,
    item: CatalogItem
) {
    try {
        if (action()) {
            // A blank query is passed as null.
            catalogData = catalogRepository().loadSection(searchQuery.takeIf { it.isNotBlank() })
            if (selectedCategory?.id == section.id) {
                removeShownItem(item)
            }
        } else {
            Toast.makeText(
                requireContext().applicationContext,
                "Не удалось удалить материал",
                Toast.LENGTH_SHORT
            ).show()
        }
    } catch (error: CancellationException) {
        // Cancellation is rethrown so it stops the coroutine instead of being shown as a failed
        // update.
        throw error
    } catch (_: Exception) {
        Toast.makeText(
            requireContext().applicationContext,
            "Не удалось обновить избранное",
            Toast.LENGTH_SHORT
        ).show()
    } finally {
        loadInProgress = false
        // Focus is requested only while the coroutine is still active and the fragment still has a
        // view, since cancellation or detaching can also reach this block.
        if (currentCoroutineContext().isActive && isAdded && view != null) {
            requestScreenFocus()
        }
    }
}
