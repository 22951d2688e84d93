/*
 * Shows a paged catalog as a grid: a header row of category, filters and sort chips sits above a
 * poster grid that CatalogGridAdapter drives, and the adapter also receives the chips so it can
 * route D-pad focus between them and the cards. Pages come from the lazily created
 * FocusedItemSource through a LoadPageCoroutine that reload launches. reload(true) wipes the grid
 * and starts again at page 1, and loadMoreIfNeeded asks for the next page when the grid nears its
 * end. page, hasMore and loadJob hold the shared paging state, and an active loadJob blocks
 * further page requests until it ends or showError cancels it. onStart, onStop and onDestroyView
 * throw an uninitialized-property exception if onViewCreated has not yet set grid and
 * gridRenderer.
 */
package app.catalog3;

import kotlin.NoWhenBranchMatchedException;

import java.util.concurrent.CancellationException;

import androidx.appcompat.app.AppCompatActivity;

import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.Job;


import app.nativeui.tv.PageFragment;
import app.nativeui.tv.MainPage;
import app.catalog.BrowseFilters;
import app.catalog.SearchParams;
import app.catalog.CatalogItem;
import app.cards.CatalogGridAdapter;
import app.cards.FavoriteCardController;
import app.cards.CardHolder;
import app.cards.CardKeyListener;
import app.cards.CatalogPerfProbe;
import app.cards.RefreshTask;
import app.prefetch.ItemAdapter;
import app.cards.PosterViewHolder;
import app.network.fetch.FocusedItemSource;
import app.settings.DisplayConfig;

import android.os.SystemClock;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;


public final class CatalogFragment extends PageFragment {
    public Button categoryChip;
    public Button filtersChip;
    public Button sortChip;
    public View loading;
    public View errorPanel;
    public TextView errorText;
    public View retryButton;
    public View offlineModeButton;
    public TextView emptyText;
    public RecyclerView grid;
    public View pagingLoading;
    public BrowseFilters filters;
    public MediaTypeFilter category;
    public SearchParams sortOrder;
    /**
     * 1-based page number captured by each LoadPageCoroutine when it is launched; reload(true)
     * resets it to 1.
     */
    public int page;
    /**
     * When false, reload(false) and loadMoreIfNeeded request no further pages; reload(true) sets
     * it back to true.
     */
    public boolean hasMore;
    public String apiBaseUrl;
    /**
     * Most recently launched page load. While it is active no next-page request starts, and
     * reload(true), showError and onDestroyView cancel it.
     */
    public Job loadJob;
    public CatalogGridAdapter gridRenderer;
    /**
     * Read by onResume: when it is set and preferredId is not blank, the flag is cleared and a
     * DeferredTask is posted to the grid.
     */
    public boolean scrollPending;
    /**
     * Built on the first getValue() by FocusTargetSupplier(this, 0), then started in onStart and
     * stopped in onStop and onDestroyView.
     */
    public final Lazy dataSource;
    public final RecyclerView.OnScrollListener scrollListener;
    public final Lazy categoryName = LazyKt.lazy(new FocusTargetSupplier(this, 3));
    public final Lazy sortName = LazyKt.lazy(new FocusTargetSupplier(this, 4));
    /**
     * Key of the item that focus should return to; onResume skips its scroll while this is blank,
     * and reload(false) looks it up in the adapter's indexByKey.
     */
    public String preferredId;

    /**
     * Starting browse state: every media type, UPDATED sort, page 1 with more pages assumed, and
     * empty preferredId and apiBaseUrl.
     */
    public CatalogFragment() {
        super(2131558431);
        this.filters = new BrowseFilters(2047);
        this.preferredId = "";
        this.category = MediaTypeFilter.ALL;
        this.sortOrder = SearchParams.UPDATED;
        this.page = 1;
        this.hasMore = true;
        this.apiBaseUrl = "";
        this.scrollListener = new CatalogScrollListener(this);
        this.dataSource = LazyKt.lazy(new FocusTargetSupplier(this, 0));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Before onViewCreated there is no adapter, so the whole resume refresh is skipped.
        CatalogGridAdapter adapter = this.gridRenderer;
        if (adapter != null) {
            adapter.pagingController.observeFavorites();
            // Card density is read again on every resume, and only a value that differs from the
            // adapter's current one triggers updateColumns(true).
            DisplayConfig displayConfig = adapter.settings.getCardDensity();
            if (displayConfig != adapter.density) {
                adapter.density = displayConfig;
                adapter.updateColumns(true);
            }
            if (this.scrollPending && !StringsKt.isBlank(this.preferredId)) {
                // The flag is cleared before posting so that each request gives a single scroll;
                // posting runs it on a later main-thread turn instead of inside onResume.
                this.scrollPending = false;
                RecyclerView recyclerView = this.grid;
                if (recyclerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("grid");
                    throw null;
                }
                recyclerView.post(new DeferredTask(this, 0));
            }
        }
    }

