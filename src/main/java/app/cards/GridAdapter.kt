/*
 * Shows a list of catalog items, with duplicate ids removed, as a vertical grid of focusable cards
 * in a RecyclerView, and moves D-pad focus between cards itself. setItems appends to the list and
 * submitItems replaces it. The span count comes from the card density and the measured width. A
 * focus request is stored as pendingId: focusPosition records the target id and scrolls when the
 * card is not yet bound, and restoreFocus clears the id once a card with that id accepts focus.
 * focusRunnable is posted on attach, layout change, scroll idle and reactivation. boundHolders
 * holds the attached holders, which are used for id lookups and for poster activation.
 */
package app.cards

import androidx.recyclerview.widget.RecyclerView.Adapter as L_2
import androidx.recyclerview.widget.RecyclerView.LayoutParams as X_2
import androidx.recyclerview.widget.RecyclerView.ViewHolder as m0_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleCoroutineScope as q_2
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Adapter.StateRestorationPolicy
import app.catalog.CatalogItem
import app.catalog.ui.DelegateFunction
import app.catalog.ui.LazyFragmentProvider
import app.catalog.ui.TvItemCallback
import app.settings.DisplayConfig
import app.settings.TvUiPreferences
import app.ui2.LongClickHandler
import app.host.HostActivity
import kotlin.math.min

/**
 * Constructing an instance installs it as recycler's adapter and replaces recycler's layout
 * manager and item animator. Every card callback is invoked with the card's CatalogItem.
 */
