/*
 * Shows a catalog as a focus-driven grid in a RecyclerView: adapter position 0 is a single header
 * row holding the toolbar views, and item i sits at position i + 1. Focus intent is stored as a
 * card id (focusedKey), a toolbar index or a bare column (pendingColumn). focusItem, focusItemAt
 * and handleDpadKey set that intent and try to focus at once. If that fails they park focus on the
 * RecyclerView and call postFocusSync, whose posted retry is handled by restoreFocus once layout
 * and scrolling settle. Attach, detach and recycle callbacks keep boundHolders and pendingRecycle
 * current for candidate search and image activity. setActive switches frame diagnostics, image
 * loading and focus retries on or off together.
 */
package app.cards

import io.lift.app.R
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog.CatalogItem
import app.catalog2.GlobalLayoutDispatcher
import app.catalog3.FilterCallbacks
import app.catalog3.FocusTargetSupplier
import app.grid.GridSpanLookup
import app.host.HostActivity
import app.nativeui.tv.FocusChangeListener
import app.prefetch.ItemAdapter
import app.settings.DisplayConfig
import app.settings.TvUiPreferences
import app.ui2.DeferredAction
import kotlinx.coroutines.Job

/**
 * toolbarViews are the header views that UP from the top card row can focus. focusTargetSupplier
 * is invoked when LEFT is pressed on the first card of a row, and secondaryFilterCallbacks
 * receives the item of a clicked card.
 */