    /**
     * Attaches the scroll listener, activates the adapter and starts the data source; onStop
     * undoes the same three steps before it calls super.onStop().
     */
    @Override
    public final void onStart() {
        super.onStart();
        RecyclerView recyclerView = this.grid;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("grid");
            throw null;
        }
        recyclerView.addOnScrollListener(this.scrollListener);
        CatalogGridAdapter adapter = this.gridRenderer;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridRenderer");
            throw null;
        }
        adapter.setActive(true);
        ((FocusedItemSource) this.dataSource.getValue()).start();
    }

    @Override
    public final void onStop() {
        RecyclerView recyclerView = this.grid;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("grid");
            throw null;
        }
        recyclerView.removeOnScrollListener(this.scrollListener);
        CatalogGridAdapter adapter = this.gridRenderer;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridRenderer");
            throw null;
        }
        adapter.setActive(false);
        ((FocusedItemSource) this.dataSource.getValue()).stop();
        super.onStop();
    }

    /**
     * Binds every view, builds the adapter around the grid and the chip header, wires the click
     * listeners, and leaves the three chips disabled before it launches LoadFiltersCoroutine.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        RecyclerView gridView = (RecyclerView) requireViewById(2131362224);
        this.grid = gridView;
        gridView.setLayoutManager(new GridLayoutManager(requireActivity(), 1));
        LayoutInflater inflater = getLayoutInflater();
        RecyclerView recyclerView2 = this.grid;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("grid");
            throw null;
        }
        // Header row holding the category, filters and sort chips.
        View header = inflater.inflate(2131558571, recyclerView2, false);
        // The chips are looked up on the header, not on the fragment root, because the header is
        // inflated with attachToRoot false and is not in the view tree yet.
        View categoryView = header.findViewById(2131362201);
        Intrinsics.checkNotNullExpressionValue(categoryView, "findViewById(...)");
        this.categoryChip = (Button) categoryView;
        View filtersView = header.findViewById(2131362220);
        Intrinsics.checkNotNullExpressionValue(filtersView, "findViewById(...)");
        this.filtersChip = (Button) filtersView;
        View sortView = header.findViewById(2131362243);
        Intrinsics.checkNotNullExpressionValue(sortView, "findViewById(...)");
        this.sortChip = (Button) sortView;
        this.loading = requireViewById(2131362239);
        this.errorPanel = requireViewById(2131362204);
        this.errorText = (TextView) requireViewById(2131362203);
        this.retryButton = requireViewById(2131362242);
        this.offlineModeButton = requireViewById(2131362240);
        this.emptyText = (TextView) requireViewById(2131362202);
        this.pagingLoading = requireViewById(2131362241);
        // The cast throws ClassCastException if any other activity hosts this fragment.
        app.host.HostActivity hostActivity = (app.host.HostActivity) requireActivity();
        LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner());
        RecyclerView recyclerView3 = this.grid;
        if (recyclerView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("grid");
            throw null;
        }
        // The chips reach the adapter in the order category, filters, sort.
        Button[] buttonArr = new Button[3];
        Button button = this.categoryChip;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("categoryChip");
            throw null;
        }
        buttonArr[0] = button;
        Button button2 = this.filtersChip;
        if (button2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("filtersChip");
            throw null;
        }
        buttonArr[1] = button2;
        Button button3 = this.sortChip;
        if (button3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sortChip");
            throw null;
        }
        buttonArr[2] = button3;
        List chips = CollectionsKt.listOf(buttonArr);
        FocusTargetSupplier focusTargetSupplier = new FocusTargetSupplier(this, 1);
        FilterCallbacks filterCallbacks = new FilterCallbacks(this, 3);
        FilterCallbacks filterCallbacks2 = new FilterCallbacks(this, 4);
        this.gridRenderer = new CatalogGridAdapter(hostActivity, lifecycleScope, recyclerView3, header, chips, focusTargetSupplier, filterCallbacks, filterCallbacks2);
        openPage(MainPage.CATALOG, new FocusTargetSupplier(this, 2));
        View view2 = this.categoryChip;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("categoryChip");
            throw null;
        }
        view2.setOnClickListener(new InputSample(this, 0));
        View view3 = this.sortChip;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sortChip");
            throw null;
        }
        view3.setOnClickListener(new InputSample(this, 1));
        Button button4 = this.categoryChip;
        if (button4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("categoryChip");
            throw null;
        }
        button4.setCompoundDrawablesRelativeWithIntrinsicBounds(2131231189, 0, 0, 0);
        Button button5 = this.filtersChip;
        if (button5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("filtersChip");
            throw null;
        }
        button5.setCompoundDrawablesRelativeWithIntrinsicBounds(2131231191, 0, 0, 0);
        Button button6 = this.sortChip;
        if (button6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sortChip");
            throw null;
        }
        button6.setCompoundDrawablesRelativeWithIntrinsicBounds(2131231192, 0, 0, 0);
        // 10 dp converted to pixels and truncated by the int cast; for example density 1.5 gives
        // 15 px and density 2.0 gives 20 px.
        int drawablePadding = (int) (10 * getResources().getDisplayMetrics().density);
        Button[] buttonArr2 = new Button[3];
        Button button7 = this.categoryChip;
        if (button7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("categoryChip");
            throw null;
        }
        buttonArr2[0] = button7;
        Button button8 = this.filtersChip;
        if (button8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("filtersChip");
            throw null;
        }
        buttonArr2[1] = button8;
        Button button9 = this.sortChip;
        if (button9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sortChip");
            throw null;
        }
        buttonArr2[2] = button9;
        Iterator it = CollectionsKt.listOf(buttonArr2).iterator();
        while (it.hasNext()) {
            ((Button) it.next()).setCompoundDrawablePadding(drawablePadding);
        }
        View view4 = this.retryButton;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("retryButton");
            throw null;
        }
        view4.setOnClickListener(new InputSample(this, 2));
        View view5 = this.offlineModeButton;
        if (view5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("offlineModeButton");
            throw null;
        }
        view5.setOnClickListener(new InputSample(this, 3));
        View view6 = this.filtersChip;
        if (view6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("filtersChip");
            throw null;
        }
        view6.setOnClickListener(new InputSample(this, 4));
        View view7 = this.categoryChip;
        if (view7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("categoryChip");
            throw null;
        }
        // All three chips start disabled before the filter load is launched below.
        view7.setEnabled(false);
        View view8 = this.filtersChip;
        if (view8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("filtersChip");
            throw null;
        }
        view8.setEnabled(false);
        View view9 = this.sortChip;
        if (view9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sortChip");
            throw null;
        }
        view9.setEnabled(false);
        // Launched in the view lifecycle scope, so it is cancelled when the view is destroyed even
        // if the fragment lives on.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadFiltersCoroutine(this));
    }

    // Handles D-pad navigation between the chip row and the poster grid.
    @Override
    public final boolean consumeKey(KeyEvent keyEvent) {
        // Returning false hands the event back to normal view handling.
        CatalogGridAdapter adapter = this.gridRenderer;
        if (adapter == null) {
            return false;
        }
        // Handles only key-down (action 0) of the four D-pad codes (19 up, 20 down, 21 left, 22
        // right), and only while the adapter is active.
        if (keyEvent.getAction() != 0 || !CollectionsKt.listOf(new Integer[]{19, 20, 21, 22}).contains(keyEvent.getKeyCode()) || !adapter.active) {
            return false;
        }
        View fragmentContent = adapter.activity.getCurrentFocus();
        RecyclerView recyclerView = adapter.recycler;
        // First branch: the adapter holds no pending focus target and focus is on some view other
        // than the recycler itself.
        if (!adapter.hasFocusTarget() && fragmentContent != recyclerView) {
            if (fragmentContent == null) {
                return false;
            }
            List list = adapter.toolbarViews;
            int index = list.indexOf(fragmentContent);
            // Finds the grid row that holds the focused view, if there is one, to tell whether
            // focus sits on a poster card.
            View itemView = recyclerView.findContainingItemView(fragmentContent);
            RecyclerView.ViewHolder holder = itemView != null ? recyclerView.getChildViewHolder(itemView) : null;
            PosterViewHolder posterViewHolder = holder instanceof PosterViewHolder ? (PosterViewHolder) holder : null;
            // Focus that is outside both the chip row and every poster card is left to the system.
            if (index >= 0 || posterViewHolder != null) {
                long now = SystemClock.uptimeMillis();
                // Throttle auto-repeated presses of the same key.
                if (keyEvent.getRepeatCount() <= 0 || keyEvent.getKeyCode() != adapter.lastKeyCode || now - adapter.lastKeyTime >= 150) {
                    // Only handled presses reach here and restart the 150 ms window. For example,
                    // a repeat of the same key 100 ms after the last handled one is consumed
                    // without moving focus, while a repeat at 150 ms or a different key is
                    // handled.
                    adapter.lastKeyCode = keyEvent.getKeyCode();
                    adapter.lastKeyTime = now;
                    if (index < 0) {
                        // On a card only the card root is handled; focus on a view inside the card
                        // returns false.
                        if (posterViewHolder == null || fragmentContent != posterViewHolder.itemView) {
                            return false;
                        }
                        // UP on a card moves focus to its favorite button when the preference is
                        // on (it defaults to true), and the key is consumed even if the card has
                        // no item.
                        if (keyEvent.getKeyCode() == 19 && adapter.settings.prefs.getBoolean("poster_favorite_buttons_enabled_v1", true)) {
                            CatalogPerfProbe catalogPerfProbe = adapter.perfMonitor;
                            long startTime = catalogPerfProbe.timestampIfActive();
                            CatalogItem item = posterViewHolder.item;
                            if (item != null) {
                                FavoriteCardController favoritesManager = adapter.pagingController;
                                favoritesManager.getClass();
                                Intrinsics.checkNotNullParameter(fragmentContent, "card");
                                Iterator cardIterator = ((Iterable) favoritesManager.cardItems).iterator();
                                Object found;
                                while (true) {
                                    if (!cardIterator.hasNext()) {
                                        found = null;
                                        break;
                                    }
                                    Object next = cardIterator.next();
                                    if (((CardHolder) next).card == fragmentContent) {
                                        found = next;
                                        break;
                                    }
                                }
                                CardHolder cardHolder = (CardHolder) found;
                                // The card is registered again when it has no holder, when its
                                // holder refers to a different item because the row was rebound,
                                // or when the holder's button has no click listener yet.
                                if (cardHolder == null || cardHolder.item != item || !cardHolder.button.hasOnClickListeners()) {
                                    View favoriteView = fragmentContent.findViewById(2131362492);
                                    Intrinsics.checkNotNullExpressionValue(favoriteView, "findViewById(...)");
                                    cardHolder = new CardHolder(fragmentContent, item, (ImageButton) favoriteView);
                                    // Removes every earlier holder for this card view and then
                                    // appends the new one, so afterwards the card view has exactly
                                    // one holder.
                                    ArrayList remaining = new ArrayList<>();
                                    Iterator oldCards = ((Iterable) favoritesManager.cardItems).iterator();
                                    while (oldCards.hasNext()) {
                                        Object card = oldCards.next();
                                        if (((CardHolder) card).card == fragmentContent) {
                                            continue;
                                        }
                                        remaining.add(card);
                                    }
                                    favoritesManager.cardItems = kotlin.collections.CollectionsKt.plus(remaining, cardHolder);
                                    CardKeyListener keyListener = new CardKeyListener(favoritesManager, cardHolder);
                                    cardHolder.card.setOnKeyListener(keyListener);
                                    favoritesManager.bindCardListeners(cardHolder, null, null);
                                }
                                // Refreshes the button's favorite state before it takes focus.
                                favoritesManager.updateFavoriteButton(cardHolder);
                                cardHolder.button.requestFocus();
                            }
                            catalogPerfProbe.recordElapsed(11, startTime);
                            return true;
                        }
                        // Any other direction on a card goes to the adapter's own grid navigation.
                        return adapter.handleDpadKey(fragmentContent, keyEvent.getKeyCode());
                    }
                    // From here on focus is on the chip at position index in the toolbar list.
                    adapter.resetFocusState();
                    int keyCode = keyEvent.getKeyCode();
                    if (keyCode != 20) {
                        if (keyCode != 21) {
                            if (keyCode != 22) {
                                // UP from the chip row is consumed and does nothing.
                                return true;
                            }
                            // RIGHT wraps around: with three chips, index 2 goes to 0.
                            return ((View) list.get((index + 1) % list.size())).requestFocus();
                        }
                        // LEFT moves one chip to the left; from the first chip it stops any fling
                        // and hands focus to focusTargetSupplier, returning that supplier's
                        // result.
                        if (index != 0) {
                            return ((View) list.get(index - 1)).requestFocus();
                        }
                        adapter.resetFocusState();
                        recyclerView.stopScroll();
                        return (Boolean) adapter.focusTargetSupplier.invoke();
                    }
                    ArrayList items = adapter.items;
                    if (!items.isEmpty()) {
                        // DOWN targets the item below the chip, clamped into the first row. With
                        // span 4 and 10 items chip 2 goes to item 2, with span 2 it clamps to item
                        // 1, and with a single item it goes to 0.
                        int lastInFirstRow = Math.min(adapter.gridManager.getSpanCount(), items.size()) - 1;
                        if (index > lastInFirstRow) {
                            index = lastInFirstRow;
                        }
                        return CatalogGridAdapter.focusItem(adapter, index, 6);
                    }
                    // With no items DOWN is still consumed, so focus stays on the chips.
                    return true;
                }
                return true;
            }
            return false;
        }
        // Second branch: a focus target is pending or the recycler itself has focus. Focus outside
        // the recycler clears the pending state and passes the key on; otherwise, including null
        // focus, the adapter restores focus and consumes the key.
        if (fragmentContent != null && !adapter.isInsideRecycler(fragmentContent)) {
            adapter.resetFocusState();
            return false;
        }
        adapter.restoreFocus();
        return true;
    }

    /**
     * z true reloads from page 1 and clears the grid and paging state. z false requests the next
     * page and is skipped while loadJob.isActive() is true or hasMore is false.
     */
    public final void reload(boolean z) {
        if (z) {
            Job job = this.loadJob;
            // The running load is cancelled before any paging or grid state is cleared.
            if (job != null) {
                job.cancel((CancellationException) null);
            }
            this.page = 1;
            this.hasMore = true;
            CatalogGridAdapter adapter = this.gridRenderer;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("gridRenderer");
                throw null;
            }
            adapter.resetFocusState();
            adapter.savedIndex = 0;
            adapter.lastColumn = 0;
            RefreshTask refreshTask = adapter.updateRunnable;
            RecyclerView recyclerView = adapter.recycler;
            recyclerView.removeCallbacks(refreshTask);
            adapter.focusSyncPending = false;
            adapter.pendingFocusTarget = null;
            List emptyList = CollectionsKt.emptyList();
            ItemAdapter pagingHelper = adapter.pagingHelper;
            pagingHelper.currentList = emptyList;
            ((LinkedHashSet) pagingHelper.idSet).clear();
            pagingHelper.generation++;
            Job pagingJob = (Job) pagingHelper.job;
            if (pagingJob != null) {
                pagingJob.cancel((CancellationException) null);
            }
            pagingHelper.job = null;
            pagingHelper.request = null;
            adapter.scrollScheduled = false;
            adapter.items.clear();
            adapter.indexByKey.clear();
            // PREVENT keeps RecyclerView from restoring saved scroll state into the emptied list;
            // notifyDataSetChanged then rebinds it empty and the grid returns to position 0.
            adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);
            adapter.notifyDataSetChanged();
            adapter.gridManager.scrollToPosition(0);
            recyclerView.post(adapter.fallbackRunnable);
        } else {
            Job job2 = this.loadJob;
            // A next-page request is dropped while a load runs or once the last page has been
            // reached.
            if ((job2 != null && job2.isActive()) || !this.hasMore) {
                return;
            }
        }
        View view = this.errorPanel;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorPanel");
            throw null;
        }
        // Read before the panel is hidden below: it is true only for a full reload started while
        // the error panel was visible, and it is passed on to LoadPageCoroutine.
        boolean errorWasShown = z && view.isShown();
        if (!z) {
            View view2 = this.errorPanel;
            if (view2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("errorPanel");
                throw null;
            }
            // The panel goes GONE below, so when it holds focus the focus is first moved into the
            // grid: to preferredId's column if that item is loaded, otherwise to lastColumn. For
            // example, preferredId at index 7 with span 5 gives column 2.
            if (view2.hasFocus()) {
                CatalogGridAdapter adapter2 = this.gridRenderer;
                if (adapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gridRenderer");
                    throw null;
                }
                String focusKey = this.preferredId;
                Intrinsics.checkNotNullParameter(focusKey, "preferredId");
                if (!adapter2.items.isEmpty()) {
                    adapter2.resetFocusState();
                    HashMap indexByKey = adapter2.indexByKey;
                    adapter2.focusedKey = indexByKey.containsKey(focusKey) ? focusKey : null;
                    Integer num = (Integer) indexByKey.get(focusKey);
                    adapter2.pendingColumn = num != null ? num.intValue() % adapter2.gridManager.getSpanCount() : adapter2.lastColumn;
                    adapter2.focusRecycler();
                    adapter2.restoreFocus();
                }
            }
        }
        View view3 = this.errorPanel;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorPanel");
            throw null;
        }
        // Any earlier error or empty message is hidden for both kinds of load (8 is View.GONE).
        view3.setVisibility(8);
        TextView textView = this.emptyText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("emptyText");
            throw null;
        }
        textView.setVisibility(8);
        // A full reload shows the main spinner (0 is View.VISIBLE) and hides the paging one; a
        // next-page load shows only the paging spinner.
        if (z) {
            View view4 = this.loading;
            if (view4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("loading");
                throw null;
            }
            view4.setVisibility(0);
            View view5 = this.pagingLoading;
            if (view5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pagingLoading");
                throw null;
            }
            view5.setVisibility(8);
        } else {
            View view6 = this.pagingLoading;
            if (view6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pagingLoading");
                throw null;
            }
            view6.setVisibility(0);
        }
        // The page number is captured now, so the coroutine loads the page that was current when
        // it was launched.
        int currentPage = this.page;
        FocusedItemSource source = (FocusedItemSource) this.dataSource.getValue();
        // Stored so that later calls can see the load is active; it ends with the view lifecycle
        // scope.
        this.loadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadPageCoroutine(this, source, currentPage, errorWasShown));
    }

    /**
     * Requests the next page when the grid is near its end. It does nothing when there are no
     * items yet, no more pages, a running load, or an inactive or hidden grid.
     */
    public final void loadMoreIfNeeded() {
        CatalogGridAdapter adapter = this.gridRenderer;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridRenderer");
            throw null;
        }
        if (adapter.items.size() != 0 && this.hasMore) {
            Job job = this.loadJob;
            if (job == null || !job.isActive()) {
                CatalogGridAdapter adapter2 = this.gridRenderer;
                if (adapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gridRenderer");
                    throw null;
                }
                if (adapter2.active && adapter2.recycler.isShown()) {
                    ArrayList items = adapter2.items;
                    if (!items.isEmpty()) {
                        GridLayoutManager gridManager = adapter2.gridManager;
                        // The threshold is max(20, three rows), so span 5 gives 20 and span 8
                        // gives 24. With 100 items and span 5, a last visible position of 82
                        // leaves 18 and loads, while 75 leaves 25 and waits. Requiring lastVisible
                        // > 0 skips NO_POSITION (-1) and position 0.
                        int lastVisible = gridManager.findLastVisibleItemPosition();
                        // Prefetch the next page when close to the end of the loaded items.
                        if (lastVisible > 0 && items.size() - lastVisible <= Math.max(20, gridManager.getSpanCount() * 3)) {
                            View view = this.errorPanel;
                            if (view == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("errorPanel");
                                throw null;
                            }
                            // No automatic load happens while the error panel is showing.
                            if (!view.isShown()) {
                                reload(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Ends the current load and swaps the spinners for the error panel. str is formatted into a
     * string resource, and z decides whether the offline-mode button is shown. Clearing loadJob
     * lets reload(false) start again, and focus moves to the retry button.
     */
    public final void showError(String str, boolean z) {
        Job job = this.loadJob;
        if (job != null) {
            job.cancel((CancellationException) null);
        }
        this.loadJob = null;
        View view = this.loading;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
            throw null;
        }
        view.setVisibility(8);
        View view2 = this.pagingLoading;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pagingLoading");
            throw null;
        }
        view2.setVisibility(8);
        TextView textView = this.errorText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorText");
            throw null;
        }
        textView.setText(getString(2131820864, str));
        View view3 = this.errorPanel;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorPanel");
            throw null;
        }
        view3.setVisibility(0);
        View view4 = this.retryButton;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("retryButton");
            throw null;
        }
        view4.setVisibility(0);
        View view5 = this.offlineModeButton;
        if (view5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("offlineModeButton");
            throw null;
        }
        view5.setVisibility(z ? 0 : 8);
        View view6 = this.retryButton;
        if (view6 != null) {
            view6.requestFocus();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("retryButton");
            throw null;
        }
    }

    /**
     * Sets the three chip captions from category and sortOrder; the filters chip always gets one
     * fixed string. Sort labels are chosen by ordinal 0 to 4, and any other ordinal throws
     * NoWhenBranchMatchedException.
     */
    public final void updateChipLabels() {
        Button button = this.categoryChip;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("categoryChip");
            throw null;
        }
        button.setText(this.category.label);
        Button button2 = this.filtersChip;
        if (button2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("filtersChip");
            throw null;
        }
        button2.setText(2131820863);
        Button button3 = this.sortChip;
        if (button3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sortChip");
            throw null;
        }
        String label;
        switch (this.sortOrder.ordinal()) {
            case 0:
                label = getString(2131820869);
                break;
            case 1:
                label = getString(2131820871);
                break;
            case 2:
                label = getString(2131820870);
                break;
            case 3:
                label = getString(2131820868);
                break;
            case 4:
                label = getString(2131820867);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        button3.setText(label);
    }

    /**
     * Cancels the load, stops the data source, and detaches the grid's listeners, adapter and
     * posted callbacks before it calls super.onDestroyView().
     */
    @Override
    public final void onDestroyView() {
        Job job = this.loadJob;
        if (job != null) {
            job.cancel((CancellationException) null);
        }
        this.loadJob = null;
        ((FocusedItemSource) this.dataSource.getValue()).stop();
        RecyclerView recyclerView = this.grid;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("grid");
            throw null;
        }
        recyclerView.removeOnScrollListener(this.scrollListener);
        CatalogGridAdapter adapter = this.gridRenderer;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridRenderer");
            throw null;
        }
        adapter.setActive(false);
        RecyclerView recycler = adapter.recycler;
        recycler.getViewTreeObserver().removeOnGlobalFocusChangeListener(adapter.focusChangeListener);
        recycler.getViewTreeObserver().removeOnGlobalLayoutListener(adapter.layoutListener);
        // Detaching the adapter releases its view holders from the RecyclerView.
        recycler.setAdapter(null);
        recycler.removeCallbacks(adapter.bindRunnable);
        recycler.removeCallbacks(adapter.fallbackRunnable);
        recycler.removeCallbacks(adapter.focusRunnable);
        // clearRunnable is taken out of the queue and then run directly, so it runs once here
        // while the views still exist, not after they are destroyed.
        RefreshTask refreshTask = adapter.clearRunnable;
        recycler.removeCallbacks(refreshTask);
        refreshTask.run();
        adapter.updateScheduled = false;
        adapter.boundHolders.clear();
        List emptyList = CollectionsKt.emptyList();
        // The favorites controller is given an empty card list after the bound holders are
        // cleared.
        FavoriteCardController.bindCards$default(adapter.pagingController, emptyList, null, null, 12);
        super.onDestroyView();
    }
}
