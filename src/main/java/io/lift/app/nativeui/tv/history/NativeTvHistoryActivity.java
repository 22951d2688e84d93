/*
 * Shows a paged watch-history grid on a TV screen and keeps focus stable while the list is
 * reloaded or extended. onCreate wires a GridItemAdapter to the RecyclerView, finds the loading,
 * error and counter views, opens the favorites page and launches a RefreshHistoryJob. onResume
 * calls loadHistory, which cancels any running job and launches a LoadHistoryJob sized to cover
 * what is already loaded. loadMore appends from loadedCount through an AppendHistoryJob, but only
 * while no job is active. updateItems swaps in a new list, refreshes the capped counter and either
 * installs an empty-state placeholder or restores row focus; totalCount, loadedCount and allLoaded
 * are read here but never assigned in this class. onStart and onStop enable and disable the
 * adapter, and onDestroy cancels both jobs and releases it.
 */
package io.lift.app.nativeui.tv.history;



import app.grid.GridItemAdapter;

import app.history.AppendHistoryJob;
import app.history.LoadHistoryJob;
import app.history.RefreshHistoryJob;
import app.history.TvActivityAction;
import app.history.TvHistoryRow;
import app.history.TvRefreshTask;
import app.history.TvViewFinder;

import app.nativeui.tv.MainPage;
import app.nativeui.tv.PageActivity;

import app.history.WatchHistoryRepository;

import app.ui.mapper.ViewMapper;

import app.update.FocusRequester;

import kotlin.Lazy;

import kotlin.collections.CollectionsKt;

