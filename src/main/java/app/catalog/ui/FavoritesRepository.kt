/*
 * Wraps a content repository for the favourites screens. One call assembles a snapshot of the
 * catalog, a count and the recent sections, and another picks which listing call to make for a
 * chosen category. The companion holds the fixed categories, which loadItems matches by id.
 */
package app.catalog.ui

import android.content.Context
import app.compat.ContentRepository
import app.favorites2.UserLibraryResult
import app.favorites2.FavoriteCountLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FavoritesRepository(context: Context) {
    val api = ContentRepository(
        context.applicationContext,
        "tv"
    )

    suspend fun loadSection(preferredSectionId: String?): FavoritesSnapshot {
        val catalog = api.loadAll()
        // Only the count is moved to Dispatchers.IO; loadAll and loadRecent run in the caller's
        // context.
        val counts = withContext(Dispatchers.IO, FavoriteCountLambda(api, null) as suspend CoroutineScope.() -> Int)
        val sections = api.loadRecent()
        return FavoritesSnapshot(preferredSectionId.orEmpty(), catalog, counts, sections)
    }

    /**
     * Both "all" entries share one display name and differ only by id, which selects the boolean
     * passed to loadMedia. A category with a sectionId tries searchPage first and falls back to
     * loadRange by type when that returns null.
     */
    suspend fun loadItems(item: NativeTvFavoriteCategory, sectionId: String): UserLibraryResult? = when {
        item.id == ALL_FAVORITES.id -> api.loadMedia(sectionId, true)
        item.id == ALL_STANDARD_FAVORITES.id -> api.loadMedia(sectionId, false)
        item.sectionId != null -> api.searchPage(item.sectionId, sectionId, Int.MAX_VALUE, 0)
            ?: api.loadRange(item.type, sectionId, Int.MAX_VALUE, 0)
        else -> api.loadRange(item.type, sectionId, Int.MAX_VALUE, 0)
    }

    companion object {
        val ALL_FAVORITES = NativeTvFavoriteCategory(null, "all-favorites", "Избранное", null)
        val ALL_STANDARD_FAVORITES = NativeTvFavoriteCategory(
            null,
            "all-standard-favorites",
            "Избранное",
            null
        )
        /**
         * Kept in list order, not sorted by number: 5 sits between 2 and 3.
         */
        val CATEGORIES = listOf(
            NativeTvFavoriteCategory(1, "films", "Фильмы", null),
            NativeTvFavoriteCategory(2, "cartoons", "Мультфильмы", null),
            NativeTvFavoriteCategory(5, "cartoon-series", "Мультсериалы", null),
            NativeTvFavoriteCategory(3, "series", "Сериалы", null),
            NativeTvFavoriteCategory(4, "shows", "ТВ-шоу", null),
            NativeTvFavoriteCategory(6, "anime-films", "Аниме-фильмы", null),
            NativeTvFavoriteCategory(7, "anime-series", "Аниме-сериалы", null)
        )
        val OTHER = NativeTvFavoriteCategory(null, "other", "Не определено", null)
    }
}
