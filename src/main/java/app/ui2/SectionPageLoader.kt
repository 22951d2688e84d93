package app.ui2

import app.catalog.BrowseResult
import app.catalog.Category

/**
 * The next page of a home section for its AutoLoadController: the category's page, asked first
 * from the API base the home load answered from.
 */
class SectionPageLoader(
    private val controller: HomeScreenController,
    private val category: Category,
) : suspend (Int) -> BrowseResult {
    override suspend fun invoke(page: Int): BrowseResult =
        controller.cache.fetchPage(category, page, controller.searchQuery.ifBlank { null })
}
