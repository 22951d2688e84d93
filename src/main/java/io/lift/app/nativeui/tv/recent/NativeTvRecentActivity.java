/*
 * Lists recent release notifications as a vertical column of inflated rows on a TV home page.
 * onCreate finds the list, loading, empty, error and count views, registers a ScrollFocusWatcher
 * for the scroll view, opens the home page and hooks a retry button to loadRecent. onResume also
 * calls loadRecent, which cancels the previous LoadRecentJob, shows the loading view, hides the
 * empty and error views and launches a new job. showItems rebuilds every row with its text,
 * accessibility labels and paired row/button focus, key and click handlers, then restores focus by
 * row tag or index. moveFocusBy steps focus through the rows by child index, and viewModelOf
 * exposes the lazily created NotificationStore.
 */
package io.lift.app.nativeui.tv.recent;

import app.compat.ViewComparator;


import app.catalog.ui.KeyPressListener;
import app.catalog.ui.SortComparator2;


import app.nativeui.tv.PageNavigator;
import app.nativeui.tv.MainPage;
import app.nativeui.tv.PageActivity;
import app.nativeui.tv.ScrollFocusWatcher;

import app.notify.RecentRelease;
import app.notify.NotificationMode;
import app.notify.NotificationStore;

import app.media3.ViewUtils;

import app.player.PlayerUtils;

import app.tv.nav.DpadKeyListener;
import app.tv.nav.LoadRecentJob;
import app.tv.nav.RecentActivityTask;
import app.tv.nav.RecentFocusListener;

import kotlin.Lazy;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;

