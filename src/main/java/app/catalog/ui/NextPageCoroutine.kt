package app.catalog.ui

import io.lift.app.R
import android.widget.Toast
import app.media2.SectionItem
import java.util.concurrent.CancellationException

internal suspend fun NativeCatalogFragment.loadNextPage(section: SectionItem, page: Int) {
    try {
        val result = fetchPage(section, page, 20)

        // Skip if the section changed or loadedCount has moved since this page was requested, so
        // one page is never appended twice.
        if (selectedCategory?.b != section.b || loadedCount != page) return
        if (result.a.isNotBlank()) {
            searchQuery = result.a
        }
        loadedCount = result.d
        totalCount = result.c

        val existingUrls = visibleItems.mapTo(HashSet()) { it.a }
        // add() also drops repeats within the new page itself
        val newItems = result.b.filter { existingUrls.add(it.a) }
        val sectionWasEmpty = visibleItems.isEmpty()
        visibleItems = visibleItems + newItems
        // The first non-empty page needs a full category render; later pages only push new items
        // into the grid.
        if (sectionWasEmpty && newItems.isNotEmpty()) {
            renderCategory(section, visibleItems)
        } else {
            categoryCount.text = getString(R.string.catalog_count, totalCount)
            gridRenderer.setItems(newItems)
        }
        catalogGrid.post { updateChannelHint() }
    } catch (error: CancellationException) {
        throw error
    } catch (_: Throwable) {
        Toast.makeText(
            requireContext().applicationContext,
            "Не удалось загрузить следующие карточки",
            Toast.LENGTH_SHORT
        ).show()
    }
}
