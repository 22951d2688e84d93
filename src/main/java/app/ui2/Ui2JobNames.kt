package app.ui2

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import app.catalog2.NativeDetailsSeason
import kotlinx.coroutines.launch
import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import app.catalog2.NativeContentDetails
import app.compat.ContentRepository
import app.favorites.DetailsExtras
import app.favorites2.favoriteCount
import app.download.NativeDownloadStorageInfo
import io.lift.app.R
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity
import java.util.Locale
import app.catalog.BrowseResult
import app.catalog2.NativeDetailsActor
import app.catalog.SearchRepository
import app.grid.GridItemAdapter
import kotlinx.coroutines.CoroutineScope
import app.network.fetch.ApiResponse
import app.network.fetch.DetailsRepository

// The names the ui2 jobs call the blocking bodies of their IO steps by; each runs the Java body
// once, on the caller's (IO) dispatcher.

/** The downloads' storage summary (AppContextLoader's body). */
internal fun appContextLoader(owner: FavoritesScreen): NativeDownloadStorageInfo? =
    AppContextLoader(owner, null).invokeSuspend(Unit) as NativeDownloadStorageInfo?

/** How many recent history ids the store exports (FavoriteCountLambda's count). */
internal fun ContentRepository.favoriteCountLambda(): Int = favoriteCount(this)

/** The stored playback state of the details' playlist (ReadStoredValueCoroutine's body). */
internal fun readStoredValueCoroutine(activity: NativeMobileDetailsActivity, item: NativeContentDetails): DetailsExtras? =
    ReadStoredValueCoroutine(null, activity, item).invokeSuspend(Unit) as DetailsExtras?

/** Marks the item as started from the mobile UI (MobileDetailsLoader's body). */
internal fun mobileDetailsLoaderCoroutine(activity: NativeMobileDetailsActivity, item: NativeContentDetails): Any? =
    MobileDetailsLoader(null, activity, item).invokeSuspend(Unit)

/**
 * The quality badge of a download row or card: the quality upper-cased on its badge colour
 * (4K, SD, HD or neutral); null when there is no quality. The large one is for headers.
 */
internal fun qualityBadge(context: Context, quality: String?, large: Boolean): TextView? {
    if (quality.isNullOrBlank()) return null
    val density = context.resources.displayMetrics.density
    val view = TextView(context)
    view.text = quality.uppercase(Locale.ROOT)
    view.textSize = if (large) 14f else 12f
    view.typeface = Typeface.DEFAULT_BOLD
    view.includeFontPadding = false
    view.gravity = 17
    view.minWidth = (34 * density).toInt()
    view.setPadding((6 * density).toInt(), 0, (6 * density).toInt(), 0)
    when (quality.trim().lowercase(Locale.ROOT).replace('к', 'k').replace(" ", "")) {
        "4k", "ultrahd", "ultra-hd", "uhd" -> {
            view.setBackgroundResource(R.drawable.ui2_badge_4k)
            view.setTextColor(Color.rgb(36, 22, 0))
        }
        "sd", "ts" -> {
            view.setBackgroundResource(R.drawable.ui2_badge_sd)
            view.setTextColor(-1)
        }
        "hd", "fhd", "fullhd", "full-hd" -> {
            view.setBackgroundResource(R.drawable.ui2_badge_hd)
            view.setTextColor(Color.rgb(7, 20, 6))
        }
        else -> {
            view.setBackgroundResource(R.drawable.ui2_badge_neutral)
            view.setTextColor(-1)
        }
    }
    return view
}

/**
 * The API base the last search answered from (the search jobs' name for lastQuery): the next search
 * asks it first, and the actor sheet (ActorDialogOpener, ViewCallback) loads the filmography from it.
 */
internal var MobileSearchView.searchToken: String
    get() = lastQuery
    set(value) { lastQuery = value }

/** The search's API base hint (FetchTokenCoroutine's name for searchToken). */
internal val MobileSearchView.token: String get() = searchToken

/** One search: the movies, the actors and whether the actor search failed, from the hinted base. */
internal suspend fun SearchRepository.fetch(query: String, token: String?): BrowseResult =
    searchMovies(query, token.orEmpty())

