/*
 * Loads a title's details off the main thread, then fills the TV details screen from the result,
 * or shows an error panel with focus on retry when loading fails. loadTvDetails fetches through
 * the lazily built repository and runs DetailsBinderCoroutine on the IO dispatcher to get a
 * favorite flag and extras. It wraps everything in a LoadedState kept as currentDetails, then
 * binds the title, ratings, genres, meta line, poster, buttons, actors row and seasons. The actors
 * row replaces any ActorsController held in torrentPanel, and season episodes load in their own
 * coroutine tagged with loadRequestCount. TvDetailsLoader turns loadTvDetails into a suspend block
 * that takes a CoroutineScope.
 */
package app.navigation

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.catalog2.ActorsController
import app.catalog2.ContentRepository
import app.catalog2.NativeContentDetails
import app.favorites.DetailsExtras
import app.poster.PosterLoader
import com.google.android.material.chip.ChipGroup
import io.lift.app.R
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun NativeTvDetailsActivity.loadTvDetails(contentId: String) {
    // runCatching routes any failure of the fetch or the IO step to onFailure.
    runCatching {
        val details = settings.loadInfo(contentId, intent.getStringExtra("native_details_api_base_url"))
        // The IO block returns a pair that is split into the favorite flag and the extras; these,
        // the details and the API base URL form the LoadedState handed to onSuccess.
        withContext(Dispatchers.IO, DetailsBinderCoroutine(this@loadTvDetails, details, null) as suspend CoroutineScope.() -> Pair<Boolean, DetailsExtras?>)
            .let { (favorite, rating) -> LoadedState(details.details, details.apiBaseUrl, favorite, rating) }
    }.onSuccess { rating ->
        currentDetails = rating
        restoreSelection(rating)
        findViewById<View>(R.id.loading).visibility = View.GONE
        findViewById<View>(R.id.errorState).visibility = View.GONE
        findViewById<View>(R.id.contentCinema).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title).text = rating.details.title
        val originTitle = findViewById<TextView>(R.id.originTitle)
        originTitle.text = rating.details.originTitle
        originTitle.visibility = if (rating.details.originTitle.isNullOrBlank()) View.GONE else View.VISIBLE
        val rawKp = rating.details.kp
        val rawImdb = rating.details.imdb
        // A rating of zero or below counts as missing. For example, kp 7.84 and imdb 0 shows only
        // the kp badge reading "7.8", with no separator, and the rating row stays visible.
        val shownKp = rawKp > 0
        val shownImdb = rawImdb > 0
        findViewById<View>(R.id.kpBadge).visibility = if (shownKp) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.kpText).visibility = if (shownKp) View.VISIBLE else View.GONE
        // Locale.US keeps a dot as the decimal mark whatever the device locale.
        if (shownKp) findViewById<TextView>(R.id.kpText).text = String.format(Locale.US, "%.1f", rawKp)
        findViewById<View>(R.id.imdbBadge).visibility = if (shownImdb) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.imdbText).visibility = if (shownImdb) View.VISIBLE else View.GONE
        if (shownImdb) findViewById<TextView>(R.id.imdbText).text = String.format(Locale.US, "%.1f", rawImdb)
        findViewById<View>(R.id.ratingSeparator).visibility = if (shownKp && shownImdb) View.VISIBLE else View.GONE
        findViewById<View>(R.id.ratingRow).visibility = if (shownKp || shownImdb) View.VISIBLE else View.GONE
        findViewById<ChipGroup>(R.id.genresGroup).apply {
            // Clearing first stops chips from an earlier load piling up when the screen reloads.
            removeAllViews()
            if (rating.details.genres.isEmpty()) {
                visibility = View.GONE
            } else {
                (rating.details.genres as List<String>).forEach { genre ->
                    addView(TextView(this@loadTvDetails).apply {
                        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(34))
                        background = this@loadTvDetails.getDrawable(R.drawable.genre_chip_bg)
                        gravity = Gravity.CENTER
                        includeFontPadding = false
                        setPadding(dpToPx(16), 0, dpToPx(16), 0)
                        setTextColor(Color.parseColor("#E0FFFFFF"))
                        // Genre names come lowercase; capitalize the first letter with Russian casing rules
                        text = genre.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale("ru")) else it.toString() }
                        textSize = 16f
                    })
                }
                visibility = View.VISIBLE
            }
        }
        // Only non-blank parts are joined, so a missing field leaves no stray bullet. Year "2019",
        // no duration, age "16+" and countries [A, B] give "2019   •   16+   •   A, B"; with no
        // parts at all the line is hidden.
        val metaParts = mutableListOf<String>()
        if (rating.details.year.isNotBlank()) metaParts += rating.details.year
        if (rating.details.duration.isNotBlank()) metaParts += rating.details.duration
        if (rating.details.age.isNotBlank()) metaParts += rating.details.age
        if (rating.details.countries.isNotEmpty()) metaParts += rating.details.countries.joinToString(", ")
        findViewById<TextView>(R.id.meta).apply {
            text = metaParts.joinToString("   •   ")
            visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.description).text = rating.details.description
        findViewById<ImageView>(R.id.poster).apply {
            // Clearing the drawable keeps the previous poster from showing while the new one
            // loads.
            setImageDrawable(null)
            PosterLoader.loadSquare(rating.details.poster, this, 720)
        }
        updateDownloadButton(rating.favorite)
        bindDetailsActions(rating)
        updateFavoriteButton(rating)
        // peopleActors is used when non-empty, otherwise actors; when both are empty the container
        // is hidden and no controller is built.
        val actorsItems = (rating.details.peopleActors as List<*>).ifEmpty { rating.details.actors as List<*> }
        // The old controller is released and cleared before a new one may be created, so a reload
        // never leaves two controllers bound to the same list.
        torrentPanel?.release()
        torrentPanel = null
        val actorsContainer = findViewById<View>(R.id.actorsContainer)
        val actorsList = findViewById<RecyclerView>(R.id.actorsList)
        actorsContainer.visibility = if (actorsItems.isEmpty()) View.GONE else View.VISIBLE
        val detailsId = rating.details.id
        if (actorsItems.isNotEmpty()) {
            // The height is 198 dp for the cards plus room for the show-more button, taken as 42
            // times the scaled density; at density 2.0 that adds 84 px.
            actorsList.layoutParams = actorsList.layoutParams.apply {
                val density = resources.displayMetrics.scaledDensity
                val rightActionHeight = (42 * density).toInt()
                height = dpToPx(198) + rightActionHeight
            }
            // The button goes to ActorsController and gets the same key and focus listeners as the
            // cards from actorCard, so the D-pad moves the same way on both.
            val showMore = android.widget.Button(this).apply {
                text = "Ещё актёры"
                isAllCaps = false
                isFocusable = true
                id = View.generateViewId()
                setTextColor(Color.WHITE)
                setBackgroundResource(R.drawable.button_actor_card_bg)
                setOnKeyListener(KeyNavListener2(focusController, this, 1))
                onFocusChangeListener = FocusScrollListener(focusController, 0)
            }
            torrentPanel = ActorsController(
                this,
                actorsList,
                actorsItems,
                rating.details.actorsNextOffset,
                detailsId,
                rating.apiBaseUrl,
                showMore,
                { parent -> actorCard(parent as ViewGroup) },
                ActorCardBinder(this, 0),
                { card -> (card as View).findViewById<ImageView>(R.id.actor_card_photo) }
            )
        }
        val seasonsContainer = findViewById<View>(R.id.seasonsContainer)
        val episodesList = findViewById<LinearLayout>(R.id.episodesList)
        val seasons = rating.details.partIds as List<String>
        // Episodes from an earlier load are removed, and a loading line fills the list until the
        // episode coroutine renders the seasons.
        episodesList.removeAllViews()
        if (seasons.isEmpty()) {
            seasonsContainer.visibility = View.GONE
        } else {
            seasonsContainer.visibility = View.VISIBLE
            val loadingText = TextView(this).apply {
                text = getString(R.string.season_episode_loading)
                setTextColor(Color.parseColor("#A6FFFFFF"))
                textSize = 18f
                setPadding(dpToPx(4), dpToPx(20), dpToPx(4), dpToPx(20))
            }
            episodesList.addView(loadingText)
            // Generation counter lets a newer load discard results of an older one
            val requestGeneration = ++loadRequestCount
            // lifecycleScope ties the episode load to the activity's lifecycle, and this function
            // does not wait for it before resetting the scroll.
            lifecycleScope.launch {
                RenderEpisodeListCoroutine(requestGeneration, this@loadTvDetails, detailsId, seasons, rating, episodesList, seasonsContainer).invoke()
            }
        }
        // Scrolls back to the top so a reloaded screen starts at the title.
        findViewById<View>(R.id.contentCinema).scrollTo(0, 0)
        // post queues the refresh behind the current UI work, by which time currentDetails already
        // holds this load's state.
        findViewById<Button>(R.id.playFirstEpisode).post { updatePlayEpisodeButton() }
    }.onFailure { error ->
        if (error is CancellationException) throw error
        // Falls back to the exception's class name when there is no message, so the error text is
        // never empty.
        val message = error.message ?: error.javaClass.simpleName
        bindError(message)
    }
}

