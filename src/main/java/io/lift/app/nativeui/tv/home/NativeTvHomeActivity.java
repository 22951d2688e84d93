/*
 * Runs a TV home screen: onCreate binds the loading, error, content, retry and offline views,
 * wires their click listeners, builds a sections controller and a focus controller, launches an
 * observing task and then calls load. load cancels any earlier load job and shows only the
 * progress bar. It then either reports an offline error through showError or launches a load task
 * and keeps its handle in loadJob. handleKeyEvent takes over D-pad navigation across the rows
 * named by the focus controller, moving focus between row items and out to the side menu. The
 * network monitor runs between onStart and onStop, and onResume launches a refresh task only while
 * refreshKey is not blank.
 */
package io.lift.app.nativeui.tv.home;

import android.os.Bundle;
import android.support.v4.media.session.b_2;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.jvm.internal.Intrinsics;

import collection.IterableOps;
import collection.ListOps;

import coroutine.Cancellable;
import coroutine.LaunchedTask;
import coroutine.Launcher;

import java.util.ArrayList;
import java.util.Iterator;

import lambdas.SharedLambda;

import network.NetworkMonitor;

import kotlin.Lazy;

import sequence.FilteredIterator;
import sequence.FilteredSequence;
import sequence.ItemSequence;
import sequence.MappedSequence;
import sequence.SequenceOps;

import kotlin.text.StringsKt;

import tracking.ScreenTracker;

import tvbase.BaseTvActivity;
import tvbase.TvScreen;

import tvhome.FocusPosition;
import tvhome.FocusRow;
import tvhome.HomeCallback;
import tvhome.HomeClickListener;
import tvhome.HomeFocusController;
import tvhome.HomeFunction;
import tvhome.HomeLoadTask;
import tvhome.HomeObserveTask;
import tvhome.HomeRefreshTask;
import tvhome.HomeSectionsController;

public final class NativeTvHomeActivity extends BaseTvActivity {
    public static final int MARKER = 0;

    /**
     * Resolved lazily through getValue. The screen tracker is first used in onResume and the
     * network monitor in onStart or load.
     */
    public final Lazy homeRepository = b_2.z(new HomeFunction(this, 0));
    public final Lazy screenTracker = b_2.z(new HomeFunction(this, 1));

