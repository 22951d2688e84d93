/*
 * Builds and shows a season and episode picker dialog for the title currently open on the details
 * screen. The coroutine first loads a set of keys off the main thread. It continues only if the
 * activity is alive and still shows the same content, and then merges regular and scheduled
 * seasons into one sorted list. Ref holders carry the selected season, the selected episode, the
 * rendered view lists, a search flag and both render callbacks, so the renderers, text watcher,
 * keyboard action and key listeners all read and write the same state. Both renderers run once
 * before the dialog is shown, and initial focus is posted last.
 */
package app.navigation

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.catalog.ui.DismissClickListener
import app.catalog.ui.KeyEventListener
import app.catalog2.NativeDetailsEpisode
import app.catalog2.NativeDetailsSeason
import app.settings.DismissActionListener
import app.favorites.Series
import keyboard.KeyboardInputType
import keyboard.SoftKeyboardHelper
import app.nativeui.tv.TvDialog
import app.ui2.SelectionUpdater as ResultActionDispatcher
import app.ui2.SeasonListRenderer
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implements a suspend function type taking a CoroutineScope, so an instance can be passed
 * directly as a coroutine block; the three properties are all the input invoke needs.
 */
class EpisodePickerCoroutine(
    private val activity: NativeTvDetailsActivity,
    private val franchise: LoadedState,
    private val anchor: View,
) : suspend (CoroutineScope) -> Unit {
    /** The decompiled call site (DetailsClickListener) also passes the lambda's completion, always null. */
    constructor(activity: NativeTvDetailsActivity, franchise: LoadedState, anchor: View, completion: Continuation<*>?) : this(activity, franchise, anchor)

    override suspend fun invoke(scope: CoroutineScope) {
        // Runs FetchTvCreditsRequest on the IO dispatcher; the resulting set is not read here but
        // is handed to FilteredListUpdater as watchedEpisodeKeys.
        val watchedEpisodeKeys = withContext(
            Dispatchers.IO,
            FetchTvCreditsRequest(activity, franchise, null) as suspend CoroutineScope.() -> Set<*>
        )
        // These checks come after the suspension point, so a user who left or switched titles
        // during the fetch gets no dialog: missing details or a different contentId ends the
        // coroutine.
        val details = activity.currentDetails ?: return
        val currentDetails = details.details
        if (currentDetails.contentId != franchise.details.contentId) return

        // Keys of the activity's current selection, or null when nothing is selected; they are
        // used only to choose the initial highlight below.
        val selectedSeasonNumber = activity.getSelectedSeason()?.season
        val selectedEpisodeKey = activity.getSelectedEpisode()?.episode
        val series = details.progress as? Series
        // Two ActorCardBinder instances, built with 1 and 2; listRequest goes to both renderers,
        // while episodeListRequest goes only to FilteredListUpdater.
        val listRequest = ActorCardBinder(activity, 1)
        val episodeListRequest = ActorCardBinder(activity, 2)

        // A finishing or destroyed activity can no longer host a dialog, so nothing is built.
        if (
            activity.isFinishing ||
            activity.isDestroyed
        ) return

        // associateBy keeps the last season for a repeated key, so duplicate seasons within either
        // list collapse to one entry.
        val seasonsByNumber = currentDetails.seasons.associateBy { it.season }
        val scheduledByNumber = (currentDetails.scheduledSeasons as List<NativeDetailsSeason>).associateBy { it.season }
        val seasons = ArrayList<NativeDetailsSeason>()
        // Per season, add the scheduled episodes that are not already listed
        for (season in (seasonsByNumber.keys + scheduledByNumber.keys).distinct().sorted()) {
            val episodes = seasonsByNumber[season]?.episodes ?: emptyList()

            // Keys already listed for this season; a scheduled episode with a matching key is
            // dropped, so the regular entry wins.
            val knownKeys = LinkedHashSet<Any?>()
            for (episode in episodes) {
                knownKeys.add(episode.episode)
            }
            val scheduled = scheduledByNumber[season]?.episodes ?: emptyList()

            val missing = ArrayList<NativeDetailsEpisode>()
            for (episode in scheduled) {
                if (!knownKeys.contains(
                        episode.episode
                    )
                ) {
                    missing.add(
                        episode
                    )
                }
            }
            // Sorts by the digits of the episode key read as a number, with ties broken by the
            // full key; a key with no digits counts as 0. Example: keys "10", "2" and "S" map to
            // 10, 2 and 0 and sort as "S", "2", "10".
            val merged = (episodes + missing).sortedWith(
                compareBy<NativeDetailsEpisode>(
                    { it.episode.filter { c -> c.isDigit() }.toIntOrNull() ?: 0 },
                    { it.episode }
                )
            )
            // Seasons left with no episodes are not added, so every season in the list has at
            // least one episode; the first() calls that pick the initial episode rely on this.
            val mergedSeason = if (merged.isEmpty()) {
                null
            } else {
                NativeDetailsSeason(
                    season,
                    merged
                )
            }
            if (mergedSeason != null) {
                seasons.add(mergedSeason)
            }
        }

        // When there is nothing to show, the coroutine ends quietly and no dialog is created.
        if (seasons.isEmpty()) return

        val tvDialog = TvDialog(
            activity,
            0
        )
        tvDialog.setContentView(
            2131558464
        )
        tvDialog.setCanceledOnTouchOutside(
            false
        )

        // Each view is looked up once here and then captured by the helper objects built below.
        val seasonsContainer = tvDialog.findViewById<LinearLayout>(
            2131362303
        )
        val episodesContainer = tvDialog.findViewById<LinearLayout>(
            2131362269
        )
        val seasonsScroll = tvDialog.findViewById<ScrollView>(
            2131362304
        )
        val episodesScroll = tvDialog.findViewById<ScrollView>(
            2131362270
        )
        val searchContainer = tvDialog.findViewById<View>(
            2131362268
        )
        val searchField = tvDialog.findViewById<EditText>(
            2131362267
        )
        val closeButton = tvDialog.findViewById<TextView>(
            2131362300
        )
        tvDialog.findViewById<TextView>(
            2131362305
        ).text = currentDetails.title

        // Starts on the activity's selected season if it survived the merge, and otherwise on the
        // first season in ascending order.
        val selectedSeason = Ref.ObjectRef<NativeDetailsSeason>()
        selectedSeason.element = seasons.firstOrNull {
            it.season == selectedSeasonNumber
        } ?: seasons.first()

        // Prefer the selected playable episode, then any playable one, then the first
        val selectedEpisode = Ref.ObjectRef<NativeDetailsEpisode>()
        selectedEpisode.element = selectedSeason.element.episodes.firstOrNull {
            it.isPlayable && it.episode == selectedEpisodeKey
        } ?: selectedSeason.element.episodes.firstOrNull {
            it.isPlayable
        } ?: selectedSeason.element.episodes.first()

        // Both lists start empty and are filled by the renderers with the views they create. The
        // key listener, the keyboard action and the focus runnable read them later, so they must
        // be shared holders rather than locals.
        val seasonViews = Ref.ObjectRef<List<View>>()
        seasonViews.element = emptyList()
        val episodeViews = Ref.ObjectRef<List<View>>()
        episodeViews.element = emptyList()
        val searchLocked = Ref.BooleanRef()
        // The callbacks are held in refs because SeasonListRenderer receives its own holder and
        // the episode holder and can call them after construction. Both elements must be assigned
        // before the first invoke below.
        val renderEpisodes = Ref.ObjectRef<() -> Any?>()
        val renderSeasons = Ref.ObjectRef<() -> Any?>()

        renderEpisodes.element = FilteredListUpdater(
            selectedSeason,
            searchContainer,
            searchField,
            searchLocked,
            episodesContainer,
            activity,
            episodeViews,
            watchedEpisodeKeys,
            selectedEpisode,
            series,
            listRequest,
            tvDialog,
            episodeListRequest,
            episodesScroll,
            closeButton,
            seasonViews
        )

        renderSeasons.element = SeasonListRenderer(
            seasonsContainer,
            seasonViews,
            seasons,
            activity,
            selectedSeason,
            selectedEpisode,
            searchLocked,
            searchField,
            listRequest,
            renderSeasons,
            renderEpisodes,
            seasonsScroll,
            closeButton,
            episodeViews
        )

        // Each text change goes to SearchTextWatcher, which shares the searchLocked flag and the
        // episode render callback.
        searchField.addTextChangedListener(
            SearchTextWatcher(
                searchLocked,
                renderEpisodes
            )
        )

        // The keyboard's action listener receives the episode render callback, the rendered
        // episode views and the selected episode holder.
        SoftKeyboardHelper.attachKeyboard(
            activity,
            searchField,
            KeyboardInputType.TEXT,
            80,
            "Готово",
            null,
            ResultActionDispatcher(
                renderEpisodes,
                episodeViews,
                selectedEpisode,
                2
            ),
            224
        )

        closeButton.setOnClickListener(
            DismissClickListener(
                tvDialog,
                26
            )
        )
        // The close button is restyled with no text and a drawable background in place of the
        // tint; the content description keeps it labelled for accessibility.
        closeButton.backgroundTintList = null
        closeButton.text = ""
        closeButton.contentDescription = "Закрыть"
        closeButton.setBackgroundResource(
            2131230943
        )
        // This key listener gets both view lists and both selection holders, so it reads whatever
        // the renderers last stored when a key arrives.
        closeButton.setOnKeyListener(
            DpadFocusListener(
                episodeViews,
                selectedEpisode,
                seasonViews,
                selectedSeason
            )
        )
        tvDialog.setOnKeyListener(
            KeyEventListener(
                closeButton,
                tvDialog,
                9
            )
        )
        // On dismissal, DismissActionListener receives the anchor view that was passed to the
        // constructor.
        tvDialog.setOnDismissListener(
            DismissActionListener(
                anchor,
                8
            )
        )

        // Seasons render before episodes, and both run before show(), so the dialog opens already
        // filled.
        renderSeasons.element.invoke()
        renderEpisodes.element.invoke()

        tvDialog.show()
        // Window settings are applied after show(); if the window is null, they are skipped.
        val window = tvDialog.window
        if (window != null) {
            window.setBackgroundDrawable(
                ColorDrawable(0)
            )
            window.setLayout(
                -1,
                -1
            )
            window.clearFlags(
                2
            )
            window.setSoftInputMode(
                19
            )
        }
        // post() queues the focus step on the UI thread to run after the current work, by which
        // time seasonViews holds the views rendered above.
        seasonsContainer.post(
            FocusRunnable(
                seasonViews,
                selectedSeason,
                1
            )
        )
    }
}