import android.os.Bundle;
import kotlin.ranges.RangesKt;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlinx.coroutines.Job;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class NativeTvHistoryActivity extends PageActivity {
    public static final int NO_ROW = -1;
    public static int CLASS_FLAGS;
    /** Class-init marker that the R8-merged click listeners read before using this screen. */
    public static int $r8$clinit;

    /**
     * Kotlin lazy holder built from a TvActivityAction with code 3; the value is created on the
     * first getValue() call, not when the activity is constructed.
     */
    public final Lazy<WatchHistoryRepository> viewModel = kotlin.LazyKt.lazy(new TvActivityAction(this, 3));
    public GridItemAdapter rowsAdapter;
    public RecyclerView list;
    public View loading;
    public View errorPanel;
    public TextView historyLimitCounter;
    /**
     * Starts as an empty list, so the first loadHistory call makes the loading view visible.
     */
    public List<TvHistoryRow> items = CollectionsKt.emptyList();
    /**
     * Job for a full reload; loadHistory cancels it before starting a new one, and loadMore
     * refuses to run while it is active.
     */
    public Job loadJob;
    /**
     * Job for appending a page; it is cancelled and guarded in the same way as loadJob.
     */
    public Job moreJob;
    public String apiBaseUrl = "";
    /**
     * Caps both the counter text and loadMore: no append starts once loadedCount reaches this
     * value.
     */
    public int totalCount;
    /**
     * Used as the offset for the next append and as the lower bound of a reload's size.
     */
    public int loadedCount;
    /**
     * When true, both loadHistory and loadMore return immediately.
     */
    public boolean allLoaded;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558433);

        View listView = findViewById(2131362340);
        Intrinsics.checkNotNullExpressionValue(listView, "findViewById(...)");
        RecyclerView recyclerView = (RecyclerView) listView;
        this.list = recyclerView;
        ViewMapper viewMapper = new ViewMapper(28);
        // Inflates each row from item_tv_history_row without attaching it to the parent, because
        // the RecyclerView attaches row views itself.
        kotlin.jvm.functions.Function1 viewCallback = parent -> android.view.LayoutInflater.from(this).inflate(io.lift.app.R.layout.item_tv_history_row, (android.view.ViewGroup) parent, false);
        TvHistoryRowBinder tvCallbackRouter = new TvHistoryRowBinder(this);
        ViewMapper secondViewMapper = new ViewMapper(29);
        TvViewFinder tvViewFinder = new TvViewFinder(0);
        rowsAdapter = new GridItemAdapter(
                recyclerView,
                1,
                viewMapper,
                viewCallback,
                tvCallbackRouter,
                secondViewMapper,
                tvViewFinder
        );
        // Set after construction, so the adapter holds this TvActivityAction (code 0) only once
        // onCreate reaches this line.
        rowsAdapter.pendingValues = new TvActivityAction(this, 0);

        View loadingView = findViewById(2131362341);
        Intrinsics.checkNotNullExpressionValue(loadingView, "findViewById(...)");
        loading = loadingView;

        View errorView = findViewById(2131362338);
        Intrinsics.checkNotNullExpressionValue(errorView, "findViewById(...)");
        errorPanel = errorView;

        // Opens the favorites main page with one TvActivityAction and attaches another as its
        // action, using codes 1 and 2.
        openPage(MainPage.FAVORITES, new TvActivityAction(this, 1)).setAction(
                new TvActivityAction(this, 2)
        );

        View counterView = findViewById(2131362339);
        Intrinsics.checkNotNullExpressionValue(counterView, "findViewById(...)");
        historyLimitCounter = (TextView) counterView;

        // The retry button reuses loadHistory, so it does nothing once allLoaded is set.
        findViewById(2131362342).setOnClickListener(v -> loadHistory(
        ));

        // Launched in the lifecycle scope and not stored in a field, so onDestroy does not cancel
        // it explicitly; lifecycleScope cancels it when the lifecycle is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RefreshHistoryJob(this, null));
    }

    @Override
    public final void onDestroy() {
        // Both jobs are cancelled and the adapter released before super.onDestroy().
        Job runningLoad = loadJob;
        if (runningLoad != null) {
            runningLoad.cancel((java.util.concurrent.CancellationException) null);
        }
        Job runningMore = moreJob;
        if (runningMore != null) {
            runningMore.cancel((java.util.concurrent.CancellationException) null);
        }
        GridItemAdapter adapter = rowsAdapter;
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        loadHistory();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The adapter is enabled only if onCreate already assigned it.
        GridItemAdapter gridItemAdapter = rowsAdapter;
        if (gridItemAdapter != null) {
            if (gridItemAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rowsAdapter");
                throw null;
            }
            gridItemAdapter.setEnabled(true);
        }
    }

    @Override
    public final void onStop() {
        // Disables the adapter before super.onStop(), mirroring onStart.
        GridItemAdapter gridItemAdapter = rowsAdapter;
        if (gridItemAdapter != null) {
            if (gridItemAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rowsAdapter");
                throw null;
            }
            gridItemAdapter.setEnabled(false);
        }
        super.onStop();
    }

    public final void loadHistory() {
        if (allLoaded) {
            return;
        }
        // Reload at least the first page, or everything loaded so far
        int max = Math.max(20, loadedCount);
        Job runningLoad = loadJob;
        if (runningLoad != null) {
            runningLoad.cancel((java.util.concurrent.CancellationException) null);
        }
        Job runningMore = moreJob;
        if (runningMore != null) {
            runningMore.cancel((java.util.concurrent.CancellationException) null);
        }

        View loadingView = loading;
        if (loadingView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
            throw null;
        }
        // Uses VISIBLE (0) only when nothing is shown yet and GONE (8) otherwise, so a reload over
        // existing rows runs without a spinner.
        loadingView.setVisibility(((List<?>) items).isEmpty() ? 0 : 8);

        View errorView = errorPanel;
        if (errorView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorPanel");
            throw null;
        }
        errorView.setVisibility(8);
        // The new job is stored in loadJob, which is what lets loadMore detect the reload and
        // skip.
        loadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadHistoryJob(this, max, null));
    }

    public final void loadMore() {
        // Example: loadedCount 40 and totalCount 40 means every row is present, so nothing is
        // appended.
        if (allLoaded || loadedCount >= totalCount) return;
        Job runningLoad = loadJob;
        // Unlike loadHistory, it never cancels a running job; it returns instead, so an append
        // cannot race a reload.
        if (runningLoad != null && runningLoad.isActive()) return;
        Job runningMore = moreJob;
        if (runningMore != null && runningMore.isActive()) return;

        // The offset is the number of rows already held, e.g. 40 makes the next page start at row
        // 40.
        int nextOffset = loadedCount;
        moreJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AppendHistoryJob(this, nextOffset, null));
    }

    public final void updateItems(List newItems, Integer num) {
        // Focus state is captured before items is replaced, because locating the focused row needs
        // the old list.
        View currentFocus = getCurrentFocus();
        Object tag = currentFocus != null ? currentFocus.getTag() : null;
        String str = tag instanceof String ? (String) tag : null;
        // True when the focused view has one specific child id; that id is passed back to
        // requestFocusAt so focus returns to the same child inside the restored row.
        boolean isOk = currentFocus != null && currentFocus.getId() == 2131362347;
        RecyclerView recyclerView = list;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("list");
            throw null;
        }
        boolean hasFocus = recyclerView.hasFocus();
        // Finds the old index of the focused row by comparing each item.id with the focused view's
        // tag; previousIndex ends at -1 when no row matches.
        Iterator it = ((List<TvHistoryRow>) items).iterator();
        int previousIndex = 0;
        while (true) {
            if (!it.hasNext()) {
                previousIndex = -1;
                break;
            } else if (Intrinsics.areEqual(((TvHistoryRow) it.next()).item.id, str)) {
                break;
            } else {
                previousIndex++;
            }
        }

        items = newItems;

        // Example: totalCount 250 shows 100 against 100, while totalCount 37 shows 37 against 100.
        int coerceAtMost = totalCount;
        if (coerceAtMost > 100) {
            coerceAtMost = 100;
        }
        TextView counter = historyLimitCounter;
        if (counter != null) {
            counter.setText(getString(
                    2131820914, Integer.valueOf(coerceAtMost), Integer.valueOf(100)
            ));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("historyLimitCounter");
            throw null;
        }

        GridItemAdapter adapter = rowsAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rowsAdapter");
            throw null;
        }
        adapter.setItems(newItems);

        // Empty list: a placeholder replaces the rows, and focus is not searched for among rows.
        if (newItems.isEmpty()) {
            if (totalCount > 0) {
                RecyclerView listView = list;
                if (listView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("list");
                    throw null;
                }
                // If the count says rows exist but none arrived, a TvRefreshTask (code 0) is
                // posted to the list so it runs after the current message.
                listView.post(new TvRefreshTask(this, 0));
            }
            TextView emptyView = new TextView(this);
            emptyView.setText(getString(2131820897));
            emptyView.setTextColor(-6575424);
            emptyView.setTextSize(20.0f);
            emptyView.setGravity(17);
            // The 48 is in dp and is scaled by screen density, e.g. density 2.0 gives 96 px above
            // and below.
            float f = 48;
            emptyView.setPadding(
                    0,
                    (int) (getResources().getDisplayMetrics().density * f),
                    0,
                    (int) (getResources().getDisplayMetrics().density * f)
            );
            // Focusable so the D-pad can land on the placeholder; pressing left moves to a fixed
            // view id.
            emptyView.setFocusable(true);
            emptyView.setNextFocusLeftId(2131362530);
            GridItemAdapter emptyAdapter = rowsAdapter;
            if (emptyAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rowsAdapter");
                throw null;
            }
            // Installs the placeholder through the adapter's header/footer helper with flag 1; the
            // non-empty path clears it with null and flag 3.
            GridItemAdapter.setHeaderAndFooterDefault(emptyAdapter, emptyView, 1);
            // Focus moves to the placeholder only if the list had focus or nothing did, so focus
            // held elsewhere on the screen is kept; both branches return.
            if (hasFocus || currentFocus == null) {
                emptyView.post(new FocusRequester(emptyView, 2));
                return;
            }
            return;
        }

        GridItemAdapter listAdapter = rowsAdapter;
        if (listAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rowsAdapter");
            throw null;
        }
        GridItemAdapter.setHeaderAndFooterDefault(listAdapter, null, 3);
        // Restore focus to the same row, its old position, or the requested one
        if (hasFocus || currentFocus == null || num != null) {
            int position;
            // Priority: an explicit num wins, then the same id in the new list, then the old
            // index, then 0. Example: the focused row was at old index 5 and is gone, so position
            // is 5, then clamped to 3 if only 4 rows remain.
            if (num == null) {
                Iterator iterator = newItems.iterator();
                int index = 0;
                while (true) {
                    if (!iterator.hasNext()) {
                        index = -1;
                        break;
                    } else if (Intrinsics.areEqual(((TvHistoryRow) iterator.next()).item.id, str)) {
                        break;
                    } else {
                        index++;
                    }
                }
                Integer match = index < 0 ? null : Integer.valueOf(index);
                if (match != null) {
                    position = match;
                } else {
                    position = previousIndex < 0 ? 0 : previousIndex;
                }
            } else {
                position = num;
            }
            GridItemAdapter focusAdapter = rowsAdapter;
            if (focusAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rowsAdapter");
                throw null;
            }
            // newItems is non-empty here, so getLastIndex is at least 0 and the clamp range is
            // valid.
            focusAdapter.requestFocusAt(
                    RangesKt.coerceIn(
                            position,
                            0,
                            CollectionsKt.getLastIndex(newItems)
                    ),
                    isOk && num == null ? Integer.valueOf(2131362347) : null
            );
        }
    }

    /**
     * Moves focus offset rows away from the row holding view; a negative positionOf means the view
     * belongs to no row and nothing happens.
     */
    public final void moveFocusBy(View view, int offset) {
        GridItemAdapter adapter = rowsAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rowsAdapter");
            throw null;
        }
        int position = adapter.positionOf(view);
        if (position < 0) {
            return;
        }
        GridItemAdapter focusAdapter = rowsAdapter;
        if (focusAdapter != null) {
            // The target position is not bounds-checked here; requestFocusAt receives position +
            // offset as is.
            focusAdapter.requestFocusAt(position + offset, null);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("rowsAdapter");
            throw null;
        }
    }

    /**
     * Negative input is treated as 0. Example: 3,725,000 ms is 3725 s, which gives 1:02:05; 65,000
     * ms gives 1:05 with no hour field. Locale.US fixes the digits used.
     */
    public static String formatDuration(long millis) {
        long totalSeconds = (millis < 0 ? 0L : millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(
                    Locale.US,
                    "%d:%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)}, 3)
            );
        }
        return String.format(
                Locale.US,
                "%d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)}, 2)
        );
    }
}
