/*
 * Home page fragment showing a loading spinner, an error panel with retry and offline-mode
 * buttons, and a scrolling content area with shelves and a continue-watching row. onViewCreated
 * finds the views, wires the buttons and builds the favourite-card, continue-watching,
 * side-navigation and focus controllers, then calls reloadContent. reloadContent cancels any
 * earlier load. It shows the spinner, then either shows the offline error or launches a
 * library-load coroutine held in loadJob. onStart and onStop switch every row controller in
 * playerStates and rowStates and the continue-watching row on and off. onDestroyView cancels the
 * load, drops the pending favourite rebinding, releases every controller and empties both maps.
 */
package app.melnenia;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import app.cards.FavoriteCardController;
import app.cards.ScrollAnimationHelper;
import app.catalog.AutoLoadController;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import app.host.HostActivity;
import app.network.fetch.FocusedItemSource;
import app.nativeui.tv.PageNavigator;
import app.nativeui.tv.MainPage;
import app.nativeui.tv.PageFragment;
import app.player.PlayerUtils;
import app.ui2.DeferredAction;
import kotlin.Lazy;
import kotlin.text.StringsKt;
import app.view.LayoutAction;
import app.view.ViewUtils;

import io.lift.app.R;

import java.util.Iterator;
import java.util.LinkedHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

public final class HomeFragment extends PageFragment {
    public static final int NONE = 0;
    public ScrollView content;
    /**
     * Guard for scheduleFavoriteBinding. onDestroyView resets it to false so the next view can
     * schedule again.
     */
    public boolean isDataLoaded;
    /**
     * True between onStart and onStop, despite following the start/stop pair rather than
     * resume/pause.
     */
    public boolean isResumed;
    /**
     * True from onViewCreated until onDestroyView.
     */
    public boolean isViewCreated;
    /**
     * The coroutine launched by reloadContent. It is kept so that a later reloadContent or
     * onDestroyView can cancel it before anything else is started.
     */
    public Job loadJob;
    public ProgressBar loading;
    public FavoriteCardController favoriteController;
    public View retryButton;
    public TextView errorText;
    public View offlineModeButton;
    /**
     * Each lazy value comes from a ProviderFactory of the given kind when getValue() is called.
     * prefsLazy is read as TvUiPreferences by ItemOpenHandler, and networkMonitor is read as
     * FocusedItemSource here.
     */
    public final Lazy prefsLazy = PlayerUtils.createInitializer(new ProviderFactory(this, 0));
    public final Lazy networkMonitor = PlayerUtils.createInitializer(new ProviderFactory(this, 1));
    public final Lazy deferredHelper = PlayerUtils.createInitializer(new ProviderFactory(this, 6));
    /**
     * Keyed row controllers. onDestroyView() deactivates or releases every value and then clears both maps, so
     * no entry outlives the view.
     */
    public final LinkedHashMap playerStates = new LinkedHashMap();
    public final LinkedHashMap rowStates = new LinkedHashMap();
    /**
     * Posted by scheduleFavoriteBinding and removed from the root view in onDestroyView.
     */
    public final DeferredAction refreshRunnable = new DeferredAction(12, this);
    /**
     * Starts empty, and onResume() skips the watched-row refresh while it is blank.
     */
    public String lastQuery = "";
    /**
     * Null until onViewCreated, so onResume, onStart, onStop and onDestroyView each check it
     * before use.
     */
    public ContinueWatchingController rowController;
    public PageNavigator sideNavigation;
    public FocusNavigator homeFocusController;

    public HomeFragment() {
        super(R.layout.fragment_home);
    }

