package app.favorites2

import app.compat.ContentRepository
import app.favorites.FavoriteSectionMutationResult

/**
 * Removes a favourites section (UpdateFavoriteLambda's body: the mobile section menu's delete, the
 * flag moving it to the recycle bin); blocking, so callers run it on the IO dispatcher.
 */
fun updateFavoriteSection(repository: ContentRepository, sectionId: String, moveToRecycleBin: Boolean): FavoriteSectionMutationResult =
    UpdateFavoriteLambda(repository, sectionId, moveToRecycleBin, null).invokeSuspend(Unit) as FavoriteSectionMutationResult
