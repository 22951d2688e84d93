package app.catalog3

import android.widget.LinearLayout
import app.catalog2.NativeDetailsActor
import app.host.HostActivity
import app.lift.util.BrowseFragment
import app.settings.DisplayConfig
import app.settings.TvUiPreferences

// The names LoadActorsContinuation.kt and SearchContinuation.kt use for the search screen's
// existing pieces.

/** The actor row under the search results, built by BrowseFragment.renderActors. */
internal fun populateActors(
    host: HostActivity,
    container: LinearLayout,
    actors: List<NativeDetailsActor>,
    searching: Boolean,
    failed: Boolean,
    onActorClick: (NativeDetailsActor) -> Unit,
) = BrowseFragment.renderActors(host, container, actors, searching, failed, onActorClick)

/** Opens the clicked actor's people screen (SearchResultHandler kind 2). */
internal fun SearchFragment.onActorSelected(actor: NativeDetailsActor) {
    SearchResultHandler(this, 2).invoke(actor)
}

/** Moves focus to the first actor card (FocusRunnable kind 4). */
internal fun SearchFragment.requestVisibleFocus() = FocusRunnable(this, 4).run()

/** The card density the grid lays out with. */
internal fun TvUiPreferences.load(): DisplayConfig = cardDensity

/**
 * Receives the API base URL that answered the filter request, so the next request prefers it
 * (CatalogFragment stores it through FilterCallbacks kind 1).
 */
internal typealias DescriptionTarget = (String) -> Unit

internal fun DescriptionTarget.setDescription(apiBaseUrl: String) = invoke(apiBaseUrl)

/** Clears the loaded marks of the tracked posters, so they load again when shown. */
internal fun app.poster.RowVisibilityTracker.reset() = resetLoadedFlags()

/** The posters the tracker watches. */
internal val app.poster.RowVisibilityTracker.tracked: ArrayList<*>
    get() = entries