class GridAdapter(
    private val context: HostActivity,
    lifecycle: q_2,
    @JvmField val recycler: RecyclerView,
    private val views: List<View>,
    private val leftEdgeHandler: LazyFragmentProvider,
    @JvmField val onItemClick: TvItemCallback,
    @JvmField val onFocusLost: (Any?, Any?) -> Any?,
    @JvmField val onBind: TvItemCallback,
    @JvmField val scrollListener: DelegateFunction,
    @JvmField val onLongPress: TvItemCallback
) : L_2<m0_2>() {
    /**
     * Displayed items in adapter order; an index here is the adapter position the grid uses.
     */
    private val items = ArrayList<CatalogItem>()
    /**
     * Ids already present in items; setItems and submitItems drop any item whose id is here, so
     * the first occurrence of an id wins.
     */
    private val boundIds = HashSet<String>()
    /**
     * Holders currently attached to the window, kept in attach order; attach, detach and recycle
     * keep it in step, and id and visibility lookups read it instead of scanning recycler's
     * children.
     */
    @JvmField val boundHolders = LinkedHashSet<CardViewHolder>()
    private val densityProvider = TvUiPreferences(context)
    /**
     * Read once at construction; binding, the bottom margin and the span count all use it.
     */
    private var density: DisplayConfig = densityProvider.getCardDensity()
    /**
     * Starts with one column; updateSpanCount sets the real count from the measured width.
     */
    private val layoutManager = GridLayoutManager(context, 1)
    /**
     * Id of the card that should get focus. It stays set until a card with that id accepts
     * requestFocus, the id leaves items, the list is replaced, the adapter is deactivated, or
     * focus leaves through the grid's top or left edge.
     */
    private var pendingId: String? = null
    /**
     * When false, restoreFocus does nothing and newly attached posters are set inactive.
     */
    private var active = true
    /**
     * The key lambda casts its arguments to View and Int before calling handleCardKey, so a call
     * with other argument types throws ClassCastException.
     */
    @JvmField val loader = FavoriteCardController(context, lifecycle, false, true, { v: Any?, k: Any? -> handleCardKey(v as View, k as Int) }, null, 0)
    /**
     * Lets scheduleLayout post only one layoutRunnable at a time; it has to be set back to false
     * before another post can happen.
     */
    @JvmField var layoutScheduled = false
    private val layoutRunnable = CardRefreshTask(this, 0)
    private var lastUpdate = 0L
    @JvmField val resetRunnable = CardRefreshTask(this, 1)
    @JvmField val focusRunnable = CardRefreshTask(this, 2)
    private var anchorPosition = 0

    init {
        recycler.layoutManager = layoutManager
        recycler.adapter = this
        // With no item animator, inserts and range changes are applied without animation.
        recycler.itemAnimator = null
        // Children go back to the pool when the RecyclerView detaches, which runs the
        // onViewRecycled cleanup.
        layoutManager.recycleChildrenOnDetach = true
        recycler.setItemViewCacheSize(2)
        // getItemViewType is not overridden, so 0 is the only view type; up to 12 spare holders of
        // it are kept.
        recycler.recycledViewPool.setMaxRecycledViews(0, 12)
        // Clipping is off here and on each card's FrameLayout, so cards can draw beyond their
        // bounds.
        recycler.clipChildren = false
        recycler.clipToPadding = false
        recycler.setPreserveFocusAfterLayout(true)
        // Scroll position restoration waits until the adapter has items.
        stateRestorationPolicy = StateRestorationPolicy.PREVENT_WHEN_EMPTY
        // A width change makes the column count stale, so resetRunnable is posted. focusRunnable
        // is posted after every layout change. Each runnable is removed before it is posted, so
        // repeated layouts leave only one pending call.
        recycler.addOnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ -> if (right - left != oldRight - oldLeft) { recycler.removeCallbacks(resetRunnable); recycler.post(resetRunnable) }; recycler.removeCallbacks(focusRunnable); recycler.post(focusRunnable) }
        recycler.addOnScrollListener(ScrollWatcher())
        loader.observeFavorites()
    }

    /**
     * Appends only items with new ids and notifies just the inserted range. For example, with a
     * and b shown, the list [b, c, c] adds only c and notifies an insertion at 2 of count 1. An
     * empty list, or one with only duplicates, notifies nothing.
     */
    fun setItems(list: List<CatalogItem>) {
        val size = items.size
        val list1 = ArrayList<CatalogItem>()
        for (o in list) {
            if (boundIds.add(o.id)) {
                list1.add(o)
            }
        }
        items.addAll(list1)
        if (items.size > size) {
            notifyItemRangeInserted(size, items.size - size)
        }
    }

    /**
     * Moves focus to the card whose id is pendingId, once that card is bound, shown and laid out.
     * It does nothing while the adapter is inactive or the grid is hidden. pendingId is kept when
     * the card is not ready, so a later call can try again.
     */
    fun restoreFocus() {
        if (!active || !recycler.isShown) {
            return
        }
        val id = pendingId
        if (id != null) {
            val copy = items
            var position = -1
            for (i in 0 until copy.size) {
                val o = copy[i]
                if (o.id == id) {
                    position = i
                    break
                }
            }
            // The target id is no longer in items, so the request is dropped.
            if (position < 0) {
                pendingId = null
                return
            }
            val viewHolder = recycler.findViewHolderForAdapterPosition(position)
            var holder: CardViewHolder?
            if (viewHolder !is CardViewHolder) {
                holder = null
            } else {
                holder = viewHolder
            }
            if (holder != null) {
                val cardItem = holder.item
                // The holder at that position may still show an earlier item until it is rebound,
                // so the id is checked again.
                if (cardItem?.id == id) {
                    val container = holder.container
                    if (container.isShown && container.width > 0 && container.height > 0) {
                        // Focus requested during a layout pass is deferred to a posted
                        // focusRunnable.
                        if (recycler.isComputingLayout) {
                            recycler.removeCallbacks(focusRunnable)
                            recycler.post(focusRunnable)
                            return
                        }
                        // pendingId is cleared only when focus is accepted; a refused request
                        // leaves it for the next attempt.
                        if (holder.cardView.requestFocus()) {
                            pendingId = null
                        }
                        return
                    }
                    return
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * First resets view state left over from a previous item. Layout params are then written only
     * when they differ, so an unchanged card requests no new layout.
     */
    override fun onBindViewHolder(holder: m0_2, position: Int) {
        val holder2 = holder as CardViewHolder
        val item = items.get(position)
        holder2.item = item
        val cardView = holder2.cardView
        // A recycled card may still be activated or animating from its last item.
        cardView.setActivated(false)
        cardView.animate().cancel()
        CardBinder.bindCard(cardView, item, density, false, { _: Any?, _: Any? -> })
        val layoutParams = cardView.getLayoutParams() as FrameLayout.LayoutParams
        // Clears any gravity and horizontal margins left on the card.
        if (layoutParams.gravity != 1 || layoutParams.leftMargin != 0 || layoutParams.rightMargin != 0 || layoutParams.marginStart != 0 || layoutParams.marginEnd != 0) {
            layoutParams.gravity = 1
            layoutParams.leftMargin = 0
            layoutParams.rightMargin = 0
            layoutParams.marginStart = 0
            layoutParams.marginEnd = 0
            cardView.setLayoutParams(layoutParams)
        }
        val container = holder2.container
        val layoutParams2 = container.getLayoutParams() as X_2
        val density2 = density
        // The bottom margin is baseSize minus 14 dp, floored at 0, then converted by dpToPx, which
        // returns at least 1 px. At density 2, baseSize 20 gives 6 dp, which is 12 px; baseSize 10
        // gives 1 px.
        val i3 = density2.baseSize - 14
        val result = dpToPx(if (i3 >= 0) i3 else 0)
        if (layoutParams2.bottomMargin != result) {
            layoutParams2.bottomMargin = result
            container.setLayoutParams(layoutParams2)
        }
        // The item is read from the holder at click time, not captured at bind time. A rebound
        // card therefore reports its current item, and a recycled card (item null) reports
        // nothing. Clicks are sent to onLongPress.
        cardView.setOnClickListener { holder2.item?.let { onLongPress.invoke(it) } }
        cardView.setOnLongClickListener(LongClickHandler(holder2, 1, this))
        cardView.setOnFocusChangeListener(FocusChangeAdapter(holder2, 2, this))
        holder2.posterImage.load(item.poster)
        // Rebinding a holder that is already attached changes its content, so a layout pass is
        // scheduled; a fresh holder schedules one in onViewAttachedToWindow instead.
        if (boundHolders.contains(holder2)) {
            scheduleLayout()
        }
    }

    /**
     * Each card is wrapped in a FrameLayout. The container carries the RecyclerView layout params
     * and the bottom margin, while the inflated card keeps its own FrameLayout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): m0_2 {
        val frameLayout = FrameLayout(context)
        frameLayout.setLayoutParams(X_2(-1, -2))
        frameLayout.setClipChildren(false)
        frameLayout.setClipToPadding(false)
        val inflate = LayoutInflater.from(context).inflate(2131558567, frameLayout, false)
        frameLayout.addView(inflate)
        return CardViewHolder(frameLayout, inflate)
    }

    /**
     * Registers the holder for id lookups and sets its poster to the adapter's active state.
     * focusRunnable is posted because a pending focus target may just have appeared.
     */
    override fun onViewAttachedToWindow(holder: m0_2) {
        val holder2 = holder as CardViewHolder
        boundHolders.add(holder2)
        val active2 = active
        holder2.posterImage.setActive(active2)
        scheduleLayout()
        recycler.post(focusRunnable)
    }

    /**
     * Takes the holder out of lookups and deactivates its poster; the holder may reattach later
     * without being rebound.
     */
    override fun onViewDetachedFromWindow(holder: m0_2) {
        val holder2 = holder as CardViewHolder
        boundHolders.remove(holder2)
        holder2.posterImage.setActive(false)
        scheduleLayout()
    }

    /**
     * Clears everything set in onBindViewHolder, plus the key listeners, so a pooled card holds no
     * item, listener or image. A layout pass is scheduled only if the holder was still in
     * boundHolders.
     */
    override fun onViewRecycled(holder: m0_2) {
        val holder2 = holder as CardViewHolder
        val removed = boundHolders.remove(holder2)
        holder2.posterImage.release()
        holder2.item = null
        val cardView = holder2.cardView
        cardView.animate().cancel()
        cardView.setActivated(false)
        cardView.setOnLongClickListener(null)
        cardView.setOnClickListener(null)
        cardView.setOnFocusChangeListener(null)
        cardView.setOnKeyListener(null)
        val viewById = cardView.findViewById<View>(2131362499)
        viewById.setOnClickListener(null)
        viewById.setOnFocusChangeListener(null)
        viewById.setOnKeyListener(null)
        if (removed) {
            scheduleLayout()
        }
    }

    /**
     * Only attached cards are searched, so an item scrolled out of view returns null even though
     * it is in items.
     */
    fun findViewForId(id: String): View? {
        val cardViewHolder = boundHolders.firstOrNull { it: CardViewHolder ->
            val item = it.item
            item != null && item.id == id
        }
        return cardViewHolder?.cardView
    }

    /**
     * Returns the earliest-attached holder that is shown, so the result follows attach order and
     * need not be the top-left card.
     */
    fun findFirstVisibleView(): View? {
        val cardViewHolder = boundHolders.firstOrNull { it: CardViewHolder -> it.container.isShown }
        return cardViewHolder?.cardView
    }

    // The names the library page's key routers use: focusItem(id) is focusItemById,
    // handleCardKey is handleKeyNavigation.
    fun focusItem(id: String): Boolean = focusItemById(id)

    fun handleCardKey(view: View?, keyCode: Int): Boolean = handleKeyNavigation(view, keyCode)

    /**
     * An unknown id gives index -1, which focusPosition rejects by returning false.
     */
    fun focusItemById(id: String): Boolean {
        val copy = items
        var index = -1
        for (i in 0 until copy.size) {
            if (copy[i].id == id) {
                index = i
                break
            }
        }
        return focusPosition(index, true)
    }

    /**
     * Multiplies dp by the display density, truncates, and never returns less than 1 px, so 0 dp
     * becomes 1 px.
     */
    fun dpToPx(i1: Int): Int {
        val i2 = (i1.toFloat() * context.getResources().getDisplayMetrics().density).toInt()
        if (i2 < 1) {
            return 1
        }
        return i2
    }

    /**
     * Merges requests, so many attach, detach or bind events in one frame post layoutRunnable only
     * once.
     */
    fun scheduleLayout() {
        if (!layoutScheduled) {
            layoutScheduled = true
            recycler.post(layoutRunnable)
        }
    }

    /**
     * Replaces the whole list, removing duplicate ids with the first occurrence kept. It also
     * scrolls to the top and drops any pending focus target. The returned view is looked up among
     * the holders attached when the call is made, before the new data is laid out.
     */
    fun submitItems(newItems: List<CatalogItem>): View? {
        pendingId = null
        items.clear()
        boundIds.clear()
        val list = ArrayList<CatalogItem>()
        for (o in newItems) {
            if (boundIds.add(o.id)) {
                list.add(o)
            }
        }
        items.addAll(list)
        notifyDataSetChanged()
        layoutManager.scrollToPosition(0)
        recycler.post(resetRunnable)
        return findFirstVisibleView()
    }

    /**
     * Focuses the card at index right away if its holder shows that item, is shown with a nonzero
     * width, and no layout is running. Otherwise it keeps the id, scrolls to the card and posts
     * focusRunnable. It returns false only for an out-of-range index, so true does not mean focus
     * was taken.
     */
    fun focusPosition(index: Int, stable: Boolean): Boolean {
        if (index < 0 || index >= items.size) {
            return false
        }
        // Set before the attempt, so a failed or deferred attempt leaves the target for later
        // retries.
        pendingId = items.get(index).id
        val viewHolder = recycler.findViewHolderForAdapterPosition(index)
        var holder: CardViewHolder?
        if (viewHolder !is CardViewHolder) {
            holder = null
        } else {
            holder = viewHolder
        }
        if (holder != null) {
            val cardItem = holder.item
            if (cardItem?.id == items.get(index).id && holder.container.isShown && holder.container.width > 0 && !recycler.isComputingLayout) {
                if (holder.cardView.requestFocus()) {
                    pendingId = null
                }
                return true
            }
        }
        // When stable is true the grid jumps with scrollToPosition; otherwise it smooth-scrolls,
        // and ScrollWatcher posts a retry once scrolling stops.
        if (stable) {
            layoutManager.scrollToPosition(index)
        } else {
            recycler.smoothScrollToPosition(index)
        }
        recycler.post(focusRunnable)
        return true
    }

    /**
     * Turns a D-pad key on a card into a new focus target, using the card's adapter position and
     * the span count. It returns false for keys it does not handle and for views that are not
     * inside a card. It returns true, consuming the key, when the card's position is not yet
     * known.
     */
    fun handleKeyNavigation(view: View?, keyCode: Int): Boolean {
        val holder = if (view == null) null else recycler.findContainingItemView(view)
        val childViewHolder = if (holder == null) null else recycler.getChildViewHolder(holder)
        val holder2 = childViewHolder as? CardViewHolder ?: return false
        val position = holder2.absoluteAdapterPosition
        if (position == -1) {
            return true
        }
        val spanCount = layoutManager.spanCount
        val copy = items
        when (keyCode) {
            // DPAD up: from the first row, jump to the outside view closest horizontally
            19 -> {
                // Focus leaves the grid, so pendingId is cleared. Among the outside views that are
                // shown and enabled, the one whose horizontal center is closest to the card's
                // center wins, and a tie keeps the earlier view. For example, with the card
                // centered at 500 and views centered at 200 and 600, the view at 600 is chosen.
                if (position < spanCount) {
                    pendingId = null
                    val iArr = IntArray(2)
                    view!!.getLocationOnScreen(iArr)
                    val centerX = iArr[0] + view.width / 2
                    val mutableList = views.filter { it: View ->
                        it.isShown && it.isEnabled
                    }.toMutableList()
                    var bestView: View? = null
                    if (!mutableList.isEmpty()) {
                        bestView = mutableList.get(0) as View
                        if (mutableList.size > 1) {
                            val candidates = mutableList as MutableList<View?>
                            var bestDistance = Integer.MAX_VALUE
                            for (i in 0 until candidates.size) {
                                val view2 = candidates.get(i)
                                val iArr2 = IntArray(2)
                                view2!!.getLocationOnScreen(iArr2)
                                val distance = Math.abs(
                                    (iArr2[0] + view2.width / 2) - centerX
                                )
                                if (bestDistance > distance) {
                                    bestView = view2
                                    bestDistance = distance
                                }
                            }
                        }
                    }
                    return if (bestView != null) bestView.requestFocus() else false
                }
                // Same column, previous row; for example, with span 4, position 6 goes to 2.
                return focusPosition(position - spanCount, false)
            }

            // DPAD down
            20 -> {
                // Moves only when a next row exists, landing on the last item if that row is
                // shorter. With span 4 and 10 items, position 5 goes to 9 and position 6 also goes
                // to 9. Position 9 has no next row, but the key is still consumed.
                if ((position / spanCount) * spanCount + spanCount < copy.size) {
                    focusPosition(
                        kotlin.math.min(position + spanCount, copy.lastIndex),
                        false
                    )
                }
                return true
            }

            // DPAD left: at the row start the left edge handler decides
            21 -> {
                // A position is a row start when it equals its row index times spanCount. At a row
                // start, leftEdgeHandler's Boolean result decides whether the key is consumed.
                if (position == (position / spanCount) * spanCount) {
                    pendingId = null
                    return leftEdgeHandler.invoke() as Boolean
                }
                return focusPosition(position - 1, false)
            }

            // DPAD right: wraps to the start of the same row
            22 -> {
                // With span 4 and 10 items, position 7 wraps to 4, and the last item 9 wraps to 8
                // because its row ends at the list size.
                val i5 = position + 1
                val i6 = (position / spanCount) * spanCount
                return focusPosition(
                    if (i5 < min(i6 + spanCount, copy.size)) i5 else i6,
                    false
                )
            }

            else -> return false
        }
    }

    /**
     * A row of n cards needs n-1 gaps, so one gap is added to the padded width before dividing. At
     * density 2 with cardWidth 150 and gap 20, a 1000 px width gives 1040 / 340 = 3 columns.
     * Nothing happens before the view has a width. Every item is rebound when the count changes or
     * force is set.
     */
    fun updateSpanCount(force: Boolean) {
        val width = recycler.width - recycler.paddingLeft - recycler.paddingRight
        if (width <= 0) {
            return
        }
        val i2 =
            (dpToPx(density.gap) + width) / dpToPx(density.cardWidth + density.gap)
        val newSpanCount = if (i2 < 1) 1 else i2
        if (!force && newSpanCount == layoutManager.spanCount) {
            return
        }
        layoutManager.spanCount = newSpanCount
        notifyItemRangeChanged(0, items.size)
    }

    /**
     * Deactivating drops any pending focus target so it cannot pull focus back later. Reactivating
     * posts focusRunnable to retry.
     */
    fun setActive(isActive: Boolean) {
        active = isActive
        boundHolders.forEach { it: CardViewHolder ->
            it.posterImage.setActive(isActive)
        }
        if (!isActive) {
            pendingId = null
        } else {
            recycler.post(focusRunnable)
        }
    }

    /**
     * focusPosition may smooth-scroll before the card is bound, and restoreFocus then keeps
     * pendingId; once the grid settles (SCROLL_STATE_IDLE) the focus is tried again.
     */
    inner class ScrollWatcher : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && pendingId != null) {
                recycler.removeCallbacks(focusRunnable)
                recycler.post(focusRunnable)
            }
        }
    }
}
