/*
 * Builds and drives the mobile home screen, a scrolling column of titled horizontal item rows with
 * an optional continue-watching block on top. It also switches between the catalog, search,
 * favorites and profile screens by route. The constructor creates every view and repository, then
 * launches StartupJob. refresh loads content through CollectionsLoader and reloadIfLoaded runs
 * EpisodeListLoader in the background, and three flags coordinate the two. Every row adapter and
 * AutoLoadController it creates is kept in rows or pagers, so clearSections and showRoute can stop
 * or start them together. They run only while visibleOnHome is set and the route is HOME.
 */
package app.ui2;

import androidx.lifecycle.LifecycleCoroutineScope;
import java.util.concurrent.CancellationException;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog.AutoLoadController;
import app.catalog.CatalogItem;
import app.catalog.Category;
import app.catalog.CatalogRepository;
import app.catalog.ui.DelegateFunction;
import app.catalog2.ActionViewsKt;
import app.compat.ContentRepository;
import app.lift.util.AppHelpers;
import app.media3.ViewUtils;
import app.navigation.HistoryTileBuilder;
import app.network.fetch.FocusedItemSource;
import app.playback.CodecPreferences;
import app.routes.Route;

import io.lift.app.mobile.MobileMainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


public final class HomeScreenController {
    public final MobileMainActivity activity;
    public final LifecycleCoroutineScope lifecycleOwner;
    public final FrameLayout root;
    public final DelegateFunction dataSource;
    public final NativeMobileTheme theme;
    public final CatalogRepository cache;
    public final ContentRepository settings;
    public final FrameLayout contentFrame;
    public final ScrollView scrollView;
    public final LinearLayout contentLayout;
    public final LinearLayout overlayLayout;
    public final CatalogScreen catalogView;
    public final MobileSearchView searchView;
    public final FavoritesScreen overviewView;
    public final ProfileScreen profileView;
    /**
     * Holds one AutoLoadController for each section appended by appendSection. clearSections
     * deactivates each one before emptying the list.
     */
    public final ArrayList pagers;
    /**
     * Holds every adapter made by createRow, including the continue-watching row. Playback is
     * switched on and off by walking this list.
     */
    public final ArrayList rows;
    public final FocusedItemSource connectivity;
    /**
     * Maps each route to its navigation button. showRoute expects an ImageView as child 0 and a
     * TextView as child 1 of each button, and skips a child of any other type.
     */
    public final LinkedHashMap navItemsByRoute;
    /**
     * Points to the card that showContinueWatching inserted at index 0 of contentLayout, or is
     * null when no card is shown.
     */
    public LinearLayout continueLayout;
    public List<CatalogItem> items;
    public HorizontalItemAdapter continueRow;
    /**
     * Holds the CollectionsLoader job launched by refresh. It is cancelled and cleared when
     * refresh finds the device offline.
     */
    public Job loadJob;
    /**
     * Holds the EpisodeListLoader job from reloadIfLoaded. It is cancelled before a new one starts
     * and when refresh starts a full load.
     */
    public Job refreshJob;
    public String searchQuery;
    public Map navButtons;
    public int visibleCount;
    public boolean loaded;
    /**
     * Set while a refresh load is running. While it is set, a forced refresh only sets
     * refreshQueued and reloadIfLoaded only sets refreshPending; neither starts another load.
     */
    public boolean refreshing;
    public boolean refreshPending;
    public boolean refreshQueued;
    public boolean paused;
    public boolean firstLoad = true;
    public Route currentRoute = Route.HOME;
    /**
     * Together with currentRoute being HOME, this decides whether pagers load and rows play.
     */
    public boolean visibleOnHome;

