package app.favorites2

import app.compat.ContentRepository
import app.favorites.LocalSyncRepository

/**
 * How many recent history ids the repository's store exports (FavoriteCountLambda's count), read
 * without suspending; callers run it on the IO dispatcher.
 */
fun favoriteCount(state: ContentRepository): Int =
    ContentRepository.parseStringList(state, (state.tertiary as LocalSyncRepository).exportRecentSectionIds()).size
