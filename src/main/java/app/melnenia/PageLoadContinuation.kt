package app.melnenia

import app.catalog.Category

internal class PageLoadContinuation(
    private val owner: HomeFragment,
    private val source: Category,
) {
    /**
     * The query is read at call time, so each page uses the owner's latest search rather than the
     * one at construction.
     */
    suspend operator fun invoke(page: Int) =
        (owner.repository.value).fetchPage(source, page, owner.lastQuery)
}
