/*
 * Fetches one page of a category from the owner's catalog repository. The owner's lastQuery is
 * read at call time, not when this object is created.
 */
package app.melnenia

import app.catalog.BrowseResult
import app.catalog.Category
import app.catalog.CatalogRepository

internal class PageLoadContinuation(
    private val owner: HomeFragment,
    private val source: Category,
) : suspend (Int) -> BrowseResult {
    override suspend fun invoke(page: Int) =
        (owner.deferredHelper.value as CatalogRepository).fetchPage(source, page, owner.lastQuery)
}