    public HomeScreenController(MobileMainActivity activity, LifecycleCoroutineScope lifecycleOwner, FrameLayout root, DelegateFunction dataSource) {
        NativeMobileTheme nativeMobileTheme;
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.root = root;
        this.dataSource = dataSource;
        nativeMobileTheme = new NativeMobileTheme(activity);
        this.theme = nativeMobileTheme;
        Context applicationContext = activity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        this.cache = new CatalogRepository(applicationContext);
        Context applicationContext2 = activity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext2, "getApplicationContext(...)");
        // The settings repository is opened with the name "mobile".
        this.settings = new ContentRepository(applicationContext2, "mobile");
        this.contentFrame = new FrameLayout(activity);
        this.scrollView = new ScrollView(activity);
        this.contentLayout = new LinearLayout(activity);
        this.overlayLayout = new LinearLayout(activity);
        this.catalogView = new CatalogScreen(activity, lifecycleOwner, dataSource);
        this.searchView = new MobileSearchView(activity, lifecycleOwner, dataSource);
        this.overviewView = new FavoritesScreen(activity, lifecycleOwner, dataSource, new DownloadsFallbackAction(this, 1));
        this.profileView = new ProfileScreen(activity, lifecycleOwner);
        this.pagers = new ArrayList();
        this.rows = new ArrayList();
        Context applicationContext3 = activity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext3, "getApplicationContext(...)");
        // Gets ItemToggleHandler kind 0 as its callback, and its isOnline decides whether refresh
        // loads or shows the error panel.
        this.connectivity = new FocusedItemSource(applicationContext3, new ItemToggleHandler(this, 0));
        this.navItemsByRoute = new LinkedHashMap();
        this.searchQuery = "";
        // Starts with an empty query and an empty item list, so neither is ever null before the
        // first load.
        this.items = CollectionsKt.emptyList();
        // Launched after every field is assigned, so StartupJob can use any of them.
        BuildersKt.launch(lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new StartupJob(this).run((kotlin.coroutines.Continuation) cont));
    }

    /**
     * Adds a title, then a horizontally scrolling row of items with lazy paging, at the end of
     * contentLayout. An empty list adds nothing at all, not even the title.
     */
    public final void appendSection(String title, final List catalogRequest, Category category) {
        if (catalogRequest.isEmpty()) {
            return;
        }
        LinearLayout linearLayout = this.contentLayout;
        TextView titleView = createTitle(dp(20), title);
        linearLayout.addView(titleView, new LinearLayout.LayoutParams(-1, -2));
        // createRow also records the adapter in rows, so playback and teardown reach it.
        final HorizontalItemAdapter createRow = createRow(catalogRequest, false, null);
        final int size = catalogRequest.size();
        SectionPageLoader showContinueWatching$1 = new SectionPageLoader(this, category);
        // Refers to the row's append(List) method, which returns an int. The controller uses it to
        // add newly loaded pages to this row.
        DelegateFunction function1 = new DelegateFunction(1, createRow, HorizontalItemAdapter.class, "append", "append(Ljava/util/List;)I", 0, 19);
        DownloadsFallbackAction downloadsFallbackAction = new DownloadsFallbackAction(this, 0);
        // The controller is given the initial item count, a SectionPageLoader for the category,
        // the row's append, and DownloadsFallbackAction kind 0.
        final AutoLoadController autoLoadController = new AutoLoadController(this.lifecycleOwner, size, showContinueWatching$1, function1, downloadsFallbackAction);
        // A section added while another route is shown starts inactive, and showRoute activates it
        // later.
        autoLoadController.setActive(this.visibleOnHome && this.currentRoute == Route.HOME);
        this.pagers.add(autoLoadController);
        // The row calls this callback to ask the controller for the next page; maybeLoadNext
        // decides whether to load.
        createRow.callback = () -> {
            autoLoadController.maybeLoadNext();
            return Unit.INSTANCE;
        };
        RecyclerView recyclerView = createRow.recyclerView;
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = dp(15);
        linearLayout.addView(recyclerView, layoutParams);
    }

    /**
     * Builds a padded vertical card with a title and a history row, and inserts it at index 0 of
     * contentLayout with a 14dp top margin. An existing card is not removed here;
     * updateContinueWatching removes the old one before calling this.
     */
    public final void showContinueWatching(int scope, List initialItems) {
        LinearLayout linearLayout = new LinearLayout(this.activity);
        linearLayout.setOrientation(1);
        linearLayout.setPadding(dp(18), dp(18), dp(18), dp(18));
        linearLayout.setBackgroundResource(2131230896);
        TextView titleView = createTitle(0, "\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440");
        linearLayout.addView(titleView, new LinearLayout.LayoutParams(-1, -2));
        // Passing true gives this row an ItemToggleHandler of kind 1, and the HistoryTileBuilder
        // receives the scope value.
        this.continueRow = createRow(initialItems, true, new HistoryTileBuilder(scope, 2, this));
        RecyclerView recyclerView = continueRow.recyclerView;
        linearLayout.addView(recyclerView, new LinearLayout.LayoutParams(-1, -2));
        LinearLayout parent = this.contentLayout;
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        ((ViewGroup.MarginLayoutParams) params).topMargin = dp(14);
        parent.addView(linearLayout, 0, params);
        this.continueLayout = linearLayout;
    }

    /**
     * Stops every pager and row and drops them from the lists. Their views are not removed from
     * contentLayout here, so refresh and showError call removeAllViews afterwards.
     */
    public final void clearSections() {
        ArrayList pagers = this.pagers;
        int size = pagers.size();
        for (int i = 0; i < size; i++) {
            AutoLoadController controller = (AutoLoadController) pagers.get(i);
            // Each controller is marked started and then deactivated before the list is cleared.
            controller.started = true;
            controller.setActive(false);
        }
        pagers.clear();
        this.navButtons = null;
        ArrayList rows = this.rows;
        int rowCount = rows.size();
        for (int i = 0; i < rowCount; i++) {
            HorizontalItemAdapter adapter = (HorizontalItemAdapter) rows.get(i);
            // Clearing the callback, stopping playback, detaching the adapter and emptying the
            // recycled pool and boundHolders leaves no old item views bound to the dropped row.
            adapter.callback = null;
            adapter.setPlaying(false);
            RecyclerView recyclerView = adapter.recyclerView;
            recyclerView.setAdapter(null);
            recyclerView.getRecycledViewPool().clear();
            adapter.boundHolders.clear();
        }
        rows.clear();
        // Only the references are nulled here; the card view itself goes away with the caller's
        // removeAllViews.
        this.continueRow = null;
        this.continueLayout = null;
    }

    /**
     * Makes a bold, white, centered 15sp label on a rounded rectangle of the given color, with a
     * 12dp corner radius and 22dp padding at the sides. A click runs onClick.
     */
    public final TextView createButton(int backgroundColor, Function0 onClick, String label) {
        TextView textView = new TextView(this.activity);
        textView.setText(label);
        textView.setTextColor(-1);
        textView.setTextSize(15.0f);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(17);
        textView.setPadding(dp(22), 0, dp(22), 0);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(dp(12));
        gradientDrawable.setColor(backgroundColor);
        textView.setBackground(gradientDrawable);
        textView.setClickable(true);
        textView.setFocusable(true);
        textView.setOnClickListener(v -> onClick.invoke());
        return textView;
    }

    /**
     * A row made while another route is visible starts with playback off.
     */
    public final HorizontalItemAdapter createRow(List items, boolean allowScopeChange, HistoryTileBuilder createSeasonEpisodeList) {
        ItemToggleHandler itemToggleHandler;
        if (allowScopeChange) {
            itemToggleHandler = new ItemToggleHandler(this, 1);
        } else {
            itemToggleHandler = null;
        }
        HorizontalItemAdapter adapter = new HorizontalItemAdapter(this.activity, items, this.dataSource, itemToggleHandler, createSeasonEpisodeList);
        this.rows.add(adapter);
        adapter.setPlaying(this.visibleOnHome && this.currentRoute == Route.HOME);
        return adapter;
    }

    /**
     * Multiplies by the display density and truncates toward zero. For example, 15dp at density
     * 2.75 gives 41.25, which becomes 41 px.
     */
    public final int dp(int dp) {
        return (int) (dp * this.activity.getResources().getDisplayMetrics().density);
    }

    /**
     * When offline, cancels any load, resets the load flags and shows the error panel with its
     * second button. While a load runs, a forced request only sets refreshQueued and a plain
     * request is dropped. When content is already loaded, only a forced request goes on.
     */
    public final void refresh(boolean forceRefresh) {
        if (!this.connectivity.isOnline()) {
            Job coroutineJob = this.loadJob;
            if (coroutineJob != null) {
                coroutineJob.cancel((CancellationException) null);
            }
            this.loadJob = null;
            this.refreshing = false;
            this.loaded = false;
            this.refreshQueued = false;
            showError("\u041d\u0435\u0442 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u044f \u043a \u0438\u043d\u0442\u0435\u0440\u043d\u0435\u0442\u0443", true);
            return;
        }
        if (this.refreshing) {
            if (forceRefresh) {
                this.refreshQueued = true;
                return;
            }
            return;
        }
        if (this.loaded && !forceRefresh) {
            return;
        }
        // z is true when nothing has loaded yet, and CollectionsLoader receives it.
        boolean z = !this.loaded;
        // The background refresh job is cancelled so it does not run at the same time as the full
        // load.
        Job coroutineJob2 = this.refreshJob;
        if (coroutineJob2 != null) {
            coroutineJob2.cancel((CancellationException) null);
        }
        this.refreshJob = null;
        this.refreshing = true;
        // Only the first load swaps the content for a 44dp spinner, centered horizontally with a
        // 48dp top margin. A forced refresh of loaded content leaves the old rows visible.
        if (!this.loaded) {
            clearSections();
            LinearLayout linearLayout = this.contentLayout;
            linearLayout.removeAllViews();
            ProgressBar progressBar = new ProgressBar(this.activity);
            progressBar.setIndeterminate(true);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp(44), dp(44));
            layoutParams.gravity = 1;
            layoutParams.topMargin = dp(48);
            linearLayout.addView(progressBar, layoutParams);
        }
        this.loadJob = BuildersKt.launch(this.lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new CollectionsLoader(this, z).load((kotlin.coroutines.Continuation) cont));
    }

    /**
     * During a refresh load, this only sets refreshPending. Before the first load it does nothing.
     * Otherwise it replaces any earlier refreshJob with a new EpisodeListLoader run, so only one
     * such job is kept.
     */
    public final void reloadIfLoaded() {
        if (this.refreshing) {
            this.refreshPending = true;
            return;
        }
        if (!this.loaded) {
            return;
        }
        Job coroutineJob = this.refreshJob;
        if (coroutineJob != null) {
            coroutineJob.cancel((CancellationException) null);
        }
        this.refreshJob = BuildersKt.launch(this.lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new EpisodeListLoader(this).load((kotlin.coroutines.Continuation) cont));
    }

    /**
     * Replaces all home content with the message below a fixed heading line, then a button that
     * runs DownloadsFallbackAction kind 2. refresh passes true when offline, which adds a second
     * button for kind 3 with a 12dp top margin.
     */
    public final void showError(String message, boolean allowSavedState) {
        clearSections();
        LinearLayout linearLayout = this.contentLayout;
        linearLayout.removeAllViews();
        TextView textView = new TextView(this.activity);
        textView.setText("\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0437\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c \u0433\u043b\u0430\u0432\u043d\u0443\u044e\n".concat(message));
        NativeMobileTheme nativeMobileTheme = this.theme;
        textView.setTextColor(nativeMobileTheme.dividerColor);
        textView.setTextSize(15.0f);
        textView.setGravity(17);
        textView.setPadding(dp(16), dp(48), dp(16), dp(18));
        linearLayout.addView(textView);
        TextView createButton = createButton(nativeMobileTheme.surfaceColor, new DownloadsFallbackAction(this, 2), "\u041f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u044c");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, dp(44));
        layoutParams.gravity = 1;
        linearLayout.addView(createButton, layoutParams);
        if (allowSavedState) {
            TextView createButton2 = createButton(nativeMobileTheme.backgroundColor, new DownloadsFallbackAction(this, 3), "\u041e\u0444\u0444\u043b\u0430\u0439\u043d-\u0440\u0435\u0436\u0438\u043c");
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, dp(44));
            layoutParams2.gravity = 1;
            layoutParams2.topMargin = dp(12);
            linearLayout.addView(createButton2, layoutParams2);
        }
    }

    /**
     * Tears down only the current continue-watching row, the same way clearSections does, and
     * removes it from rows. The card is rebuilt only when the new list has items, so an empty list
     * removes it.
     */
    public final void updateContinueWatching(int scope, List initialItems) {
        HorizontalItemAdapter adapter = this.continueRow;
        if (adapter != null) {
            adapter.callback = null;
            adapter.setPlaying(false);
            RecyclerView recyclerView = adapter.recyclerView;
            recyclerView.setAdapter(null);
            recyclerView.getRecycledViewPool().clear();
            adapter.boundHolders.clear();
            this.rows.remove(adapter);
        }
        this.continueRow = null;
        LinearLayout linearLayout = this.continueLayout;
        if (linearLayout != null) {
            ViewParent viewParent = linearLayout.getParent();
            LinearLayout linearLayout2 = this.contentLayout;
            // The card is removed only if contentLayout is still its parent, because an earlier
            // removeAllViews may already have detached it.
            if (viewParent == linearLayout2) {
                linearLayout2.removeView(linearLayout);
            }
        }
        this.continueLayout = null;
        if (!initialItems.isEmpty()) {
            showContinueWatching(scope, initialItems);
        }
    }

    /**
     * marginTop is applied as top padding, not as a layout margin. appendSection passes 20dp and
     * the continue-watching card passes 0, and the bottom padding is always 14dp.
     */
    public final TextView createTitle(int marginTop, String text) {
        TextView textView = new TextView(this.activity);
        textView.setText(text);
        textView.setTextColor(this.theme.secondaryTextColor);
        textView.setTextSize(20.0f);
        textView.setTypeface(Typeface.DEFAULT);
        textView.setIncludeFontPadding(false);
        textView.setPadding(0, marginTop, 0, dp(14));
        return textView;
    }

    public final void showRoute(Route route) {
        Intrinsics.checkNotNullParameter(route, "route");
        this.currentRoute = route;
        int ordinal = route.ordinal();
        Route selected = route;
        // A route with ordinal 5 lights the PROFILE button and one with ordinal 6 lights the
        // FAVORITES button, instead of a button of their own.
        if (ordinal == 5) {
            selected = Route.PROFILE;
        } else if (ordinal == 6) {
            selected = Route.FAVORITES;
        }
        Iterator iterator = this.navItemsByRoute.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Route route2 = (Route) entry.getKey();
            LinearLayout button = (LinearLayout) entry.getValue();
            boolean zAreEqual = route2 == selected;
            // The selected button gets the theme's backgroundColor and a bold label; every other
            // button gets dividerColor and the default typeface.
            int i = zAreEqual ? this.theme.backgroundColor : this.theme.dividerColor;
            View childAt = button.getChildAt(0);
            ImageView imageView;
            if (childAt instanceof ImageView) {
                imageView = (ImageView) childAt;
            } else {
                imageView = null;
            }
            if (imageView != null) {
                imageView.setColorFilter(i, PorterDuff.Mode.SRC_IN);
            }
            View childAt2 = button.getChildAt(1);
            TextView textView2 = childAt2 instanceof TextView ? (TextView) childAt2 : null;
            if (textView2 != null) {
                textView2.setTextColor(i);
                textView2.setTypeface(zAreEqual ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            }
        }
        this.contentFrame.setBackgroundColor(this.theme.primaryColor);
        int ordinal2 = route.ordinal();
        CatalogScreen catalogScreen = this.catalogView;
        MobileSearchView searchView = this.searchView;
        FavoritesScreen favoritesScreen = this.overviewView;
        ProfileScreen profileView = this.profileView;
        ScrollView scrollView = this.scrollView;
        // Each branch hides the other screens before it shows its own. Any ordinal above 6 throws
        // NoWhenBranchMatchedException.
        switch (ordinal2) {
            case 0:
                catalogScreen.hideResults();
                searchView.cancelSearch();
                favoritesScreen.hideOverlays();
                profileView.content.setVisibility(8);
                scrollView.setVisibility(0);
                // Because the refresh is not forced, returning to this route reloads only when
                // nothing has loaded yet.
                refresh(false);
                break;
            case 1:
                scrollView.setVisibility(8);
                searchView.cancelSearch();
                favoritesScreen.hideOverlays();
                profileView.content.setVisibility(8);
                catalogScreen.root.setVisibility(0);
                catalogScreen.adapter.setExpanded(true);
                catalogScreen.ensureLoaded();
                break;
            case 2:
                scrollView.setVisibility(8);
                catalogScreen.hideResults();
                searchView.cancelSearch();
                profileView.content.setVisibility(8);
                Job overviewJob = favoritesScreen.downloadsPollJob;
                if (overviewJob != null) {
                    overviewJob.cancel((CancellationException) null);
                }
                // The downloads poll job is cancelled and the selection is reset, so the favorites
                // screen always opens on its overview. It loads the overview when online and shows
                // the offline overview otherwise.
                favoritesScreen.mode = DetailTab.OVERVIEW;
                favoritesScreen.selectedCategory = null;
                favoritesScreen.sectionOpened = false;
                favoritesScreen.rootLayout.setVisibility(0);
                if (favoritesScreen.connectivity.isOnline()) {
                    favoritesScreen.loadOverview();
                    break;
                }
                favoritesScreen.showOfflineOverview();
                break;
            case 3:
                scrollView.setVisibility(8);
                catalogScreen.hideResults();
                favoritesScreen.hideOverlays();
                profileView.content.setVisibility(8);
                searchView.root.setVisibility(0);
                boolean booleanPreference = ViewUtils.getBooleanPreference(searchView.activity, "native_search_preferences", 0, "actors_enabled", false);
                // When the actors_enabled preference has changed, the cached query and results are
                // cleared, so the same text is searched again under the new setting.
                if (booleanPreference != searchView.actorsEnabled) {
                    searchView.actorsEnabled = booleanPreference;
                    searchView.currentQuery = null;
                    searchView.resultsContainer.removeAllViews();
                }
                EditText editText = searchView.searchInput;
                String query = null;
                Editable text = editText.getText();
                if (text != null) {
                    String string = text.toString();
                    if (string != null) {
                        query = StringsKt.trim(string).toString();
                    }
                }
                if (query == null) {
                    query = "";
                }
                // A blank query posts DeferredAction kind 0 after 120 ms. A new query searches at
                // once, and a query equal to currentQuery does nothing.
                if (StringsKt.isBlank(query)) {
                    editText.postDelayed(new DeferredAction(0, searchView), 120L);
                    break;
                } else if (!Intrinsics.areEqual(searchView.currentQuery, query)) {
                    searchView.search(query, true);
                    break;
                }
                break;
            case 4:
            case 5:
                scrollView.setVisibility(8);
                catalogScreen.hideResults();
                searchView.cancelSearch();
                favoritesScreen.hideOverlays();
                profileView.content.setVisibility(0);
                TextView textView3 = profileView.codecText;
                List list = CodecPreferences.options;
                MobileMainActivity mobileMainActivity = profileView.activity;
                textView3.setText(CodecPreferences.getCodecLabel(mobileMainActivity));
                // When the external-player preference is off, a fixed label is shown instead of
                // AppHelpers.getPlayerLabel.
                profileView.playerText.setText(ViewUtils.getBooleanPreference(mobileMainActivity, "mobile_player_choice", 0, "external", false) ? AppHelpers.getPlayerLabel(mobileMainActivity) : "\u0412\u0441\u0442\u0440\u043e\u0435\u043d\u043d\u044b\u0439 Lift");
                profileView.qualityText.setText(profileView.stateStore.state.videoQualityLabel);
                profileView.refreshPlayer();
                profileView.refreshCodec();
                profileView.countText.setText(ActionViewsKt.visibleCountLabel(mobileMainActivity));
                profileView.nameText.setText(profileView.session != null ? profileView.session.email : "");
                profileView.refreshNotifications();
                profileView.refreshState();
                profileView.load();
                break;
            case 6:
                scrollView.setVisibility(8);
                catalogScreen.hideResults();
                searchView.cancelSearch();
                profileView.content.setVisibility(8);
                Job job2 = favoritesScreen.downloadsPollJob;
                if (job2 != null) {
                    job2.cancel((CancellationException) null);
                }
                // Like ordinal 2, but the screen opens on HISTORY and always calls loadHistory,
                // whether online or not.
                favoritesScreen.mode = DetailTab.HISTORY;
                favoritesScreen.selectedCategory = null;
                favoritesScreen.sectionOpened = false;
                favoritesScreen.rootLayout.setVisibility(0);
                favoritesScreen.loadHistory();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        ArrayList pagers = this.pagers;
        int size = pagers.size();
        for (int i = 0; i < size; i++) {
            ((AutoLoadController) pagers.get(i)).setActive(this.visibleOnHome && route == Route.HOME);
        }
        ArrayList rows = this.rows;
        int rowCount = rows.size();
        for (int i = 0; i < rowCount; i++) {
            ((HorizontalItemAdapter) rows.get(i)).setPlaying(this.visibleOnHome && route == Route.HOME);
        }
        // Keeps the overlay above whichever content view the route just made visible.
        this.overlayLayout.bringToFront();
    }
}
