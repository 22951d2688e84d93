package app.ui2

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.catalog.CatalogItem
import app.catalog2.NativeContentDetails
import app.catalog2.NativeDetailsActor
import app.favorites.Series
import app.poster.PosterLoader
import app.ui.mapper.ViewMapper
import io.lift.app.R
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity
import java.util.Locale
import java.util.concurrent.CancellationException
import keyboard.ItemBinder
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The load job NativeMobileDetailsActivity.loadDetails launches: loads the details of the
 * activity's content id (ContentRepository.loadInfo, as the TV details screen does) and the saved
 * playback state, then builds the page into contentLayout. Any failure except cancellation shows
 * the state text, whose click (ActionClickListener kind 0) loads again.
 */
class DetailsPageLoader(
    private val activity: NativeMobileDetailsActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = runCatching {
            val loaded = activity.storage.loadInfo(activity.contentId, activity.apiBaseUrl)
            // The base that answered is kept as the hint for the next requests of the page.
            if (loaded.apiBaseUrl.isNotBlank()) activity.apiBaseUrl = loaded.apiBaseUrl
            activity.playbackState = withContext(Dispatchers.IO) { readStoredValueCoroutine(activity, loaded.details) }
            loaded.details
        }
        result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
        activity.loadingBar.visibility = View.GONE
        result.onSuccess { activity.buildPage(it) }.onFailure { error ->
            // The class name is used when the error has no message.
            activity.stateText.text = activity.getString(R.string.native_tv_details_error, error.message ?: error.javaClass.simpleName)
            activity.stateText.visibility = View.VISIBLE
        }
    }
}

private fun NativeMobileDetailsActivity.text(value: String?, size: Float, color: Int, bold: Boolean): TextView =
    TextView(this).apply {
        text = value
        textSize = size
        setTextColor(color)
        if (bold) typeface = Typeface.DEFAULT_BOLD
    }

private fun NativeMobileDetailsActivity.rowParams(top: Int, height: Int = -2) =
    LinearLayout.LayoutParams(-1, height).apply { topMargin = dpToPx(top) }