import kotlin.text.StringsKt;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class NativeTvRecentActivity extends PageActivity {
    public static int CLASS_FLAGS;
    public static int INIT_MARKER;
    public static int $r8$clinit;

    /**
     * Created through PlayerUtils.createInitializer from a RecentActivityTask (code 1) and read
     * only through viewModelOf, which casts it to NotificationStore.
     */
    public final Lazy viewModel$delegate = PlayerUtils.createInitializer(new
            RecentActivityTask(this, 1));
    public LinearLayout list;
    public View loading;
    public TextView empty;
    public View error;
    public TextView count;
    /**
     * Only one load runs at a time: loadRecent cancels this job before replacing it.
     */
    public Job loadJob;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558438);

        View listView = findViewById(2131362390);
        Intrinsics.checkNotNullExpressionValue(listView, "findViewById(...)");
        list = (LinearLayout) listView;

        View loadingView = findViewById(2131362391);
        Intrinsics.checkNotNullExpressionValue(loadingView, "findViewById(...)");
        loading = loadingView;

        View emptyView = findViewById(2131362388);
        Intrinsics.checkNotNullExpressionValue(emptyView, "findViewById(...)");
        empty = (TextView) emptyView;

        View errorView = findViewById(2131362389);
        Intrinsics.checkNotNullExpressionValue(errorView, "findViewById(...)");
        error = errorView;

        View countView = findViewById(2131362387);
        Intrinsics.checkNotNullExpressionValue(countView, "findViewById(...)");
        count = (TextView) countView;

        View scrollById = findViewById(2131362397);
        Intrinsics.checkNotNullExpressionValue(scrollById, "findViewById(...)");
        ScrollView scrollView = (ScrollView) scrollById;
        RecentActivityTask recentActivityTask = new RecentActivityTask(this, 0);
        // Registered in the inherited history list together with a RecentActivityTask (code 0).
        history.add(new ScrollFocusWatcher(scrollView, recentActivityTask));

        // Opens the home main page; the returned navigator gets its action and is then marked as
        // the home page.
        PageNavigator coordinator = openPage(
                MainPage.HOME,
                new RecentActivityTask(this, 2)
        );
        coordinator.setAction(
                new RecentActivityTask(this, 3)
        );
        coordinator.homePage = true;

        // The retry button reruns the same load that onResume triggers.
        findViewById(2131362392).setOnClickListener(v -> loadRecent(
        ));
    }

    @Override
    public final void onResume() {
        super.onResume();
        loadRecent();
    }

    public final void loadRecent() {
        // Cancelling first stops an older load that is still running from also delivering rows.
        Job runningLoad = loadJob;
        if (runningLoad != null) {
            runningLoad.cancel((java.util.concurrent.CancellationException) null);
        }

        View loadingView = loading;
        if (loadingView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
            throw null;
        }
        // VISIBLE (0) for the loader and GONE (8) for the empty and error views.
        loadingView.setVisibility(0);

        TextView emptyView = empty;
        if (emptyView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("empty");
            throw null;
        }
        emptyView.setVisibility(8);

        View errorView = error;
        if (errorView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("error");
            throw null;
        }
        errorView.setVisibility(8);
        // The job is kept in loadJob so the next call can cancel it.
        loadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadRecentJob(this, null));
    }

    /**
     * Rebuilds every row from items, a list of RecentRelease. Focus goes to the row tagged
     * like the previously focused view, otherwise to a row taken from num, otherwise to row 0. An
     * empty list shows a message chosen by notificationMode.
     */
    public final void showItems(NotificationMode notificationMode, List items, Integer num) {
        Object tag;
        String focus;
        // The focused view's tag must be read before removeAllViews detaches the focused row.
        View view = getCurrentFocus();
        if (view != null) {
            tag = view.getTag();
        } else tag = null;
        if (tag instanceof String) {
            focus = (String) tag;
        } else {
            focus = null;
        }

        LinearLayout listView = list;
        if (listView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("list");
            throw null;
        }
        // Every call starts from an empty container, so rows are never updated in place.
        listView.removeAllViews();

        TextView countView = count;
        if (countView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("count");
            throw null;
        }
        // The count comes from items.size(), so an empty list shows zero.
        countView.setText(getString(2131821045, Integer.valueOf(items.size())));

        if (!items.isEmpty()) {
            for (Object obj : items) {
                RecentRelease notificationEntry = (RecentRelease) obj;

                LayoutInflater fromInflater = LayoutInflater.from(this);
                LinearLayout parent = list;
                if (parent != null) {
                    // Inflated without attaching; the row is added to the list only after all its
                    // handlers are set.
                    View inflate = fromInflater.inflate(2131558577, parent, false);
                    // The row is tagged with the entry id, which is what focus restoration
                    // compares against.
                    inflate.setTag(notificationEntry.id);

                    String str = notificationEntry.title;
                    // A blank or whitespace-only title is replaced by a fallback string.
                    if (StringsKt.isBlank(str)) {
                        str = getString(2131821056);
                        Intrinsics.checkNotNullExpressionValue(str, "getString(...)");
                    }
                    // Entries are sorted by a nested SortComparator2 chain before any are shown,
                    // so the first three are the ones the comparators rank first.
                    final List sortedBy = CollectionsKt.sortedWith(
                            notificationEntry.items,
                            new SortComparator2(6, new SortComparator2(
                                    5,
                                    new ViewComparator(2)
                            ))
                    );
                    // Show at most three entries, then a count of the rest
                    String concatThree = CollectionsKt.joinToString(CollectionsKt.take(
                                    sortedBy,
                                    3
                            ),
                            "  ·  ",
                            "",
                            "", -1, "...",
                            (kotlin.jvm.functions.Function1) entry -> getString(io.lift.app.R.string.show_price_format, ((app.notify.PriceEntry) entry).season, ((app.notify.PriceEntry) entry).episode)
                    );
                    // Example: 5 entries show the first three plus a remainder text built from 2;
                    // 3 or fewer entries add nothing.
                    int size2 = sortedBy.size() - 3;
                    if (size2 > 0) {
                        concatThree = ViewUtils.concatThree(
                                concatThree,
                                "  ·  ",
                                getString(
                                    2131821050,
                                    Integer.valueOf(size2)
                                )
                        );
                    }

                    ((TextView) inflate.findViewById(2131362396)).setText(str);
                    ((TextView) inflate.findViewById(2131362394)).setText(concatThree);
                    ((TextView) inflate.findViewById(2131362393)).setText(getString(
                            2131821046,
                            new SimpleDateFormat(
                                "dd.MM.yyyy",
                                Locale.getDefault()
                            ).format(new Date(notificationEntry.timestamp))
                    ));
                    // The accessibility label joins the title and the entry summary.
                    inflate.setContentDescription(str + ". " + concatThree);

                    ImageButton actionBtn = (ImageButton) inflate.findViewById(2131362395);
                    // The button carries the same id as its row, and focus restoration searches
                    // rows only, so a focused button brings focus back to its row after a rebuild.
                    actionBtn.setTag(notificationEntry.id);
                    actionBtn.setContentDescription(getString(2131821053) + ": " + str);

                    // The row and button share one listener class, with code 0 for the row and 1
                    // for the button; both receive the row and the button.
                    inflate.setOnFocusChangeListener(new RecentFocusListener(
                            this,
                            inflate,
                            actionBtn,
                            0
                    ));
                    actionBtn.setOnFocusChangeListener(new RecentFocusListener(
                            this,
                            inflate,
                            actionBtn,
                            1
                    ));
                    // Key listeners link the row and its button to each other.
                    inflate.setOnKeyListener(new KeyPressListener(
                            actionBtn,
                            1
                    ));
                    actionBtn.setOnKeyListener(new DpadKeyListener(
                            inflate,
                            this,
                            0
                    ));
                    // The row click and button click handlers each receive the entry, and the
                    // button handler also gets both views.
                    inflate.setOnClickListener(new RecentDetailsClick(
                            this,
                            notificationEntry
                    ));
                    actionBtn.setOnClickListener(new RecentRemoveClick(
                            this,
                            notificationEntry,
                            inflate,
                            actionBtn
                    ));

                    LinearLayout rowContainer = list;
                    if (rowContainer != null) {
                        rowContainer.addView(inflate);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("list");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("list");
                    throw null;
                }
            }
            LinearLayout childContainer = list;
            if (childContainer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("list");
                throw null;
            }
            // Child views are copied into a list, so the search below works on a snapshot of the
            // rebuilt rows.
            IntRange childRange = RangesKt.until(0, childContainer.getChildCount());
            ArrayList children = new ArrayList(CollectionsKt.collectionSizeOrDefault(childRange, 10));
            Iterator indexIterator = childRange.iterator();
            while (indexIterator.hasNext()) {
                int next = ((IntIterator) indexIterator).nextInt();
                LinearLayout container = list;
                if (container == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("list");
                    throw null;
                }
                children.add(container.getChildAt(next));
            }
            // Keep focus on the row that had it before the rebuild
            Iterator it = children.iterator();
            View match = null;
            while (true) {
                if (!it.hasNext()) break;
                Object child = it.next();
                if (Intrinsics.areEqual(((View) child).getTag(), focus)) {
                    match = (View) child;
                    break;
                }
            }
            View targetView = match;

            // items was non-empty, so at least one child exists. Example: num 7 with 4 rows clamps
            // to 3, and a null num becomes 0.
            if (match == null) {
                LinearLayout fallbackList = list;
                if (fallbackList == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("list");
                    throw null;
                }
                if (num != null) {
                    LinearLayout boundsList = list;
                    if (boundsList == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("list");
                        throw null;
                    }
                    num = Integer.valueOf(RangesKt.coerceIn(num.intValue(), 0, boundsList.getChildCount() - 1));
                } else {
                    num = 0;
                }
                targetView = fallbackList.getChildAt(num);
            }
            final View focusTarget = targetView;
            // Posted so focus is requested after layout, and skipped if the activity is finishing
            // or the row was detached by a later rebuild.
            focusTarget.post(() -> { if (!isFinishing() && focusTarget.isAttachedToWindow()) focusTarget.requestFocus(); });
            return;
        }
        View emptyLabel = empty;
        if (emptyLabel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("empty");
            throw null;
        }
        ((TextView) emptyLabel).setText(
                notificationMode == NotificationMode.OFF ?
                        2131821019 :
                        2131821047);
        // The empty label shows one message when the notification mode is OFF and another
        // otherwise.
        View emptyView = empty;
        if (emptyView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("empty");
            throw null;
        }
        emptyView.setVisibility(0);

        hasBackStack();
    }

    /**
     * Calling this creates the store on first use and returns the same instance afterwards.
     */
    public static final NotificationStore viewModelOf(NativeTvRecentActivity nativeTvRecentActivity) {
        return (NotificationStore) nativeTvRecentActivity.viewModel$delegate.getValue();
    }

    /**
     * Out-of-range targets are ignored, e.g. offset +1 from the last row or -1 from the first.
     */
    public final void moveFocusBy(View view, int offset) {
        LinearLayout listView = list;
        if (listView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("list");
            throw null;
        }
        int index = listView.indexOfChild(view) + offset;
        if (index >= 0) {
            LinearLayout boundsList = list;
            if (boundsList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("list");
                throw null;
            }
            if (index < boundsList.getChildCount()) {
                LinearLayout focusList = list;
                if (focusList != null) {
                    focusList.getChildAt(index).requestFocus();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("list");
                    throw null;
                }
            }
            return;
        }
    }
}