    /**
     * Starts empty, so onResume launches no refresh until something stores a non-blank key here.
     */
    public String refreshKey = "";
    public ProgressBar loading;
    public TextView errorText;
    public ScrollView content;
    public HomeSectionsController sectionsController;
    public HomeFocusController homeFocusController;
    public View retryButton;
    public View offlineModeButton;
    /**
     * Handle of the load task started by load, or null before the first load and after an offline
     * start; load cancels it before starting another.
     */
    public LaunchedTask loadJob;
    public final Lazy networkMonitor = b_2.z(new HomeFunction(this, 2));

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131558434);
        View loadingView = findViewById(2131362394);
        Intrinsics.checkNotNullExpressionValue(loadingView, "findViewById(...)");
        this.loading = (ProgressBar) loadingView;
        View errorView = findViewById(2131362389);
        Intrinsics.checkNotNullExpressionValue(errorView, "findViewById(...)");
        this.errorText = (TextView) errorView;
        View contentView = findViewById(2131362388);
        Intrinsics.checkNotNullExpressionValue(contentView, "findViewById(...)");
        this.content = (ScrollView) contentView;
        View retryView = findViewById(2131362396);
        Intrinsics.checkNotNullExpressionValue(retryView, "findViewById(...)");
        this.retryButton = retryView;
        View offlineView = findViewById(2131362395);
        Intrinsics.checkNotNullExpressionValue(offlineView, "findViewById(...)");
        this.offlineModeButton = offlineView;
        // Each lateinit read below raises UninitializedPropertyAccessException if the field is
        // unset; here every field was assigned just above, so these checks do not fire.
        View retry = this.retryButton;
        if (retry == null) {
            Intrinsics.throwUninitializedPropertyAccessException("retryButton");
            throw null;
        }
        retry.setOnClickListener(new HomeClickListener(this, 0));
        View offline = this.offlineModeButton;
        if (offline == null) {
            Intrinsics.throwUninitializedPropertyAccessException("offlineModeButton");
            throw null;
        }
        offline.setOnClickListener(new HomeClickListener(this, 1));
        ScrollView scrollView = this.content;
        if (scrollView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            throw null;
        }
        setupScroll(scrollView, new HomeFunction(this, 3));
        LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(this);
        View sectionsView = findViewById(2131362408);
        Intrinsics.checkNotNullExpressionValue(sectionsView, "findViewById(...)");
        View rowsView = findViewById(2131362407);
        Intrinsics.checkNotNullExpressionValue(rowsView, "findViewById(...)");
        this.sectionsController = new HomeSectionsController(this, scope, sectionsView, (LinearLayout) rowsView, new HomeCallback(this, 3), new HomeFunction(this, 4));
        // The menu returned by setupMenu is kept in the focus controller; handleKeyEvent hands
        // focus to it when LEFT is pressed on the first item of a row.
        this.homeFocusController = new HomeFocusController(this, setupMenu(TvScreen.HOME, new HomeFunction(this, 5)));
        // Launched in the lifecycle scope, so the task is cancelled along with the activity's
        // lifecycle.
        Launcher.launch(LifecycleOwnerKt.getLifecycleScope(this), null, new HomeObserveTask(this, null), 3);
        load();
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((ScreenTracker) this.screenTracker.getValue()).onScreenResumed();
        // Refreshes only after onCreate has built the sections controller and a non-blank
        // refreshKey exists; a blank or empty key skips the refresh.
        HomeSectionsController controller = this.sectionsController;
        if (controller != null) {
            String str = this.refreshKey;
            if (!StringsKt.isBlank(str)) {
                Launcher.launch(LifecycleOwnerKt.getLifecycleScope(this), null, new HomeRefreshTask(this, null), 3);
            }
        }
    }

    @Override
    public final void onStart() {
        // Started after super.onStart and stopped before super.onStop, so the monitor runs only
        // while the screen is started.
        super.onStart();
        ((NetworkMonitor) this.networkMonitor.getValue()).start();
    }

    @Override
    public final void onStop() {
        ((NetworkMonitor) this.networkMonitor.getValue()).stop();
        super.onStop();
    }

    @Override
    public final boolean handleKeyEvent(KeyEvent keyEvent) {
        // Returns true when the key is consumed and false to leave it to default handling; the
        // lateinit check throws if onCreate has not run.
        HomeFocusController controller = this.homeFocusController;
        if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("homeFocusController");
            throw null;
        }
        // Only ACTION_DOWN (0) is handled, so key-up events always fall through.
        if (keyEvent.getAction() != 0) {
            return false;
        }
        NativeTvHomeActivity activity = controller.activity;
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            return false;
        }
        // Takes a fresh snapshot on every key: each row id's LinearLayout is kept with only its
        // shown, enabled and focusable children, and missing layouts or rows with no such child
        // are skipped. Row indexes therefore count usable rows only; for example, with three ids
        // whose middle row has nothing focusable, DOWN from the first row lands in the third
        // layout.
        ArrayList rows = new ArrayList();
        for (int rowId : controller.rowIds) {
            LinearLayout rowLayout = (LinearLayout) activity.findViewById(rowId);
            if (rowLayout != null) {
                ArrayList items = new ArrayList();
                int childCount = rowLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = rowLayout.getChildAt(i);
                    if (childAt.isShown() && childAt.isEnabled() && childAt.isFocusable()) {
                        items.add(childAt);
                    }
                }
                if (!items.isEmpty()) {
                    rows.add(new FocusRow(rowLayout, items));
                }
            }
        }
        // Find the row and column of the item that holds the current focus
        FocusPosition position = null;
        // For each row, the loop climbs from the focused view through its parents and matches any
        // item that is the focused view or one of its ancestors, so focus inside an item still
        // resolves to that item's column.
        Iterator rowIterator = rows.iterator();
        int rowIndex = 0;
        while (rowIterator.hasNext()) {
            Object next = rowIterator.next();
            int nextRowIndex = rowIndex + 1;
            // Guards the running index against integer overflow before it is used.
            if (rowIndex < 0) {
                ListOps.throwIndexOverflow();
                throw null;
            }
            FocusRow row = (FocusRow) next;
            Iterator itemIterator = row.items.iterator();
            int itemIndex = -1;
            int index = 0;
            while (true) {
                if (!itemIterator.hasNext()) {
                    break;
                }
                Object nextItem = itemIterator.next();
                View item = (View) nextItem;
                View ancestor = currentFocus;
                // Ends with ancestor equal to item on a match, or null once the parent chain
                // leaves the view tree without meeting it.
                while (true) {
                    if (ancestor == null) {
                        break;
                    }
                    if (ancestor == item) {
                        break;
                    }
                    ViewParent parent = ancestor.getParent();
                    ancestor = parent instanceof View ? (View) parent : null;
                }
                if (ancestor != null) {
                    itemIndex = index;
                    break;
                }
                index++;
            }
            if (itemIndex >= 0) {
                position = new FocusPosition(rowIndex, itemIndex, (View) row.items.get(itemIndex), currentFocus);
                break;
            }
            rowIndex = nextRowIndex;
        }
        // Focus outside every row, such as in the side menu, is left to default handling.
        if (position == null) {
            return false;
        }
        // When focus sits on a child inside an item, DOWN first moves focus to the item itself
        // rather than on to the next row.
        if (position.focused != position.item && keyEvent.getKeyCode() == 20) {
            return position.item.requestFocus();
        }
        int keyCode = keyEvent.getKeyCode();
        // Throttle held-down arrow keys
        if (keyCode == 19 || keyCode == 20 || keyCode == 21 || keyCode == 22) {
            // A repeat of the same arrow key less than 220 ms after the last accepted one is
            // consumed with no move. For example, with a press at 0 ms and repeats at 100 and 250
            // ms, the 100 ms repeat is dropped and the 250 ms one is accepted and becomes the new
            // reference time. A first press or a different key resets the reference.
            if (keyEvent.getRepeatCount() != 0 && keyEvent.getKeyCode() == controller.lastKeyCode) {
                if (keyEvent.getEventTime() - controller.lastKeyTime < 220) {
                    return true;
                }
                controller.lastKeyTime = keyEvent.getEventTime();
            } else {
                controller.lastKeyCode = keyEvent.getKeyCode();
                controller.lastKeyTime = keyEvent.getEventTime();
            }
        }
        switch (keyEvent.getKeyCode()) {
            case 19:
                int currentRow = position.row;
                // When the item itself has focus and one of two inner views is usable, UP is left
                // to default handling instead of jumping rows.
                if (position.focused == position.item) {
                    View itemView = position.item;
                    for (int innerId : new int[]{2131362376, 2131362383}) {
                        View innerView = itemView.findViewById(innerId);
                        if (innerView != null && innerView.isShown() && innerView.isEnabled() && innerView.isFocusable()) {
                            return false;
                        }
                    }
                }
                int previousRow = currentRow - 1;
                // UP on the first usable row is consumed so focus stays put.
                if (previousRow < 0) {
                    return true;
                }
                return HomeFocusController.focusRow(position.item, (FocusRow) rows.get(previousRow));
            case 20:
                int nextRow = position.row + 1;
                // DOWN on the last usable row is consumed in the same way.
                if (nextRow >= rows.size()) {
                    return true;
                }
                return HomeFocusController.focusRow(position.item, (FocusRow) rows.get(nextRow));
            case 21:
                FocusRow leftRow = (FocusRow) rows.get(position.row);
                int column = position.column;
                // LEFT moves to the previous item; from column 0 it hands focus to the side menu.
                if (column > 0) {
                    return ((View) leftRow.items.get(column - 1)).requestFocus();
                }
                return controller.menu.focusMenu();
            case 22:
                FocusRow rightRow = (FocusRow) rows.get(position.row);
                int nextColumn = position.column + 1;
                // RIGHT on the last item is consumed, so focus never leaves the row to the right.
                if (nextColumn < rightRow.items.size()) {
                    return ((View) rightRow.items.get(nextColumn)).requestFocus();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Maps a fixed list of four ids through HomeCallback and a filter, then returns the first
     * resulting view that is focusable, or null when none is.
     */
    public final View firstFocusableTab() {
        Object item;
        ItemSequence ids = IterableOps.asSequence(ListOps.listOf(new Integer[]{Integer.valueOf(2131362390), Integer.valueOf(2131362391), Integer.valueOf(2131362397), Integer.valueOf(2131362398)}));
        HomeCallback callback = new HomeCallback(this, 1);
        FilteredSequence views = SequenceOps.filter(new MappedSequence(ids, callback, 1), new SharedLambda(6));
        FilteredIterator iterator = new FilteredIterator(views);
        while (true) {
            if (!iterator.hasNext()) {
                item = null;
                break;
            }
            item = iterator.next();
            if (((View) item).isFocusable()) {
                break;
            }
        }
        return (View) item;
    }

    public final void load() {
        LaunchedTask task;
        // Cancelling first means at most one task started by load is active at a time.
        Cancellable previous = this.loadJob;
        if (previous != null) {
            previous.cancel(null);
        }
        this.loadJob = null;
        ProgressBar progressBar = this.loading;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
            throw null;
        }
        // Loading state: the progress bar is visible (0); the error text, retry and offline
        // buttons are gone (8); the content is invisible (4), which keeps its layout space.
        progressBar.setVisibility(0);
        TextView textView = this.errorText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorText");
            throw null;
        }
        textView.setVisibility(8);
        View retry = this.retryButton;
        if (retry == null) {
            Intrinsics.throwUninitializedPropertyAccessException("retryButton");
            throw null;
        }
        retry.setVisibility(8);
        View offline = this.offlineModeButton;
        if (offline == null) {
            Intrinsics.throwUninitializedPropertyAccessException("offlineModeButton");
            throw null;
        }
        offline.setVisibility(8);
        ScrollView scrollView = this.content;
        if (scrollView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            throw null;
        }
        scrollView.setVisibility(4);
        // When offline, no task is launched and loadJob stays null; the error is shown with the
        // offline-mode button.
        if (!((NetworkMonitor) this.networkMonitor.getValue()).isOnline()) {
            String string = getString(2131821001);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            showError(string, true);
            task = null;
        } else {
            task = Launcher.launch(LifecycleOwnerKt.getLifecycleScope(this), null, new HomeLoadTask(this, null), 3);
        }
        this.loadJob = task;
    }

    /**
     * Hides the progress bar, makes the content invisible and shows the error text, formatted with
     * str as its argument. Retry is always shown, the offline button only when showOfflineMode is
     * true, and retry takes focus so a D-pad user lands on it.
     */
    public final void showError(String str, boolean showOfflineMode) {
        ProgressBar progressBar = this.loading;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
            throw null;
        }
        progressBar.setVisibility(8);
        ScrollView scrollView = this.content;
        if (scrollView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            throw null;
        }
        scrollView.setVisibility(4);
        TextView textView = this.errorText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorText");
            throw null;
        }
        textView.setText(getString(2131820993, str));
        TextView shownText = this.errorText;
        if (shownText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorText");
            throw null;
        }
        shownText.setVisibility(0);
        View retry = this.retryButton;
        if (retry == null) {
            Intrinsics.throwUninitializedPropertyAccessException("retryButton");
            throw null;
        }
        retry.setVisibility(0);
        View offline = this.offlineModeButton;
        if (offline == null) {
            Intrinsics.throwUninitializedPropertyAccessException("offlineModeButton");
            throw null;
        }
        offline.setVisibility(showOfflineMode ? 0 : 8);
        View focusTarget = this.retryButton;
        if (focusTarget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("retryButton");
            throw null;
        }
        focusTarget.requestFocus();
    }
}