/**
 * Content is made INVISIBLE rather than GONE, so it keeps its layout space, and focus moves to
 * retry so a D-pad user can act at once.
 */
private fun NativeTvDetailsActivity.bindError(text: String) {
    findViewById<View>(R.id.loading).visibility = View.GONE
    findViewById<View>(R.id.contentCinema).visibility = View.INVISIBLE
    findViewById<View>(R.id.errorState).visibility = View.VISIBLE
    findViewById<TextView>(R.id.errorText).text = getString(R.string.native_tv_details_error, text)
    findViewById<View>(R.id.retryButton).requestFocus()
}

/** The details repository the screen builds lazily (DetailsLookup kind 2). */
private val NativeTvDetailsActivity.settings: ContentRepository
    get() = settingsLazy.value as ContentRepository

/**
 * Hands this activity and the state to the static restoreSelection on the activity class.
 */
private fun NativeTvDetailsActivity.restoreSelection(state: LoadedState) = NativeTvDetailsActivity.restoreSelection(this, state)

/** The content id, under the name the details screen reads. */
private val NativeContentDetails.id: String
    get() = contentId

/** The load job NativeTvDetailsActivity.loadContent launches: loadTvDetails for one content id. */
class TvDetailsLoader(
    private val activity: NativeTvDetailsActivity,
    private val contentId: String,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The given scope is unused; the load runs in the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) = activity.loadTvDetails(contentId)
}

/** An actor card of the actors row; Up/Down leave the row as on the other cards of the screen. */
private fun NativeTvDetailsActivity.actorCard(parent: ViewGroup): View =
    layoutInflater.inflate(R.layout.item_actor_card, parent, false).apply {
        // Cards are focusable so the D-pad can land on them, and they use the same listener
        // arguments as the show-more button.
        isFocusable = true
        setOnKeyListener(KeyNavListener2(focusController, this, 1))
        onFocusChangeListener = FocusScrollListener(focusController, 0)
    }

/** Refreshes the watch buttons for the current selection once the new views are laid out. */
private fun NativeTvDetailsActivity.updatePlayEpisodeButton() {
    // Does nothing until a load has stored currentDetails.
    currentDetails?.let { bindDetailsActions(it) }
}
