/*
 * Loads the home catalog, fills the four shelf rows, then reveals the content and restores focus,
 * or shows an error. The fetch result is captured with runCatching. Before any UI work,
 * cancellation is checked and the work stops if the fragment's view is no longer rootView. For
 * each section, the row's previous AutoLoadController is retired, and its ShelfAdapter is reused
 * or created and given new items. A fresh controller is then stored in playerStates and becomes
 * the adapter's paging callback. Failures other than cancellation clear loadJob and show offline
 * text or the exception's message.
 */
package app.melnenia

import app.ui.ActionHandler
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.catalog.AutoLoadController
import app.catalog.CatalogRepository
import app.catalog.Category
import io.lift.app.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import app.media.UiActionHandler as UpdateFlags

class LibraryLoadContinuation(
	private val homeFragment: HomeFragment,
	private val rootView: View
) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) {
		val result = runCatching {
			(homeFragment.deferredHelper.value as CatalogRepository).fetchAll()
		}

		// Throws CancellationException if the coroutine was cancelled during the fetch, so a
		// cancelled load binds nothing.
		scope.coroutineContext.ensureActive()

		// If the view was recreated, the result is dropped without touching the UI, and loadJob
		// stays set.
		if (homeFragment.view !== rootView) return

		result.getOrNull()?.let { result_ ->
			homeFragment.lastQuery = result_.apiBaseUrl
			result_.sections.forEach { catalog ->
				val rowId = when (catalog.kind) {
					Category.FOREIGN_FILMS -> R.id.filmsList
					Category.FOREIGN_SERIES -> R.id.seriesList
					Category.RUSSIAN_FILMS -> R.id.cartoonsList
					Category.RUSSIAN_SERIES -> R.id.animeList
				}

				(homeFragment.playerStates.remove(rowId) as AutoLoadController?)?.let {
					autoLoadController ->

					autoLoadController.started = true
					autoLoadController.setActive(false)
				}

				// The adapter is created only on the first load for a row, with its active state
				// matching whether the fragment is resumed; later loads reuse it.
				val rowState = homeFragment.rowStates.getOrPut(rowId) {
					ShelfAdapter(
						homeFragment.findView(rowId) as RecyclerView,
						homeFragment::scheduleFavoriteBinding
					).also {
						it.setActive(homeFragment.isResumed)
					}
				} as ShelfAdapter

				rowState.setItems(
					catalog.items.map {
						Entry(
							it.id,
							it,
							UpdateFlags(
								homeFragment,
								12,
								it
							)
						)
					}
				)

				// Each load replaces the row's controller, which is given the current item count
				// and a PageLoadContinuation for this section's category.
				val autoLoadController = AutoLoadController(
					homeFragment.viewLifecycleOwner.lifecycleScope,
					catalog.items.size,
					PageLoadContinuation(
						homeFragment,
						catalog.kind,
					) as Function2<Any?, Any?, Any?>,
					UpdateFlags(
						rowState,
						11,
						homeFragment
					),
					ProviderFactory(
						homeFragment,
						2
					)
				)

				autoLoadController.setActive(
					homeFragment.isResumed
				)

				homeFragment.playerStates[rowId] =
					autoLoadController

				rowState.pagingCallback = autoLoadController::maybeLoadNext
			}

			homeFragment.favoriteController.observeFavorites()

			// Any failure other than cancellation yields null here, which makes focus fall back to
			// the first focusable row.
			val focusView = runCatching {
				homeFragment.watchedController.refreshCards(
					homeFragment.lastQuery
				)
			}.getOrElse { throwable ->
				if (throwable is CancellationException) {
					throw throwable
				}

				null
			}

			// Checked again so that a cancel or view change during the refresh stops the UI update
			// below.
			scope.coroutineContext.ensureActive()

			if (homeFragment.view !== rootView) return

			// Cleared only after both checks pass; the early returns leave loadJob as it was.
			homeFragment.loadJob = null

			homeFragment.loading.visibility = View.GONE

			homeFragment.content.visibility = View.VISIBLE

			// The fallback picks the first existing, focusable view among the four rows in this
			// fixed order; it is null if none qualifies or the view is gone.
			homeFragment.restoreFocus(
				focusView
					?: homeFragment.view?.let { root ->
						listOf(
							R.id.filmsList,
							R.id.seriesList,
							R.id.cartoonsList,
							R.id.animeList
						)
							.asSequence()
							.mapNotNull { id ->
								root.findViewById<View>(id)
							}
							.firstOrNull {
								it.isFocusable
							}
					}
			)
		}

		// Runs only when the fetch failed, since the result holds either a value or an exception,
		// never both.
		result.exceptionOrNull()?.let {
			if (it is CancellationException) {
				throw it
			}

			homeFragment.loadJob = null

			// When offline, the localized string is shown. Otherwise the message is used, or, if
			// it is null, the class name, e.g. "IOException".
			val isOffline =
				!(homeFragment.networkMonitor.value as app.network.fetch.FocusedItemSource)
					.isOnline()

			homeFragment.showError(
				if (isOffline) {
					homeFragment.getString(R.string.network_offline)
				} else {
					it.message ?: it.javaClass.simpleName
				},
				isOffline
			)
		}
	}
}
