/*
 * Fetches the favorites section for one catalog item through the fragment's repository API and
 * returns the raw result.
 */
package app.catalog.ui

import app.catalog.CatalogItem
import app.favorites2.FavoriteListKind

class FavoritesLoadLambda(
    val host: NativeCatalogFragment,
    val contentItem: CatalogItem,
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        val api = host.catalogRepository()
        val id = contentItem.id
        return api.api.fetchSection(FavoriteListKind.FAVORITES, id)
    }
}
