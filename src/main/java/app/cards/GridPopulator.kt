/*
 * Fills a GridLayout directly with one inflated card per catalog item, with no recycling. Each
 * card is placed in a row and column taken from its index, and the free width is spread out as end
 * margins. updateColumnCount has to run before addItems, because a card's cell and margins are
 * fixed when it is added and are not recomputed if the column count changes. refreshItems passes
 * the card-item pairs to loader. cancelPending increments changeCount and removes pendingTask from
 * the grid's queue. reset rebuilds the whole state from preferences with no items.
 */
package app.cards

import android.view.LayoutInflater
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleCoroutineScope as q_2
import app.catalog.CatalogItem
import app.catalog.ui.LongClickHandler
import app.catalog3.SearchResultHandler
import app.poster.RowVisibilityTracker
import app.settings.DisplayConfig
import app.settings.TvUiPreferences
import app.util.view.CardHelper
import app.host.HostActivity
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sign

class GridPopulator(
    val context: HostActivity,
    lifecycle: q_2,
    @JvmField val grid: GridLayout,
    callback: (Any?, Any?) -> Any?,
    @JvmField val imageSource: SearchResultHandler
) {
    @JvmField val loader = FavoriteCardController(
        context, lifecycle,
        true, false, callback, null, 0
    )
    /**
     * Receives each card's poster view and URL during binding; reset clears it.
     */
    private val gridImageBinder = RowVisibilityTracker(grid, context)
    private val itemViews = ArrayList<Pair<View, CatalogItem>>()
    /**
     * While this is false, two child views of each new card are hidden and disabled, and
     * refreshItems passes no cards to loader.
     */
    private var hasItems = true
    /**
     * Stays STANDARD until reset reads the density from preferences.
     */
    private var density: DisplayConfig = DisplayConfig.STANDARD
    private var columnCount = 1
    private var availableWidth = 1
    @JvmField var pendingTask: ChunkedBindRunnable? = null
    /**
     * Each call to cancelPending adds one.
     */
    @JvmField var changeCount = 0

    /**
     * Items are not checked for duplicates, so a repeated id adds a second card.
     */
    fun addItems(items: List<CatalogItem>) {
        for (item in items) {
            val posBefore = itemViews.size
            val inflater = LayoutInflater.from(context)
            val card = inflater.inflate(2131558567, grid, false)

            CardBinder.bindCard(card, item, density, true) { view, url -> gridImageBinder.track(view as ImageView, url as String) }

            val lp = card.layoutParams as GridLayout.LayoutParams
            // Keeps a zero column count out of the division and modulo below.
            val columns = if (columnCount < 1) 1 else columnCount
            val col = posBefore % columns
            val row = posBefore / columns
            lp.columnSpec = GridLayout.spec(col, 1, GridLayout.START)
            lp.rowSpec = GridLayout.spec(row, 1, GridLayout.TOP)

            // Negative widths are the match or wrap constants, not pixel sizes, so they count as 0
            // px.
            val cardWidth = if (lp.width < 0) 0 else lp.width
            val totalMargin = availableWidth - cardWidth * columns
            // With one column the card is centered, and any odd pixel goes on the end side.
            if (columns <= 1) {
                lp.marginStart = totalMargin / 2
                lp.marginEnd = totalMargin - lp.marginStart
            } else {
                // Spread the free width over the gaps; the first columns take the remainder
                val gap = totalMargin / (columns - 1)
                // Example: available width 1005 with 300 px cards in 3 columns leaves 105 free px,
                // so gap is 52 and remainder is 1. Column 0 then ends with a 53 px margin, column
                // 1 with 52 px and the last column with 0. A negative free width is split the same
                // way into negative margins.
                val remainder = totalMargin % (columns - 1)
                val extra = sign(remainder.toDouble()).toInt()
                lp.marginStart = 0
                lp.marginEnd =
                    if (col < columns - 1) gap + if (col < abs(remainder)) extra else 0 else 0
            }

            lp.topMargin = 0
            // Unlike GridAdapter's, this dpToPx has no 1 px floor, so a baseSize of 14 or less
            // gives no bottom margin.
            val gapPx = max(0, density.baseSize - 14)
            lp.bottomMargin = dpToPx(gapPx)

            card.setLayoutParams(lp)
            card.setOnClickListener { imageSource.invoke(item) }
            card.setOnLongClickListener(LongClickHandler(this, item))
            card.setOnFocusChangeListener { view, _ -> loader.focusCard(view); CardHelper.activateCard(view, view.hasFocus(), false) }
            grid.addView(card)
            itemViews.add(Pair(card, item))

            // Only cards added while hasItems is false are changed; setting the flag later leaves
            // cards that already exist untouched.
            if (!hasItems) {
                for (id in listOf(2131362492, 2131362499)) {
                    card.findViewById<View>(id).run {
                        visibility = 8
                        isFocusable = false
                        isClickable = false
                        isEnabled = false
                    }
                }
            }
        }
    }

    /**
     * Passes the live itemViews list, not a copy.
     */
    fun refreshItems() {
        val items = if (hasItems) itemViews else emptyList()
        loader.bindCards(true, items, null, null)
    }

    /**
     * Removes the posted chunk from the grid's queue and clears the reference. changeCount grows
     * on every call, even when nothing is pending.
     */
    fun cancelPending() {
        changeCount++
        pendingTask?.let { grid.removeCallbacks(it) }
        pendingTask = null
    }

    /**
     * Before the grid is measured, the width falls back to the screen width in dp minus 128, with
     * a minimum of 1. At density 2 with cardWidth 150 and gap 20, a 1000 px grid gives (1000 + 40)
     * / 340 = 3 columns, and the count is never less than 1.
     */
    fun updateColumnCount(dimension: Int) {
        val gridWidth = grid.width
        val displayWidth = max(1, context.getResources().configuration.screenWidthDp - 128)
        availableWidth = if (gridWidth <= 0) dpToPx(displayWidth) else gridWidth
        val d1 = dpToPx(density.cardWidth + density.gap)
        val maxCardWidth = max(1, d1)
        val i3 = dpToPx(density.gap)
        val cols = (availableWidth + i3) / maxCardWidth
        columnCount = max(1, cols)
        grid.setColumnCount(columnCount)
    }

    /**
     * Truncates toward zero, with no minimum.
     */
    private fun dpToPx(i1: Int): Int {
        return (i1.toFloat() * context.getResources().getDisplayMetrics().density).toInt()
    }

    /**
     * Returns the first card added for that id, or null.
     */
    fun findViewByContentId(contentId: String): View? {
        val pair = itemViews.find { it.second.id == contentId }
        return pair?.first
    }

    // The names LoadActorsContinuation gives the same state: chunkSize is the change count a
    // chunked bind checks, cards the bound views, freshLoad hasItems, uiPreferences the density.
    val chunkSize: Int
        get() = changeCount

    val visibilityTracker: RowVisibilityTracker
        get() = gridImageBinder

    val cards: ArrayList<Pair<View, CatalogItem>>
        get() = itemViews

    var freshLoad: Boolean
        get() = hasItems
        set(value) {
            hasItems = value
        }

    var uiPreferences: DisplayConfig
        get() = density
        set(value) {
            density = value
        }

    var pendingBind: ChunkedBindRunnable?
        get() = pendingTask
        set(value) {
            pendingTask = value
        }

    fun prepare(dimension: Int) = updateColumnCount(dimension)

    fun finishBinding() = refreshItems()

    companion object {
        @JvmStatic
        fun reset(populator: GridPopulator) {
            val items = emptyList<CatalogItem>()
            populator.cancelPending()
            populator.gridImageBinder.resetLoadedFlags()
            populator.gridImageBinder.entries.clear()
            val grid = populator.grid
            grid.removeAllViews()
            populator.itemViews.clear()
            populator.hasItems = true
            populator.density = TvUiPreferences(populator.context).getCardDensity()
            populator.updateColumnCount(0)
            populator.addItems(items)
            populator.refreshItems()
            grid.getChildAt(0)
        }
    }
}
