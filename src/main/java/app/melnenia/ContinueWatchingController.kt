/*
 * Drives a TV shelf of continue-watching cards. refreshCards loads two counts and the item
 * collection on the IO dispatcher, then picks one of three layouts: item rows followed by special
 * cards, placeholder cards only, or a hidden section. A generation counter goes up on each refresh
 * and on each setActive change, so results from an older load are dropped after any suspension.
 * The fields items, historyCount, continueCount, recentVisible and retryVisible record what the
 * adapter currently shows, which lets an unchanged result skip rebuildRows. rebuildRows turns
 * those fields into the adapter's row list.
 */
package app.melnenia

import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import io.lift.app.R
import androidx.recyclerview.widget.RecyclerView
import app.cards.CardBinder
import app.catalog.CatalogItem
import app.compat.ContentRepository
import app.favorites2.FavoriteCountLambda
import app.favorites2.UserLibraryResult
import app.host.HostActivity
import app.media.UiActionHandler
import app.melnenia.Entry as DownloadsRenderer
import app.melnenia.ShelfCardBinder as MirrorFetch
import app.notify.NotificationMode
import app.notify.NotificationStore
import app.settings.TvUiPreferences
import app.update.FocusListener
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class ContinueWatchingController(
    @JvmField val activity: HostActivity,
    @JvmField val lifecycleOwner: LifecycleCoroutineScope,
    private val rootView: View,
    private val recyclerView: RecyclerView,
    @JvmField val listener: ItemOpenHandler,
    private val focusRequester: ProviderFactory,
) {
    @JvmField val adapter = ShelfAdapter(recyclerView, { Unit })
    internal val historyStore = ContentRepository(activity.applicationContext, "tv")
    @JvmField val settings = TvUiPreferences(activity.applicationContext)
    @JvmField val historySettings = NotificationStore(activity.applicationContext)
    @JvmField var active = true
    /**
     * Goes up on every refresh and on every change of active. A load keeps its own value and
     * compares it with this one after it resumes.
     */
    private var generation = 0L
    private var items: List<CatalogItem> = emptyList()
    /**
     * -1 marks the hidden section and 0 marks the placeholder layout, so a hidden state never
     * matches the cached counts of either layout.
     */
    @JvmField var historyCount = -1
    @JvmField var continueCount = -1
    private var recentVisible = false
    private var retryVisible = false
    @JvmField var refreshing = false
    @JvmField var query = ""
    /**
     * Ids whose history removal is still running. HistoryRemoveContinuation drops an id in its
     * finally block, whether or not the removal succeeded.
     */
    @JvmField val pendingRemovals: LinkedHashSet<String> = LinkedHashSet()

    /**
     * Turns a card view into the history entry card. It hides the favorite, remove, badge and
     * progress views (8 is View.GONE), shows the count in the overlay text (0 is View.VISIBLE),
     * and gives the card shelf action 1 on click.
     */
    fun bindHistoryCard(view: View, count: Int) {
        view.tag = "history"
        val cardDensity = settings.getCardDensity()
        CardBinder.applyCardSize(activity, view, cardDensity, true)
        view.contentDescription = activity.getString(R.string.watched_overlay_title)
        view.findViewById<ImageButton>(R.id.favorite_button).visibility = 8
        view.findViewById<ImageButton>(R.id.remove_button).visibility = 8
        val imageView = view.findViewById<ImageView>(R.id.card_poster)
        imageView.setImageResource(R.drawable.ic_watched_card)
        imageView.scaleType = ImageView.ScaleType.CENTER
        imageView.setBackgroundResource(R.drawable.bg_poster_placeholder)
        imageView.clipToOutline = true
        view.findViewById<View>(R.id.badge_layer).visibility = 8
        val overlayText = view.findViewById<TextView>(R.id.native_overlay_text)
        overlayText.text = count.toString()
        overlayText.visibility = 0
        view.findViewById<TextView>(R.id.card_title).setText(R.string.watched_card_heading)
        view.findViewById<TextView>(R.id.card_meta).setText(R.string.watched_card_overlay_subtitle)
        view.findViewById<TextView>(R.id.card_progress).visibility = 8
        view.setOnClickListener(ShelfActionListener(this, 1))
        view.setOnFocusChangeListener(FocusListener(3))
    }

    // Prüft, ob ein Ladevorgang noch zur aktuellen Generation eines aktiven Bildschirms gehört.
    private fun isCurrentGeneration(generation: Long): Boolean =
        active && !activity.isFinishing && !activity.isDestroyed && generation == this.generation

    /**
     * Returns the view at adapter position 0 so it can take focus. Returns null when the section
     * is hidden or when this load has become stale.
     */
    suspend fun refreshCards(query: String): View? {
        coroutineContext.ensureActive()
        if (!active || activity.isFinishing || activity.isDestroyed) return null
        // Read before the first suspension. Any later refresh or setActive call makes this load
        // stale.
        val generation = ++this.generation
        this.query = query

        // When the notification mode is OFF, the continue count is never queried and stays 0, and
        // the recent card is not shown.
        val showCount = historySettings.getNotificationMode() != NotificationMode.OFF

        val continueCardCount = if (showCount) {
            withContext(
                Dispatchers.IO,
                ShelfCountContinuation(this, null) as suspend CoroutineScope.() -> Int
            ) as Int
        } else {
            0
        }
        val historyCardCount = withContext(
            Dispatchers.IO,
            { app.favorites2.favoriteCount(historyStore) }
        ) as Int
        // Nach jeder Suspension neu validieren – der Bildschirm kann während des Ladens verschwinden oder eine neue Suche beginnen.
        if (!isCurrentGeneration(generation)) return null

        // With no history entries, the collection query is skipped entirely.
        if (historyCardCount <= 0) {
            return showPlaceholderCards(continueCardCount, generation, showCount)
        }

        val refreshed = try {
            historyStore.buildCollection(
                query,
                settings.getContinueWatchingLimit(),
                items
            ) as UserLibraryResult
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            // Rethrows if this coroutine was cancelled while the failed call was running.
            coroutineContext.ensureActive()
            if (!isCurrentGeneration(generation)) return null
            Log.w("NativeTvWatched", "Unable to refresh continue-watching cards", e)
            rootView.visibility = 0
            // The previously shown items are kept. The title switches to continue-watching, and
            // the retry card is added only once, so repeated failures do not rebuild the rows
            // again.
            setLoadingState(true)
            if (!retryVisible) {
                retryVisible = true
                rebuildRows()
            }
            return adapter.layoutManager.findViewByPosition(0)
        }

        coroutineContext.ensureActive()
        // Antworten einer veralteten Generation nicht mehr anwenden.
        if (!isCurrentGeneration(generation)) return null

        if (refreshed.items.isEmpty()) {
            return showPlaceholderCards(continueCardCount, generation, showCount)
        }

        val newItems = refreshed.items
        // The items and layout flags are unchanged, so at most a count differs and triggers a
        // rebuild.
        if (items == newItems &&
            !retryVisible &&
            (adapter.items as List<*>).size > 0 &&
            recentVisible == showCount
        ) {
            // rebuildRows reads historyCount, so the field is set before the rebuild. For example,
            // a change from 4 to 5 rebuilds the rows with the history card still present.
            if (historyCount != historyCardCount) {
                historyCount = historyCardCount
                rebuildRows()
                historyCount = historyCardCount
            }
            if (continueCount != continueCardCount) {
                continueCount = continueCardCount
                rebuildRows()
                continueCount = continueCardCount
            }
            rootView.visibility = 0
            return adapter.layoutManager.findViewByPosition(0)
        }

        // Any change in the items, the retry state, an empty adapter or the visibility of the
        // recent card ends up here and rebuilds every row.
        items = newItems
        historyCount = historyCardCount
        recentVisible = showCount
        continueCount = continueCardCount
        retryVisible = false
        rootView.visibility = 0
        setLoadingState(true)
        rebuildRows()

        return adapter.layoutManager.findViewByPosition(0)
    }

    /**
     * With showCount, only the special cards are shown under the recent title. Without it, the
     * adapter is cleared, the section is hidden and null is returned.
     */
    private fun showPlaceholderCards(
        continueCardCount: Int,
        generation: Long,
        showCount: Boolean,
    ): View? {
        if (!isCurrentGeneration(generation)) return null

        if (showCount) {
            // True when the cached state already matches this placeholder state, so a rebuild
            // would change nothing.
            val wasAlreadyNative =
                items.isEmpty() &&
                    recentVisible == showCount &&
                    !retryVisible &&
                    continueCount == continueCardCount &&
                    historyCount == 0

            items = emptyList()
            // Setting historyCount to 0 makes rebuildRows leave out the history card, so only the
            // recent card remains.
            historyCount = 0
            recentVisible = showCount
            continueCount = continueCardCount
            retryVisible = false
            rootView.visibility = 0
            setLoadingState(false)
            if (!wasAlreadyNative) {
                rebuildRows()
            }
            return adapter.layoutManager.findViewByPosition(0)
        } else {
            // Focus is checked before the rows are cleared, because clearing removes the focused
            // views. If the shelf had focus, focusRequester.create() is called afterwards.
            val hadFocus = recyclerView.hasFocus()
            adapter.setItems(emptyList<DownloadsRenderer>())
            rootView.visibility = 8
            items = emptyList()
            historyCount = -1
            continueCount = -1
            recentVisible = false
            retryVisible = false
            if (hadFocus) {
                focusRequester.create()
            }
        }

        return null
    }

    /**
     * Raising generation makes any refresh still in flight stale, both when pausing and when
     * resuming.
     */
    fun setActive(value: Boolean) {
        if (active == value) return
        adapter.setActive(value)
        active = value
        ++generation
    }

    /**
     * Row order is one row per item, keyed by the item id, then "recent" if recentVisible,
     * "history" if historyCount > 0, and "watched_retry" if retryVisible. For example, 2 items
     * with all three conditions met give 5 rows.
     */
    private fun rebuildRows() {
        val rows = ArrayList<DownloadsRenderer>(items.size)
        for (item in items) {
            rows.add(
                DownloadsRenderer(
                    item.id,
                    item,
                    UiActionHandler(this, 13, item)
                )
            )
        }

        val orderedRows = rows.toMutableList()

        if (recentVisible) {
            orderedRows.add(
                DownloadsRenderer(
                    "recent",
                    null,
                    MirrorFetch(this, 0)
                )
            )
        }

        if (historyCount > 0) {
            orderedRows.add(
                DownloadsRenderer(
                    "history",
                    null,
                    MirrorFetch(this, 1)
                )
            )
        }

        if (retryVisible) {
            orderedRows.add(
                DownloadsRenderer(
                    "watched_retry",
                    null,
                    MirrorFetch(this, 2)
                )
            )
        }

        adapter.setItems(orderedRows)
    }

    /**
     * Only sets the section title: true shows the continue-watching title and false shows the
     * recent title.
     */
    private fun setLoadingState(includeHistory: Boolean) {
        rootView.findViewById<TextView>(R.id.section_title).setText(
            if (includeHistory) R.string.title_continue_watching else R.string.rec_recent
        )
    }
}