class CatalogGridAdapter(
    @JvmField val activity: HostActivity,
    lifecycleOwner: LifecycleCoroutineScope,
    @JvmField val recycler: RecyclerView,
    val headerView: View,
    toolbarViews: List<View>,
    @JvmField val focusTargetSupplier: FocusTargetSupplier,
    val filterCallbacks: FilterCallbacks,
    val secondaryFilterCallbacks: FilterCallbacks,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list of cards; item i is bound at adapter position i + 1 because position 0 is the
     * header.
     */
    @JvmField val items = ArrayList<CatalogItem>()
    /**
     * Maps an item id to its index in items; restoreFocus resolves focusedKey through it, and a
     * missing id counts as index -1.
     */
    @JvmField val indexByKey = HashMap<String, Int>()
    /**
     * Poster holders currently attached to the window, in attach order; restoreFocus picks its
     * fallback candidates from this set.
     */
    @JvmField val boundHolders = LinkedHashSet<PosterViewHolder>()
    /**
     * Holders detached while active, awaiting clearRunnable; a holder that reattaches first is
     * taken out again and a sample is recorded.
     */
    @JvmField val pendingRecycle = LinkedHashSet<PosterViewHolder>()
    val prefs = TvUiPreferences(activity)
    /**
     * Supplies card width, gap and bottom inset to binding and to the span computation in
     * updateColumns.
     */
    @JvmField var density: DisplayConfig = prefs.cardDensity
    /**
     * Reuses the RecyclerView's own GridLayoutManager when it has one and otherwise starts at one
     * column; updateColumns sets the real span count from the width.
     */
    @JvmField val gridManager = recycler.layoutManager as? GridLayoutManager ?: GridLayoutManager(activity, 1)
    @JvmField val perfMonitor = CatalogPerfProbe(activity.window)
    @JvmField val pagingHelper = ItemAdapter(lifecycleOwner, ImagePrefetcher(activity))
    @JvmField val toolbarViews = toolbarViews
    /**
     * The key callback forwards to handleDpadKey and casts its arguments to View and Int, so it
     * must only be called with a view and a key code.
     */
    val favoriteController = FavoriteCardController(
        activity,
        lifecycleOwner,
        false,
        false, { v: Any?, k: Any? -> handleDpadKey(v as View, k as Int) }, null, 0,
    )
    /**
     * These runnables are posted and cancelled by identity through recycler.post/removeCallbacks,
     * so each must stay a single instance for the cancel calls to reach it.
     */
    @JvmField val updateRunnable = RefreshTask(this, 0)
    val pendingUpdateRunnable = RefreshTask(this, 1)
    val deferredRunnable = RefreshTask(this, 2)
    @JvmField val clearRunnable = RefreshTask(this, 3)
    @JvmField val focusRunnable = RefreshTask(this, 4)
    @JvmField val layoutListener = GlobalLayoutDispatcher(3, this)
    @JvmField val focusChangeListener = FocusChangeListener(1, this)
    // The names the Java callers give the same runnables and helpers: bindRunnable rebinds the
    // favorite buttons, fallbackRunnable updates the columns.
    @JvmField val bindRunnable = pendingUpdateRunnable
    @JvmField val fallbackRunnable = deferredRunnable
    @JvmField val pagingController = favoriteController
    @JvmField val settings = prefs
    @JvmField val onItemFocus = filterCallbacks
    @JvmField val onItemSelected = secondaryFilterCallbacks

    /** gridManager as GridSpanLookup reads it. */
    fun getGridManager(): GridLayoutManager = gridManager
    /**
     * While false, no focus retries or layout passes are posted, and detached holders have their
     * images deactivated at once instead of waiting in pendingRecycle.
     */
    @JvmField
    var active = true
    /**
     * Column to land on when there is no specific card to focus; set when a focused card detaches,
     * or from lastColumn when the grid itself holds focus.
     */
    @JvmField var pendingColumn: Int? = null
    /**
     * Column of the card last requested through focusItem; it is the fallback column when nothing
     * more specific is stored.
     */
    @JvmField var lastColumn = 0
    /**
     * When focusedKey resolves to no index, restoreFocus takes savedIndex / spanCount as the
     * target row.
     */
    @JvmField var savedIndex = 0
    /**
     * While true, restoreFocus returns without moving focus; focusItem sets it before a
     * layout-manager jump so no nearby card is chosen first.
     */
    @JvmField var restoreBlocked = false
    /**
     * While true, scheduleUpdate posts nothing more, so many attach or bind events in one frame
     * post pendingUpdateRunnable once.
     */
    @JvmField var updateScheduled = false
    @JvmField var lastKeyTime = 0L
    @JvmField var lastKeyCode = 0
    var layoutPending = false
    /**
     * Guards scheduleLayoutPass so updateRunnable is queued at most once; updateColumns and
     * setActive(false) clear it together with the paging state.
     */
    @JvmField var focusSyncPending = false
    @JvmField var pendingFocusTarget: FocusTarget? = null
    /**
     * Focus is tracked by item id rather than by position, so the target still resolves through
     * indexByKey when holders are rebound.
     */
    @JvmField var focusedKey: String? = null
    var focusedToolbarIndex: Int? = null

    /**
     * The span lookup is installed before the manager is attached to the RecyclerView.
     */
    init {
        gridManager.spanSizeLookup = GridSpanLookup(this, 1)
        recycler.layoutManager = gridManager
        recycler.adapter = this
        recycler.itemAnimator = null
        recycler.setHasFixedSize(true)
        // The header type keeps no pooled holders: onCreateViewHolder hands out the one headerView
        // each time and pulls it from its former parent.
        recycler.recycledViewPool.setMaxRecycledViews(1, 0)
        (recycler.layoutManager as? GridLayoutManager)?.recycleChildrenOnDetach = true
        recycler.setItemViewCacheSize(2)
        // Up to 12 card holders are pooled for reuse, with 2 more kept in the item view cache.
        recycler.recycledViewPool.setMaxRecycledViews(0, 12)
        recycler.clipChildren = false
        recycler.clipToPadding = false
        recycler.preserveFocusAfterLayout = true
        recycler.isFocusable = true
        recycler.viewTreeObserver.addOnGlobalFocusChangeListener(focusChangeListener)
        recycler.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        // With PREVENT the RecyclerView holds back saved layout state for this adapter, so the
        // starting scroll position is left to the focus logic.
        stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT
        // Only a change in width reposts fallbackRunnable, removed first so repeated layouts leave
        // a single post; height-only changes just schedule a focus retry.
        recycler.addOnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ -> if (right - left != oldRight - oldLeft) { recycler.removeCallbacks(fallbackRunnable); recycler.post(fallbackRunnable) }; postFocusSync() }
        recycler.addOnScrollListener(ScrollWatcher())
        // Started last, after the RecyclerView is fully configured and the listeners are
        // registered.
        favoriteController.observeFavorites()
    }

    companion object {
        /**
         * requestFocus is the last operand, so focus is only requested on a view that is attached,
         * shown and has a non-zero size; the result is whether it took focus.
         */
        fun canFocusView(view: View): Boolean {
            return (view.isAttachedToWindow && view.isShown && view.width > 0 && view.height > 0 &&
                    view.requestFocus())
        }

        // Flag bit 2 skips the layout-manager scroll, bit 4 skips the perf sample.
        @JvmStatic
        fun focusItem(adapter: CatalogGridAdapter, index: Int, flags: Int): Boolean {
            // handleDpadKey passes 2 for UP (smooth scroll, sample kept) and 6 for DOWN, LEFT and
            // RIGHT (smooth scroll, no sample); focusPosition passes 4 (layout-manager jump, no
            // sample).
            val useLayoutManagerScroll = (2 and flags) == 0
            val recordStats = (flags and 4) == 0
            // An index out of range returns false before any focus state is changed.
            if (index < 0) {
                return false
            }
            val arrayList = adapter.items
            if (index >= arrayList.size) {
                return false
            }
            // Other targets are cleared and the item id is stored before the attempt, so a later
            // retry in restoreFocus aims at this card.
            adapter.pendingColumn = null
            adapter.restoreBlocked = false
            adapter.focusedToolbarIndex = null
            adapter.focusedKey = arrayList[index].id
            // For example index 7 with 5 columns gives column 2.
            adapter.lastColumn = index % adapter.gridManager.spanCount
            val position = index + 1
            val holder = adapter.recycler.findViewHolderForAdapterPosition(position)
            val posterViewHolder = holder as? PosterViewHolder
            if (posterViewHolder != null) {
                val item = posterViewHolder.item
                // The holder must still show this item, be visible with a width, and the
                // RecyclerView must not be in a layout pass; otherwise the code falls through to
                // scrolling.
                if (item?.id == adapter.focusedKey && posterViewHolder.container.isShown && posterViewHolder.container.width > 0 && !adapter.recycler.isComputingLayout) {
                    if (recordStats) {
                        val fullyVisible = posterViewHolder.container.top >= adapter.recycler.paddingTop && posterViewHolder.container.bottom <= adapter.recycler.height - adapter.recycler.paddingBottom
                        val stats = adapter.perfMonitor.stats
                        stats?.recordSample(if (fullyVisible) 8 else 9, 0L)
                    }
                    // On success every target is cleared; on failure focusedKey stays set and a
                    // retry is posted.
                    if (posterViewHolder.cardView.requestFocus()) {
                        adapter.resetFocusState()
                    } else {
                        adapter.postFocusSync()
                    }
                    // Returns true even when focus is only deferred to the retry.
                    return true
                }
            }
            if (recordStats) {
                val stats = adapter.perfMonitor.stats
                stats?.recordSample(10, 0L)
            }
            // Focus is parked on the RecyclerView while the target scrolls in; restoreFocus
            // continues only while focus is inside the RecyclerView.
            adapter.focusRecycler()
            if (useLayoutManagerScroll) {
                // A layout-manager jump sets restoreBlocked, so restoreFocus waits instead of
                // choosing a nearby card; smooth scrolling leaves it clear because restoreFocus
                // already reposts while a smooth scroll runs.
                adapter.restoreBlocked = true
                adapter.gridManager.scrollToPosition(position)
            } else {
                adapter.recycler.smoothScrollToPosition(position)
            }
            adapter.postFocusSync()
            return true
        }
    }

    /**
     * Changes no focus; it writes a snapshot of where focus sits and what the grid shows into
     * perfMonitor's fields.
     */
    fun saveFocusState() {
        val currentFocus = activity.currentFocus
        var focusedHolder: RecyclerView.ViewHolder? = null
        if (currentFocus != null) {
            val itemView = recycler.findContainingItemView(currentFocus)
            if (itemView != null) {
                focusedHolder = recycler.getChildViewHolder(itemView)
            }
        }
        // The RecyclerView itself is checked before toolbar and card, and any other view inside
        // the grid, such as the header, counts as "outside".
        val focusArea = when {
            currentFocus == null -> "none"
            currentFocus == recycler -> "grid"
            toolbarViews.contains(currentFocus) -> "toolbar"
            focusedHolder is PosterViewHolder -> "card"
            else -> "outside"
        }
        val firstVisible = gridManager.findFirstVisibleItemPosition()
        val lastVisible = gridManager.findLastVisibleItemPosition()
        val spanCount = gridManager.spanCount
        val scrollState = recycler.scrollState
        val attachedCount = boundHolders.size
        val hasTarget = hasFocusTarget()
        // -1 when focus is not inside any grid item.
        val focusedPosition = focusedHolder?.absoluteAdapterPosition ?: -1
        perfMonitor.firstVisible = firstVisible
        perfMonitor.lastVisible = lastVisible
        perfMonitor.columns = spanCount
        perfMonitor.scrollPosition = scrollState
        perfMonitor.attachedCount = attachedCount
        perfMonitor.pendingFocus = hasTarget
        perfMonitor.focusName = focusArea
        perfMonitor.focusPosition = focusedPosition
    }

    /**
     * The extra row is the header, so an empty catalog still yields one position.
     */
    override fun getItemCount(): Int {
        return items.size + 1
    }

    /**
     * Type 1 is the header and type 0 a card; the pool limits set in init are keyed by these
     * values.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 1 else 0
    }

    /**
     * The header holder is not a PosterViewHolder and returns early, so position 0 never reaches
     * items[position - 1].
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val a1 = perfMonitor.timestampIfActive()
        try {
            val posterViewHolder = holder as? PosterViewHolder ?: return
            val cardView = posterViewHolder.cardView
            val frameLayout = posterViewHolder.container
            val catalogItem = items[position - 1]
            posterViewHolder.item = catalogItem
            // A reused holder may carry activation from its previous item, so it is reset to the
            // view's current focus.
            cardView.isActivated = cardView.hasFocus()
            cardView.animate().cancel()
            val density = density
            CardBinder.bindCard(cardView, catalogItem, density, false, { _: Any?, _: Any? -> })
            val cardLayoutParams = cardView.layoutParams as FrameLayout.LayoutParams
            // The layout params are reassigned, which requests a layout, only when gravity or a
            // margin differs.
            if (cardLayoutParams.gravity != 1 || cardLayoutParams.leftMargin != 0 || cardLayoutParams.rightMargin != 0 || cardLayoutParams.marginStart != 0 || cardLayoutParams.marginEnd != 0) {
                cardLayoutParams.gravity = 1
                cardLayoutParams.leftMargin = 0
                cardLayoutParams.rightMargin = 0
                cardLayoutParams.marginStart = 0
                cardLayoutParams.marginEnd = 0
                cardView.layoutParams = cardLayoutParams
            }
            val cardLayoutParams2 = frameLayout.layoutParams as RecyclerView.LayoutParams
            // For example bottomInsetDp 20 gives 6 dp; bottomInsetDp 10 gives -4, clamped to 0,
            // and dpToPx still returns 1 px.
            val bottomInset = this.density.bottomInsetDp - 14
            val bottomMargin = dpToPx(if (bottomInset >= 0) bottomInset else 0)
            if (cardLayoutParams2.bottomMargin != bottomMargin) {
                cardLayoutParams2.bottomMargin = bottomMargin
                frameLayout.layoutParams = cardLayoutParams2
            }
            // The listener reads holder.item at click time, so a click after onViewRecycled has
            // cleared it does nothing.
            cardView.setOnClickListener { posterViewHolder.item?.let { onItemSelected.invoke(it) } }
            cardView.setOnFocusChangeListener(FocusChangeAdapter(posterViewHolder, 0, this))
            posterViewHolder.posterImage.load(catalogItem.poster)
            // Rebinding a holder that is already attached triggers no new attach callback, so the
            // update is scheduled here.
            if (boundHolders.contains(posterViewHolder)) {
                scheduleUpdate()
            }
        } finally {
            // recordElapsed sits in finally, so the header's early return is timed as well.
            perfMonitor.recordElapsed(1, a1)
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val hostActivity = activity
        val header = headerView
        val a1 = perfMonitor.timestampIfActive()
        try {
            if (viewType == 1) {
                (header.parent as? ViewGroup)?.removeView(header)
                return PlaceholderViewHolder(header)
            }
            val frameLayout = FrameLayout(hostActivity)
            frameLayout.layoutParams = RecyclerView.LayoutParams(-1, -2)
            frameLayout.clipChildren = false
            frameLayout.clipToPadding = false
            // Inflated with attachToRoot false so the FrameLayout supplies the layout params, then
            // added by hand.
            val inflateCard = LayoutInflater.from(hostActivity).inflate(
                R.layout.card_catalog,
                frameLayout,
                false
            )
            frameLayout.addView(inflateCard)
            return PosterViewHolder(frameLayout, inflateCard)
        } finally {
            perfMonitor.recordElapsed(0, a1)
        }
    }

    /**
     * A holder found in pendingRecycle came back before clearRunnable ran; once none are pending,
     * the posted clearRunnable is cancelled.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val a1 = perfMonitor.timestampIfActive()
        try {
            if (holder is PosterViewHolder) {
                if (pendingRecycle.remove(holder)) {
                    val stats = perfMonitor.stats
                    stats?.recordSample(6, 0L)
                }
                if (pendingRecycle.isEmpty()) {
                    recycler.removeCallbacks(clearRunnable)
                }
                boundHolders.add(holder)
                holder.posterImage.setActive(active)
                scheduleUpdate()
            }
            // Runs for the header too, so a toolbar target can be tried as soon as the header
            // attaches.
            postFocusSync()
        } finally {
            perfMonitor.recordElapsed(3, a1)
        }
    }

    /**
     * If the departing view held focus and no target is stored, its column is kept: position 8
     * with 5 columns gives (8 - 1) % 5 = 3; the header or an unknown position falls back to
     * lastColumn.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (active && holder.itemView.hasFocus()) {
            if (focusedKey == null && focusedToolbarIndex == null) {
                pendingColumn = if (holder.absoluteAdapterPosition > 0) (holder.absoluteAdapterPosition - 1) % gridManager.spanCount else lastColumn
            }
            // Focus is moved onto the RecyclerView before the view leaves, and a retry is posted.
            focusRecycler()
            postFocusSync()
        }
        if (holder is PosterViewHolder) {
            boundHolders.remove(holder)
            // While active the holder waits in pendingRecycle for clearRunnable; while inactive
            // its image is deactivated at once.
            if (active) {
                pendingRecycle.add(holder)
                recycler.removeCallbacks(clearRunnable)
                recycler.post(clearRunnable)
            } else {
                holder.posterImage.setActive(false)
            }
            scheduleUpdate()
        }
    }

    /**
     * Releases the image, clears item so stale clicks are ignored, and removes the listeners from
     * both the card and its action view; an update is scheduled only if the holder was still
     * counted as attached.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is PosterViewHolder) {
            val removed = boundHolders.remove(holder)
            pendingRecycle.remove(holder)
            if (pendingRecycle.isEmpty()) {
                recycler.removeCallbacks(clearRunnable)
            }
            holder.posterImage.release()
            holder.item = null
            val cardView = holder.cardView
            cardView.animate().cancel()
            cardView.isActivated = false
            cardView.setOnClickListener(null as View.OnClickListener?)
            cardView.setOnFocusChangeListener(null as View.OnFocusChangeListener?)
            cardView.setOnKeyListener(null as View.OnKeyListener?)
            val actionView = cardView.findViewById<View>(R.id.poster_action)
            actionView.setOnClickListener(null as View.OnClickListener?)
            actionView.setOnFocusChangeListener(null as View.OnFocusChangeListener?)
            actionView.setOnKeyListener(null as View.OnKeyListener?)
            if (removed) {
                scheduleUpdate()
            }
        }
    }

    /**
     * Called after focus lands; it clears every target and turns preserveFocusAfterLayout back on,
     * which focusRecycler turns off.
     */
    fun resetFocusState() {
        focusedKey = null
        focusedToolbarIndex = null
        pendingColumn = null
        restoreBlocked = false
        recycler.preserveFocusAfterLayout = true
        recycler.removeCallbacks(focusRunnable)
        saveFocusState()
    }

    /**
     * Retries a stored focus target: the exact card first, then the nearest visible card by column
     * and row, then a toolbar view at the top. It returns early while layout or scrolling is in
     * progress.
     */
    fun restoreFocus() {
        if (!active || !recycler.isShown) {
            return
        }
        val currentFocus = activity.currentFocus
        if (!hasFocusTarget()) {
            // Without a stored target it acts only when the RecyclerView itself holds focus, and
            // then aims at lastColumn.
            if (currentFocus != recycler) return
            pendingColumn = lastColumn
        }
        // Focus that has moved outside the grid drops all targets; a null currentFocus passes
        // through.
        if (currentFocus != null && !isInsideRecycler(currentFocus)) {
            resetFocusState()
            return
        }
        val recyclerView = recycler
        // Nothing is reposted here; later layout, attach and scroll-idle callbacks call
        // postFocusSync again.
        if (recyclerView.isComputingLayout || restoreBlocked) {
            return
        }
        val gridLayoutManager = gridManager
        // During a smooth scroll the retry moves to the next animation frame, removed first so
        // only one stays queued.
        if (gridLayoutManager.isSmoothScrolling) {
            val refreshTask = focusRunnable
            recyclerView.removeCallbacks(refreshTask)
            recyclerView.postOnAnimation(refreshTask)
            return
        }
        // Any other scroll state waits; ScrollWatcher retries once the grid is idle.
        if (recyclerView.scrollState != 0) {
            return
        }
        val firstVisible = gridLayoutManager.findFirstVisibleItemPosition()
        val lastVisible = gridLayoutManager.findLastVisibleItemPosition()
        val toolbarIndex = focusedToolbarIndex
        // A toolbar target is honored only while the header row is visible; firstVisible is -1
        // when nothing is laid out.
        if (toolbarIndex != null) {
            val view = toolbarViews.getOrNull(toolbarIndex)
            if (firstVisible <= 0 && view != null && canFocusView(view)) {
                resetFocusState()
                return
            }
        }
        val focusedIndex = focusedKey?.let { indexByKey[it] } ?: -1
        if (focusedIndex >= 0) {
            val gridPosition = focusedIndex + 1
            val holder = recyclerView.findViewHolderForAdapterPosition(gridPosition)
            val posterViewHolder = holder as? PosterViewHolder
            if (posterViewHolder != null) {
                val item = posterViewHolder.item
                // The exact card counts only if it still shows the same id and lies in the visible
                // range, or the range is unknown (-1).
                if (item?.id == focusedKey && (firstVisible < 0 || lastVisible < 0 || (firstVisible <= gridPosition && gridPosition <= lastVisible))) {
                    if (canFocusView(posterViewHolder.cardView)) {
                        resetFocusState()
                        return
                    }
                }
            }
        }
        // Column order is pendingColumn, then the focused item's column, then lastColumn; coerceIn
        // clamps after the span count shrinks, for example column 4 with 3 columns becomes 2.
        val preferredColumn = pendingColumn ?: if (focusedIndex >= 0) focusedIndex % gridLayoutManager.spanCount else lastColumn
        val column = preferredColumn.coerceIn(0, gridLayoutManager.spanCount - 1)
        // For example index 11 with 4 columns targets row 2.
        val row = (focusedIndex.takeIf { it >= 0 } ?: savedIndex) / gridLayoutManager.spanCount
        val firstPosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition()
        val lastPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition()
        val iterator = boundHolders.iterator()
        val candidates = ArrayList<PosterViewHolder>()
        // Keeps holders in the visible range from position 1, so the header is skipped, that are
        // bound to an item and still map to their own position in the RecyclerView.
        while (iterator.hasNext()) {
            val candidate = iterator.next()
            val minPosition = Math.max(1, firstVisible)
            val position = candidate.absoluteAdapterPosition
            if (minPosition <= position && position <= lastVisible && candidate.item != null && recyclerView.findViewHolderForAdapterPosition(
                    candidate.absoluteAdapterPosition
                ) == candidate
            ) {
                candidates.add(candidate)
            }
        }
        // Candidates are ordered by the comparator chain built from the completely visible range,
        // the target column and the target row; the loop below takes the first that accepts focus.
        val sortedCandidates = candidates.sortedWith(
            thenByPosition(
                DistanceComparator(
                    DistanceComparator(
                        RangeComparator(firstPosition, lastPosition, 0),
                        this,
                        column,
                        0,
                    ),
                    this,
                    row,
                    1,
                ),
            ),
        )
        for (candidate in sortedCandidates) {
            if (canFocusView(candidate.cardView)) {
                resetFocusState()
                return
            }
        }
        // Toolbar views are a fallback only when the very first position is visible.
        if (firstVisible == 0) {
            val toolbarIterator = toolbarViews.iterator()
            while (toolbarIterator.hasNext()) {
                val view2 = toolbarIterator.next()
                if (canFocusView(view2)) {
                    resetFocusState()
                    return
                }
            }
        }
        // When nothing took focus the targets stay stored, so a later retry can try again.
        saveFocusState()
    }

    /**
     * Truncates and never returns less than 1, even for 0 or negative dp; 8 dp at density 1.5
     * gives 12 px.
     */
    fun dpToPx(i: Int): Int {
        return (i * activity.resources.displayMetrics.density).toInt().coerceAtLeast(1)
    }

    /**
     * An index with no toolbar view returns false without changing state; a toolbar view that is
     * not yet usable scrolls the grid to the top and retries.
     */
    fun focusItemAt(i: Int): Boolean {
        val view = toolbarViews.getOrNull(i) ?: return false
        pendingColumn = null
        restoreBlocked = false
        focusedKey = null
        focusedToolbarIndex = i
        if (view.isAttachedToWindow && view.isShown && view.width > 0 && !recycler.isComputingLayout) {
            if (view.requestFocus()) {
                resetFocusState()
            } else {
                postFocusSync()
            }
        } else {
            focusRecycler()
            recycler.smoothScrollToPosition(0)
            postFocusSync()
        }
        return true
    }

    /**
     * Focuses adapter position [position]: 0 is the header row, where the first toolbar view takes
     * focus; an item sits one position past its index.
     */
    fun focusPosition(position: Int): Boolean =
        if (position == 0) focusItemAt(0) else focusItem(this, position - 1, 4)

    /**
     * True if any of the three focus targets is stored.
     */
    fun hasFocusTarget(): Boolean {
        return focusedKey != null || focusedToolbarIndex != null || pendingColumn != null
    }

    /**
     * Turns off preserveFocusAfterLayout and swaps the descendant focusability only around the
     * requestFocus call; finally restores the previous value even if the call throws.
     */
    fun focusRecycler() {
        val recyclerView = recycler
        recyclerView.preserveFocusAfterLayout = false
        val descendantFocusability = recyclerView.descendantFocusability
        recyclerView.descendantFocusability = 393216
        try {
            recyclerView.requestFocus()
        } finally {
            recyclerView.descendantFocusability = descendantFocusability
        }
    }

    /**
     * Walks up the parent chain; the RecyclerView itself counts as inside.
     */
    fun isInsideRecycler(view: View?): Boolean {
        var current = view
        while (true) {
            if (current == null) {
                return false
            }
            if (current == recycler) {
                return true
            }
            val parent = current.parent
            current = if (parent is View) parent else null
        }
    }

    /**
     * Returns true when the key is consumed; an unknown position or an index outside items is
     * consumed without moving focus.
     */
    fun handleDpadKey(view: View, keyCode: Int): Boolean {
        val recyclerView = recycler
        val containingView = recyclerView.findContainingItemView(view)
        val viewHolder = if (containingView != null) recyclerView.getChildViewHolder(containingView) else null

        val posterViewHolder = viewHolder as? PosterViewHolder
        if (posterViewHolder == null) return false
        val adapterPosition = posterViewHolder.absoluteAdapterPosition
        if (adapterPosition == -1) return true
        val index = adapterPosition - 1
        if (index < 0 || index >= items.size) {
            return true
        }
        val columns = gridManager.spanCount
        // For example index 13 with 5 columns gives row start 10.
        val rowStart = Math.max((index / columns) * columns, 0)
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                // Below the top row, UP moves to the same column one row higher.
                return if (index >= columns) {
                    focusItem(this, index - columns, 2)
                } else {
                    // From the top row, UP focuses the enabled toolbar view whose horizontal
                    // centre is closest to the card's centre; with equal distances the earlier
                    // index wins because the comparison is strict.
                    focusedKey = null
                    val containingView2 = recyclerView.findContainingItemView(view)
                    val viewHolder2 = if (containingView2 != null) recyclerView.getChildViewHolder(containingView2) else null
                    val cardHolder = viewHolder2 as? PosterViewHolder
                    if (cardHolder == null) return false
                    val left = cardHolder.container.left + view.left
                    val viewLeft = left.toFloat()
                    val cardCenter = viewLeft + view.width / 2.0f
                    val iterator = toolbarViews.indices.iterator()
                    val enabledIndices = ArrayList<Int>()
                    while (iterator.hasNext()) {
                        val next = iterator.next()
                        val toolbarView = toolbarViews.get(next)
                        if (toolbarView.isEnabled) {
                            enabledIndices.add(next)
                        }
                    }
                    val enabledIterator = enabledIndices.iterator()
                    // A single enabled view is picked without measuring; with none the result is
                    // null and the key is not consumed.
                    val nearestIndex = if (enabledIterator.hasNext()) {
                        var best = enabledIterator.next()
                        if (enabledIterator.hasNext()) {
                            val firstView = toolbarViews.get(best)
                            val firstParent = firstView.parent as? View
                            val firstLeft = (headerView.left.toFloat() + headerView.translationX +
                                    (firstParent?.left ?: 0) + firstView.left)
                            var minDistance = Math.abs((firstLeft + (firstView.width / 2.0f)) - cardCenter)
                            do {
                                val next = enabledIterator.next()
                                val nextView = toolbarViews.get(next)
                                val nextParent = nextView.parent as? View
                                val headerLeft = headerView.left.toFloat()
                                val nextLeft = headerLeft + headerView.translationX +
                                        (nextParent?.left ?: 0) +
                                        nextView.left
                                val distance = Math.abs((nextLeft + (nextView.width / 2.0f)) - cardCenter)
                                if (minDistance.compareTo(distance) > 0) {
                                    minDistance = distance
                                    best = next
                                }
                            } while (enabledIterator.hasNext())
                        }
                        best
                    } else {
                        null
                    }
                    return nearestIndex?.let { focusItemAt(it) } == true
                }
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                // In the last row DOWN is consumed without moving: 12 items, 5 columns, index 11
                // gives row start 10 and 15 >= 12.
                if (rowStart + columns >= items.size) {
                    return true
                }
                // A short last row is clamped: index 8 targets min(13, 11), which is 11.
                val target = Math.min(index + columns, items.lastIndex)
                focusItem(this, target, 6)
                return true
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                // LEFT on the first card of a row clears the targets, stops scrolling and hands
                // focus to focusTargetSupplier; otherwise adapterPosition - 2 is index - 1.
                if (index == rowStart) {
                    resetFocusState()
                    recyclerView.stopScroll()
                    return focusTargetSupplier.invoke() == true
                }
                return focusItem(this, adapterPosition - 2, 6)
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                // adapterPosition equals index + 1, so it names the next item; at the row end it
                // wraps to rowStart. With 12 items and 5 columns, index 11 has position 12, not
                // below min(15, 12), so focus goes to 10.
                return focusItem(this, if (adapterPosition < (rowStart + columns).coerceAtMost(items.size)) adapterPosition else rowStart, 6)
            }
            else -> return false
        }

    }

    /**
     * Does nothing before the RecyclerView has a width. Span count is (width + gap) / (card + gap)
     * because n cards have n - 1 gaps: 1000 px, 20 px gap and 180 px card give 1020 / 200 = 5.
     */
    fun updateColumns(force: Boolean) {
        val recyclerView = recycler
        val availableWidth = recyclerView.width - recyclerView.paddingLeft - recyclerView.paddingRight
        if (availableWidth > 0) {
            val widthWithGap = dpToPx(density.gapDp) + availableWidth
            var spanCount = widthWithGap / dpToPx(density.cardWidthDp + density.gapDp)
            if (spanCount < 1) {
                spanCount = 1
            }
            val gridLayoutManager = gridManager
            // A changed span count, or force, cancels the paging state and rebinds positions 1
            // onward; the header is not rebound.
            if (force || spanCount != gridLayoutManager.spanCount) {
                recyclerView.removeCallbacks(updateRunnable)
                focusSyncPending = false
                pendingFocusTarget = null
                pagingHelper.items = emptyList()
                (pagingHelper.keys as LinkedHashSet<*>).clear()
                pagingHelper.generation++
                (pagingHelper.job as Job?)?.cancel(null)
                pagingHelper.job = null
                pagingHelper.pending = null
                gridLayoutManager.spanCount = spanCount
                notifyItemRangeChanged(1, items.size)
            }
            val firstToolbarView = toolbarViews.firstOrNull()
            val toolbarRow = firstToolbarView
                ?.parent
                ?.let { it as? View }
                ?.parent
                ?.let { it as? View }
            if (toolbarRow != null) {
                // The toolbar row is shifted by half the leftover width in each column, minus 8
                // dp: 1000 px over 5 columns is 200 px, and a 180 px card leaves 10 px minus
                // dpToPx(8).
                toolbarRow.translationX =
                    ((availableWidth / spanCount) - dpToPx(density.cardWidthDp)) / 2.0f - dpToPx(
                        8
                    )
            }
        }
    }

    /**
     * While a post is outstanding further calls return, so only one pendingUpdateRunnable is
     * queued.
     */
    fun scheduleUpdate() {
        if (updateScheduled) {
            return
        }
        updateScheduled = true
        recycler.post(pendingUpdateRunnable)
    }

    /**
     * At most one retry stays queued; while inactive any queued one is only cancelled. The
     * snapshot is written either way.
     */
    fun postFocusSync() {
        recycler.removeCallbacks(focusRunnable)
        if (active) {
            recycler.post(focusRunnable)
        }
        saveFocusState()
    }

    /**
     * Posts updateRunnable for the next animation frame once, and only while active.
     */
    fun scheduleLayoutPass() {
        if (!active || focusSyncPending) {
            return
        }
        focusSyncPending = true
        recycler.postOnAnimation(updateRunnable)
    }

    /**
     * Enabling starts frame diagnostics once, on their own thread and handler; on a
     * RuntimeException the thread is quit and stats stay null, so a later enable tries again.
     */
    fun setActive(enabled: Boolean) {
        if (enabled) {
            if (perfMonitor.stats == null) {
                val frameStats = FrameStats(perfMonitor)
                frameStats.thread.start()
                frameStats.handler = Handler(frameStats.thread.looper)
                try {
                    perfMonitor.window.addOnFrameMetricsAvailableListener(
                        frameStats.frameCallback,
                        frameStats.handler,
                    )
                    perfMonitor.stats = frameStats
                    frameStats.handler.postDelayed(frameStats.postHelper, 1000L)
                    Log.i(
                        "LiftCatalogPerf",
                        "start device=${Build.MANUFACTURER} ${Build.MODEL} api=${Build.VERSION.SDK_INT} budget_ms=${CatalogPerfProbe.formatMs(
                            frameStats.vsyncPeriodNs,
                        )} slow=total_over_deadline_or_refresh_budget",
                    )
                } catch (e: RuntimeException) {
                    frameStats.thread.quitSafely()
                    Log.w("LiftCatalogPerf", "Frame diagnostics unavailable", e)
                }
            }
        } else {
            // stats is cleared first; the listener removal ignores failures, the periodic post is
            // cancelled and the last cleanup goes to the diagnostics handler.
            perfMonitor.stats.also { frameStats ->
                perfMonitor.stats = null
                if (frameStats != null) {
                    runCatching {
                        perfMonitor.window.removeOnFrameMetricsAvailableListener(frameStats.frameCallback)
                    }
                    frameStats.handler.removeCallbacks(frameStats.postHelper)
                    frameStats.handler.post(DeferredAction(6, frameStats))
                }
            }
        }
        // active is updated before clearRunnable runs directly, in place of its post.
        active = enabled
        recycler.removeCallbacks(clearRunnable)
        clearRunnable.run()
        val it = boundHolders.iterator()
        while (it.hasNext()) {
            it.next().posterImage.setActive(enabled)
        }
        // Disabling resets the paging state just as a span change does in updateColumns.
        if (enabled) {
            scheduleLayoutPass()
        } else {
            recycler.removeCallbacks(updateRunnable)
            focusSyncPending = false
            pendingFocusTarget = null
            pagingHelper.items = emptyList()
            (pagingHelper.keys as LinkedHashSet<*>).clear()
            pagingHelper.generation++
            (pagingHelper.job as Job?)?.cancel(null)
            pagingHelper.job = null
            pagingHelper.pending = null
        }
        saveFocusState()
        // Disabling drops every target; enabling while the RecyclerView holds focus aims at
        // lastColumn and posts a retry.
        if (!enabled) {
            resetFocusState()
        } else if (activity.currentFocus == recycler) {
            pendingColumn = lastColumn
            postFocusSync()
        }
    }

    /**
     * True while the grid last scrolled up: RefreshTask then prefetches the posters above the
     * visible cards instead of those below.
     */
    @JvmField
    var scrollScheduled = false

    /**
     * Each scroll records its direction and schedules the prefetch pass; once the grid settles
     * (SCROLL_STATE_IDLE), a focus target still waiting is tried again, which restoreFocus
     * defers while the grid scrolls.
     */
    inner class ScrollWatcher : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // A scroll with no vertical movement keeps the previous direction.
            if (dy != 0) {
                scrollScheduled = dy < 0
            }
            scheduleLayoutPass()
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && hasFocusTarget()) {
                postFocusSync()
            }
        }
    }
}
