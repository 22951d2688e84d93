/*
 * Collects FavoriteSyncManager events and hands each one to an ActionHandler built with 5 and the
 * home fragment, suspending until collection ends.
 */
package app.melnenia

import app.ui.ActionHandler
import kotlinx.coroutines.CoroutineScope
import app.sync.FavoriteSyncManager

class FavoritesRequestContinuation(private val homeFragment: HomeFragment) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) {
		FavoriteSyncManager.events.collect(
			ActionHandler(
				5,
				homeFragment
			)
		)
	}
}