/** The search jobs' step: FetchTokenCoroutine run in the caller's scope. */
internal suspend fun CoroutineScope.searchTokenCoroutine(view: MobileSearchView, query: String): BrowseResult =
    FetchTokenCoroutine(view, query).invoke(this) as BrowseResult

/** The search result's names in the search jobs: its API base, its actor row, actor failure. */
internal val BrowseResult.token: String get() = apiBaseUrl
internal val BrowseResult.sections: List<NativeDetailsActor> get() = actors
internal val BrowseResult.hasMoreResults: Boolean get() = actorSearchFailed

/** The result grid's clear and fill (GridController's clearAll and addValues). */
internal fun GridController.clear() = clearAll()
internal fun GridController.submitItems(items: List<*>) = addValues(items)

/** Shows these rows again in place of the adapter's (GridItemAdapter.setItems). */
internal fun GridItemAdapter.submit(values: List<*>) = setItems(values)

/** The person pages' fetch: the paths from the base [cacheKey] names, or the best known one. */
internal suspend fun DetailsRepository.fetchPages(paths: List<String>, cacheKey: String?): ApiResponse = fetch(paths, cacheKey)

/** The base URL that answered, kept as the hint for the next page. */
internal val ApiResponse.cacheKey: String get() = apiBaseUrl

/** Whether the details' content is in the favourites (FetchStorageRecordsCoroutine's body). */
internal fun checkSubscription(activity: NativeMobileDetailsActivity, details: NativeContentDetails): Boolean =
    FetchStorageRecordsCoroutine(null, activity, details).invokeSuspend(Unit) as Boolean

/** The same check from the notifications button (LoadStorageItem's body). */
internal fun toggleFavoriteSeries(activity: NativeMobileDetailsActivity, details: NativeContentDetails): Boolean =
    LoadStorageItem(null, activity, details).invokeSuspend(Unit) as Boolean

/** Adds the content to or removes it from the favourites (SaveMobileSessionCoroutine's body). */
internal fun toggleSubscription(activity: NativeMobileDetailsActivity, details: NativeContentDetails, subscribe: Boolean): Boolean =
    SaveMobileSessionCoroutine(activity, details, subscribe, null).invokeSuspend(Unit) as Boolean

/** Whether the favourites still wait for their migration (LoadSettingsCoroutine's body). */
internal fun restoreSubscriptionState(activity: NativeMobileDetailsActivity): Boolean =
    LoadSettingsCoroutine(activity, null).invokeSuspend(Unit) as Boolean

/** The watched episodes of the details' series (LoadItemResult's body; empty on failure). */
internal fun NativeMobileDetailsActivity.getSavedPlaybackState(details: NativeContentDetails): Set<*> =
    LoadItemResult(null, this, details).invokeSuspend(Unit) as Set<*>

/** Plays the chosen episode of the season: marks it started, then opens the player. */
internal fun NativeMobileDetailsActivity.playEpisode(details: NativeContentDetails, season: NativeDetailsSeason, episodeIndex: Int) {
    val episode = season.episodes[episodeIndex]
    lifecycleScope.launch { openPlayerCoroutine(details, season.season, episode.episode) }
}

/** A button of the mobile details dialogs; the primary one is filled with the accent. */
internal fun dialogButton(activity: NativeMobileDetailsActivity, label: String, primary: Boolean, onClick: () -> Unit): TextView {
    val button = TextView(activity)
    button.text = label
    button.gravity = Gravity.CENTER
    button.textSize = 16f
    button.typeface = Typeface.DEFAULT_BOLD
    button.setTextColor(if (primary) Color.BLACK else Color.WHITE)
    button.setBackgroundResource(if (primary) R.drawable.button_primary_background else R.drawable.button_secondary_background)
    button.isFocusable = true
    button.setOnClickListener { onClick() }
    return button
}

/** Puts a dialog panel in the middle of the overlay, at most [maxWidth] wide. */
internal fun addDialogPanel(overlay: FrameLayout, panel: LinearLayout, maxWidth: Int) {
    overlay.addView(panel, FrameLayout.LayoutParams(maxWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
}

/** Shows the overlay full screen over a dimmed window (DialogLayouts.showFullscreenOverlay). */
internal fun showFullscreenOverlay(dialog: Dialog, overlay: FrameLayout, dimAmount: Float) =
    DialogLayouts.showFullscreenOverlay(dialog, overlay, dimAmount)
