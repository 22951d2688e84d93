package app.catalog3

import androidx.recyclerview.widget.RecyclerView

/**
 * Pages the catalog while its grid scrolls: each scroll asks CatalogFragment for the next page,
 * which loadMoreIfNeeded requests only near the end of the loaded items.
 */
class CatalogScrollListener(private val fragment: CatalogFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dx != 0 || dy != 0) {
            fragment.loadMoreIfNeeded()
        }
    }
}