/** Builds the page of [details] with the activity's own helpers and shows it. */
private fun NativeMobileDetailsActivity.buildPage(details: NativeContentDetails) {
    lastDetails = details
    val page = contentLayout
    page.removeAllViews()
    val poster = ImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    PosterLoader.loadSquare(details.poster, poster, 720)
    val body = LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(dpToPx(16), dpToPx(16), dpToPx(16), 0)
    }
    if (resources.configuration.screenWidthDp >= 600) {
        // A wide screen: the body keeps the left half, the poster is SplitLayout's side pane on the right half.
        val split = SplitLayout(this)
        split.mainPane = body
        split.poster = poster
        split.wideChildren.add(poster)
        split.addView(body, FrameLayout.LayoutParams(resources.displayMetrics.widthPixels / 2, -2))
        split.addView(poster)
        page.addView(split, LinearLayout.LayoutParams(-1, -2))
    } else {
        page.addView(poster, LinearLayout.LayoutParams(-1, dpToPx(420)))
        page.addView(body, LinearLayout.LayoutParams(-1, -2))
    }

    // Title, with the new-episodes notification icon beside it for series.
    val titleRow = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL; gravity = 16 }
    titleRow.addView(text(details.title, 26f, -1, true), LinearLayout.LayoutParams(0, -2, 1f))
    posterView = null
    if (details.hasSeasons()) {
        val bell = ImageView(this)
        bell.setOnClickListener { lifecycleScope.launch { ToggleNotificationsJob(this@buildPage, details, bell).run() } }
        titleRow.addView(bell, LinearLayout.LayoutParams(dpToPx(40), dpToPx(40)))
        posterView = bell
        loadPoster(details, bell)
    }
    body.addView(titleRow, LinearLayout.LayoutParams(-1, -2))
    if (!details.originTitle.isNullOrBlank()) body.addView(text(details.originTitle, 16f, Color.argb(166, 255, 255, 255), false), rowParams(2))

    // The nearest scheduled episode the seasons don't list yet (as the TV page's notification button says it):
    // by release date, then season, episode number and episode text.
    val listed = LinkedHashSet<Pair<Int, String>>()
    for (season in details.seasons) for (episode in season.episodes) listed.add(Pair(season.season, episode.episode))
    val next = (details.scheduledSeasons as List<*>).asSequence().flatMap { ViewMapper(12).invoke(it) as Sequence<*> }
        .filter { UnlistedItemFilter(listed, 0).invoke(it) as Boolean }
        .minWithOrNull(CompositeComparator(CompositeComparator(CompositeComparator(SortComparator(0), 0), 1), 2)) as ScheduledEpisodeCard?
    if (next != null) {
        val date = NativeMobileDetailsActivity.formatReleaseDate(next.releaseDate)
        body.addView(text(getString(R.string.notify_next_episode, next.season, next.episode, date), 15f, Color.argb(210, 255, 255, 255), false), rowParams(6))
    }

    // Ratings as meta items (zero or less hides one), then year, duration, age and countries.
    val meta = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
    if (details.kp > 0) NativeMobileDetailsActivity.addMetaItem(meta, this, R.drawable.ic_kinopoisk, String.format(Locale.US, "%.1f", details.kp), 17)
    if (details.imdb > 0) NativeMobileDetailsActivity.addMetaItem(meta, this, R.drawable.ic_imdb, String.format(Locale.US, "%.1f", details.imdb), 17)
    if (meta.childCount > 0) body.addView(meta, rowParams(10, dpToPx(24)))
    val parts = listOf(details.year, details.duration, details.age, (details.countries as List<*>).joinToString(", "), details.quality, details.serialStatus)
        .filter { !it.isNullOrBlank() }
    if (parts.isNotEmpty()) body.addView(text(parts.joinToString("   •   "), 15f, Color.argb(210, 255, 255, 255), false), rowParams(8))
    val genres = (details.genres as List<*>).joinToString(", ")
    if (genres.isNotBlank()) body.addView(text(genres, 15f, Color.argb(166, 255, 255, 255), false), rowParams(4))

    // Season labels: the one being watched (else the default) is selected; each opens the picker.
    val series = playbackState as? Series
    val current = series?.season?.takeIf { it > 0 } ?: details.defaultSeason
    val seasons = details.seasons.filter { it.season > 0 && it.episodes.isNotEmpty() }
    if (seasons.isNotEmpty()) {
        val row = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
        for (season in seasons) {
            val label = NativeMobileDetailsActivity.createFilledLabel(this, "${season.season} сезон", season.season == current, DetailsActions(this, details, 1))
            label.setPadding(dpToPx(14), 0, dpToPx(14), 0)
            row.addView(label, LinearLayout.LayoutParams(-2, dpToPx(40)).apply { marginEnd = dpToPx(8) })
        }
        body.addView(HorizontalScrollView(this).apply { isHorizontalScrollBarEnabled = false; addView(row) }, rowParams(14))
    }

    // Action buttons: play (its label is the saved progress), episodes, favourite, torrents, cast, download.
    val play = createActionButton(buildProgressLabel(details), R.drawable.ic_play, true, DetailsActions(this, details, 0))
    actionButton = play
    body.addView(play, rowParams(16, dpToPx(56)))
    if (seasons.isNotEmpty()) body.addView(createActionButton("Сезоны и серии", R.drawable.ic_episodes, false, DetailsActions(this, details, 1)), rowParams(10, dpToPx(52)))
    lateinit var favorite: Button
    favorite = createActionButton("В избранное", R.drawable.ic_favorite_border, false) {
        lifecycleScope.launch { ToggleSubscriptionJob(this@buildPage, favorite, details).run() }
    }
    body.addView(favorite, rowParams(10, dpToPx(52)))
    lifecycleScope.launch { SaveButtonStateJob(this@buildPage, favorite, details).run() }
    val actions = getSharedPreferences("details_action_visibility", 0)
    torrentButton = createActionButton("Торренты", R.drawable.ic_torrent, false, DetailsActions(this, details, 2)).also {
        it.visibility = if (getSharedPreferences("torrent_list", 0).getBoolean("show_torrents", true)) View.VISIBLE else View.GONE
        body.addView(it, rowParams(10, dpToPx(52)))
    }
    castButton = createActionButton("Трансляция", R.drawable.ic_play, false, DetailsActions(this, details, 3)).also {
        it.visibility = if (actions.getBoolean("show_cast", true)) View.VISIBLE else View.GONE
        body.addView(it, rowParams(10, dpToPx(52)))
    }
    downloadButton = createActionButton("Скачать", R.drawable.ic_download, false, DetailsActions(this, details, 4)).also {
        // Download needs a positive playlist id, as on the TV screen.
        it.isEnabled = details.playlistId > 0
        it.alpha = if (it.isEnabled) 1f else 0.5f
        it.visibility = if (actions.getBoolean("show_download", true)) View.VISIBLE else View.GONE
        body.addView(it, rowParams(10, dpToPx(52)))
    }

    if (!details.description.isNullOrBlank()) body.addView(text(details.description, 16f, Color.argb(222, 255, 255, 255), false).apply { setLineSpacing(dpToPx(3).toFloat(), 1f) }, rowParams(18))

    // Actors: the peopleActors list is preferred, as on the TV screen; each card opens the actor's dialog.
    val actors = (details.peopleActors as List<*>).ifEmpty { details.actors as List<*> }
    if (actors.isNotEmpty()) {
        body.addView(text("Актёры", 20f, -1, true), rowParams(22))
        val row = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
        val binder = ItemBinder(this, 2, apiBaseUrl)
        for (actor in actors) {
            val card = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; gravity = 1 }
            val photo = ImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            card.addView(photo, LinearLayout.LayoutParams(dpToPx(96), dpToPx(128)))
            card.addView(text(null, 14f, -1, true).apply { gravity = 1; maxLines = 2 }, LinearLayout.LayoutParams(-1, -2))
            card.addView(text(null, 12f, Color.argb(166, 255, 255, 255), false).apply { gravity = 1; maxLines = 2 }, LinearLayout.LayoutParams(-1, -2))
            binder.invoke(card, actor as NativeDetailsActor)
            PosterLoader.loadSquare(actor.photo, photo, 256)
            row.addView(card, LinearLayout.LayoutParams(dpToPx(104), -2).apply { marginEnd = dpToPx(8) })
        }
        body.addView(HorizontalScrollView(this).apply { isHorizontalScrollBarEnabled = false; addView(row) }, rowParams(10))
    }

    // The other parts of the franchise, loaded after the page shows (RepositoryRefreshJob); a card
    // opens that part's details page.
    if ((details.partIds as List<*>).any { it.toString() != details.contentId }) {
        body.addView(text("Части", 20f, -1, true), rowParams(22))
        val placeholder = text("Загрузка…", 15f, Color.argb(166, 255, 255, 255), false)
        body.addView(placeholder, rowParams(10))
        val grid = GridLayout(this).apply { visibility = View.GONE }
        body.addView(grid, rowParams(10))
        val controller = GridController(this, grid, { item: Any? ->
            startActivity(Intent(this, NativeMobileDetailsActivity::class.java)
                .putExtra("native_mobile_content_id", (item as CatalogItem).id)
                .putExtra("native_mobile_api_base_url", apiBaseUrl))
        }, 8)
        lifecycleScope.launch { RepositoryRefreshJob(this@buildPage, details, placeholder, grid, controller).run() }
    }

    stateText.visibility = View.GONE
    scrollView.visibility = View.VISIBLE
    // The page scrolls back to the top for each newly loaded title.
    scrollView.scrollTo(0, 0)
}