    // Recursively scrolls every scrollable view in the tree back to its start.
    public static void resetScrollPositions(View view) {
        // The view is reset first and then searched as a ViewGroup. A ScrollView holding
        // RecyclerViews therefore has both its own scroll and each nested list reset.
        boolean z = view instanceof ScrollView;
        if (z) {
            ScrollAnimationHelper.resetScroll((ScrollView) view);
        } else if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            // stopScroll ends any fling in progress before the jump to position 0, so the list
            // does not keep moving afterwards.
            recyclerView.stopScroll();
            recyclerView.scrollToPosition(0);
        } else if (view instanceof HorizontalScrollView) {
            HorizontalScrollView horizontalScrollView = (HorizontalScrollView) view;
            horizontalScrollView.scrollTo(0, 0);
            horizontalScrollView.smoothScrollTo(0, 0);
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                Intrinsics.checkNotNullExpressionValue(childAt, "getChildAt(...)");
                resetScrollPositions(childAt);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // favoriteController is assigned in onViewCreated; resuming without a view throws
        // UninitializedPropertyAccessException here.
        FavoriteCardController favoriteCardController = this.favoriteController;
        if (favoriteCardController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("favoriteController");
            throw null;
        }
        favoriteCardController.observeFavorites();
        // Refreshes only once onViewCreated() has built the row controller and a non-blank query has been
        // recorded.
        if (this.rowController != null && !StringsKt.isBlank(this.lastQuery)) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new WatchedRefreshContinuation(this));
        }
    }

    @Override
    public final void onStart() {
        // Sets isResumed and starts the network monitor, every row controller and the
        // continue-watching row. onStop() reverses each of these.
        super.onStart();
        this.isResumed = true;
        ((FocusedItemSource) this.networkMonitor.getValue()).start();
        Iterator it = this.playerStates.values().iterator();
        while (it.hasNext()) {
            ((AutoLoadController) it.next()).active = true;
        }
        Iterator it2 = this.rowStates.values().iterator();
        while (it2.hasNext()) {
            ((ShelfAdapter) it2.next()).setActive(true);
        }
        ContinueWatchingController continueWatchingController = this.rowController;
        if (continueWatchingController != null) {
            continueWatchingController.setActive(true);
        }
    }

    @Override
    public final void onStop() {
        // Mirrors onStart(): stops the monitor and deactivates every row controller and the
        // continue-watching row.
        this.isResumed = false;
        ((FocusedItemSource) this.networkMonitor.getValue()).stop();
        // onStart sets the active field directly, while this loop goes through setActive(false).
        Iterator it = this.playerStates.values().iterator();
        while (it.hasNext()) {
            ((AutoLoadController) it.next()).setActive(false);
        }
        Iterator it2 = this.rowStates.values().iterator();
        while (it2.hasNext()) {
            ((ShelfAdapter) it2.next()).setActive(false);
        }
        ContinueWatchingController continueWatchingController = this.rowController;
        if (continueWatchingController != null) {
            continueWatchingController.setActive(false);
        }
        // super.onStop() runs last, after every controller has been deactivated.
        super.onStop();
    }

    @Override
    public final void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.isViewCreated = true;
        // requireActivity throws if the fragment is detached. The cast assumes every host is a
        // HostActivity.
        HostActivity activity = (HostActivity) requireActivity();
        LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner());
        // The key callback wraps each key code in an ACTION_DOWN (0) KeyEvent for
        // homeFocusController. It returns false while that controller is still null, which is
        // until near the end of this method.
        app.cards.FavoriteCardController favoriteCardController = new app.cards.FavoriteCardController(activity, lifecycleScope, false, false, null, (card, keyCode) -> homeFocusController != null && homeFocusController.handleKey(new KeyEvent(0, (Integer) keyCode)), 28);
        this.favoriteController = favoriteCardController;
        this.loading = (ProgressBar) findView(R.id.loading);
        this.errorText = (TextView) findView(R.id.error_text);
        this.content = (ScrollView) findView(R.id.content);
        this.retryButton = findView(R.id.retry_button);
        this.offlineModeButton = findView(R.id.offline_mode_button);
        View view2 = this.retryButton;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("retryButton");
            throw null;
        }
        // Kind 0 reloads the page and kind 1 opens Favorites; see ButtonClickListener.
        view2.setOnClickListener(new ButtonClickListener(this, 0));
        View view3 = this.offlineModeButton;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("offlineModeButton");
            throw null;
        }
        view3.setOnClickListener(new ButtonClickListener(this, 1));
        ScrollView scrollView = this.content;
        if (scrollView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            throw null;
        }
        watchScroll(scrollView, new ProviderFactory(this, 3));
        HostActivity activity2 = (HostActivity) requireActivity();
        LifecycleCoroutineScope lifecycleScope2 = LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner());
        View shelfView = findView(R.id.continue_watching_shelf);
        // Item picks in the continue-watching row go to ItemOpenHandler kind 1, which opens the
        // player or the details screen.
        this.rowController = new ContinueWatchingController(activity2, lifecycleScope2, shelfView, (RecyclerView) findView(R.id.continue_watching_items), new ItemOpenHandler(this, 1), new ProviderFactory(this, 4));
        // openPage's navigator must exist before FocusNavigator is built from it. A null result
        // falls through to the throw below.
        this.sideNavigation = openPage(MainPage.HOME, new ProviderFactory(this, 5));
        HostActivity activity3 = (HostActivity) requireActivity();
        PageNavigator appUpdateCoordinator = this.sideNavigation;
        if (appUpdateCoordinator != null) {
            this.homeFocusController = new FocusNavigator(activity3, appUpdateCoordinator);
            // The favourites coroutine is launched before the first reloadContent. reloadContent
            // needs the views found above, or it throws on the first missing one.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FavoritesRequestContinuation(this));
            reloadContent();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("sideNavigation");
        throw null;
    }

    @Override
    public final boolean consumeKey(KeyEvent keyEvent) {
        FocusNavigator focusNavigator = this.homeFocusController;
        if (focusNavigator != null) {
            // Keys reach the focus navigator only after onViewCreated; earlier calls throw
            // UninitializedPropertyAccessException.
            return focusNavigator.onKeyEvent(keyEvent);
        }
        Intrinsics.throwUninitializedPropertyAccessException("homeFocusController");
        throw null;
    }

    /** The continue-watching row's controller (rowController), as the loaders name it. */
    public final ContinueWatchingController getWatchedController() {
        return this.rowController;
    }

    /**
     * Posts one favourite rebinding of the shelves (refreshRunnable, which clears isDataLoaded) for
     * the next frame; calls while one is pending add nothing.
     */
    public final void scheduleFavoriteBinding() {
        View rootView = getView();
        // Nothing is posted without a root view, or while an earlier post is still pending.
        if (rootView == null || this.isDataLoaded) {
            return;
        }
        this.isDataLoaded = true;
        rootView.post(this.refreshRunnable);
    }

    public final void reloadContent() {
        // With no view nothing happens, so calls that arrive with no view are ignored.
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        // Cancelling the earlier job first means at most one load started here runs at a time.
        Job coroutineJob = this.loadJob;
        if (coroutineJob != null) {
            coroutineJob.cancel((java.util.concurrent.CancellationException) null);
        }
        this.loadJob = null;
        ProgressBar progressBar = this.loading;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
            throw null;
        }
        // Standard View visibility codes: 0 VISIBLE, 8 GONE and 4 INVISIBLE. INVISIBLE keeps the
        // content's layout space while it is hidden.
        progressBar.setVisibility(0);
        TextView textView = this.errorText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorText");
            throw null;
        }
        textView.setVisibility(8);
        View view = this.retryButton;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("retryButton");
            throw null;
        }
        view.setVisibility(8);
        View view2 = this.offlineModeButton;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("offlineModeButton");
            throw null;
        }
        view2.setVisibility(8);
        ScrollView scrollView = this.content;
        if (scrollView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            throw null;
        }
        scrollView.setVisibility(4);
        // When offline, no coroutine is launched and loadJob stays null. showError receives true
        // so the offline-mode button is shown beside retry.
        if (!((FocusedItemSource) this.networkMonitor.getValue()).isOnline()) {
            String l = getString(R.string.offline);
            Intrinsics.checkNotNullExpressionValue(l, "getString(...)");
            showError(l, true);
        } else {
            this.loadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LibraryLoadContinuation(this, rootView));
        }
    }

    /**
     * rootView is the caller's view and is handed to the layout action together with this
     * fragment's own view. Without a fragment view nothing happens.
     */
    public final void restoreFocus(final View rootView) {
        View view = getView();
        if (view == null) {
            return;
        }
        ScrollView scrollView = this.content;
        if (scrollView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            throw null;
        }
        // Focus is cleared before the scroll reset, so a focused child cannot pull the scroll
        // position back.
        scrollView.clearFocus();
        ScrollView scrollView2 = this.content;
        if (scrollView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            throw null;
        }
        resetScrollPositions(scrollView2);
        ScrollView scrollView3 = this.content;
        if (scrollView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            throw null;
        }
        // The action runs on a layout of the content. requestLayout below forces that pass after
        // the scroll reset.
        ViewUtils.runOnLayout(scrollView3, new LayoutAction(this, view, rootView, 5));
        ScrollView scrollView4 = this.content;
        if (scrollView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            throw null;
        }
        scrollView4.requestLayout();
    }

    /**
     * z controls only the offline-mode button. For example, reloadContent's offline path passes
     * true and shows both buttons, while false shows only retry.
     */
    public final void showError(String message, boolean z) {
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
        // The message is inserted into the R.string.error_help_fix format string.
        textView.setText(getString(R.string.error_help_fix, message));
        TextView textView2 = this.errorText;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorText");
            throw null;
        }
        textView2.setVisibility(0);
        View view = this.retryButton;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("retryButton");
            throw null;
        }
        view.setVisibility(0);
        View view2 = this.offlineModeButton;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("offlineModeButton");
            throw null;
        }
        view2.setVisibility(z ? 0 : 8);
        View view3 = this.retryButton;
        if (view3 != null) {
            // Focus goes to retry so that D-pad input lands on a visible button rather than the
            // hidden content.
            view3.requestFocus();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("retryButton");
            throw null;
        }
    }

    @Override
    public final void onDestroyView() {
        this.isViewCreated = false;
        // The load is cancelled first so no coroutine keeps working against the view being
        // destroyed.
        Job coroutineJob = this.loadJob;
        if (coroutineJob != null) {
            coroutineJob.cancel((java.util.concurrent.CancellationException) null);
        }
        this.loadJob = null;
        View rootView = getView();
        if (rootView != null) {
            // Removing the posted rebinding before resetting isDataLoaded stops it from running
            // after the view is gone. It also lets a later view post a fresh one.
            rootView.removeCallbacks(this.refreshRunnable);
        }
        this.isDataLoaded = false;
        LinkedHashMap linkedHashMap = this.playerStates;
        Iterator it = linkedHashMap.values().iterator();
        while (it.hasNext()) {
            AutoLoadController autoLoadController = (AutoLoadController) it.next();
            // started is set before setActive(false) on each controller; the map is emptied
            // afterwards, so no controller carries over to the next view.
            autoLoadController.started = true;
            autoLoadController.setActive(false);
        }
        linkedHashMap.clear();
        LinkedHashMap linkedHashMap2 = this.rowStates;
        Iterator it2 = linkedHashMap2.values().iterator();
        while (it2.hasNext()) {
            ((ShelfAdapter) it2.next()).release();
        }
        linkedHashMap2.clear();
        FavoriteCardController favoriteCardController = this.favoriteController;
        if (favoriteCardController != null) {
            // Binding an empty list empties the favourite cards while the controller object is
            // kept; onViewCreated replaces it with a new one anyway.
            FavoriteCardController.bindCards$default(favoriteCardController, CollectionsKt.emptyList(), null, null, 12);
        }
        ContinueWatchingController continueWatchingController = this.rowController;
        if (continueWatchingController != null) {
            continueWatchingController.setActive(false);
            // The row is deactivated before its adapter is released.
            continueWatchingController.adapter.release();
        }
        super.onDestroyView();
    }
}
