package app.cards

import app.sync.FavoriteSyncManager
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Started once per FavoriteCardController: every favourites sync event (FavoriteSyncManager)
 * reloads the favorite ids, so the buttons follow changes made elsewhere while the cards are
 * shown, as the library and home pages do.
 */
class InitCardsJob(private val controller: FavoriteCardController) : suspend (CoroutineScope) -> Unit {
    /** The form FavoriteCardController launches: the job block, built without a continuation. */
    constructor(controller: FavoriteCardController, completion: Continuation<*>?) : this(controller)

    override suspend fun invoke(scope: CoroutineScope) {
        FavoriteSyncManager.events.collect { controller.observeFavorites() }
    }
}

/**
 * One load of the favorite ids (observeFavorites): the live favourites are read off the main
 * thread, then every bound card's button is refreshed from them.
 */
class LoadFavoritesJob(private val controller: FavoriteCardController) : suspend (CoroutineScope) -> Unit {
    /** The form FavoriteCardController launches: the job block, built without a continuation. */
    constructor(controller: FavoriteCardController, completion: Continuation<*>?) : this(controller)

    override suspend fun invoke(scope: CoroutineScope) {
        val ids = withContext(Dispatchers.IO) {
            controller.favoriteStore.dao.recentFavoriteIds(Int.MAX_VALUE).mapTo(LinkedHashSet()) { it as String }
        }
        controller.favoriteIds = ids
        for (holder in controller.cardItems as Iterable<*>) {
            controller.updateFavoriteButton(holder as CardHolder)
        }
    }
}
