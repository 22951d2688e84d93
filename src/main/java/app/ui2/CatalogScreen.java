/*
 * Builds and drives a paged catalog grid with a floating toolbar holding the filter and sort
 * buttons, a bottom footer for the empty message, retry button and paging spinner, and a centred
 * spinner for fresh loads. ensureLoaded launches InitialLoadCoroutine once, with both toolbar
 * buttons disabled. Once initialized is true, loadResults launches a LoadCatalogPageJob for the
 * current page in the lifecycle scope, and maybeLoadMore asks for further pages as the grid nears
 * its end. The flags pageLoading, hasMore, pageRequest and facetsLoading, shared with those jobs,
 * guard against overlapping page and facet requests. The filter dialog edits local copies of
 * filter and hands them back only through its apply and reset chips.
 */
package app.ui2;

import androidx.lifecycle.LifecycleCoroutineScope;
import java.util.concurrent.CancellationException;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.BrowseFilters;
import app.catalog.CatalogFacets;
import app.catalog.SearchParams;
import app.catalog.SearchRepository;
import app.catalog.ui.DelegateFunction;
import app.media.OptionsUpdateAction;
import app.media3.ViewUtils;
import app.notify.ReleaseUpdatesFetcher;
import app.task.HashUtils;
import app.catalog.ui.DismissClickListener;
import keyboard.ItemBinder;

import io.lift.app.mobile.MobileMainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class CatalogScreen {
    public final MobileMainActivity activity;
    public final LifecycleCoroutineScope lifecycleOwner;

    /**
     * Created from the application context rather than the activity, like imageLoader and settings
     * below.
     */
    public final SearchRepository store;
    public final ReleaseUpdatesFetcher imageLoader;
    public final FilterFactory settings;

    /**
     * Starts GONE; maybeLoadMore does nothing until it is VISIBLE, and hideResults sets it back to
     * GONE.
     */
    public final FrameLayout root;
    public final RecyclerView list;
    public final Button sortButton;
    public final Button filtersButton;
    public final ProgressBar centerProgress;
    public final ProgressBar footerProgress;
    public final TextView emptyText;
    public final TextView retryButton;

    /**
     * Its items and ids lists are read and cleared directly by this class, so a reset must clear
     * both and notify the adapter itself.
     */
    public final PartsAdapter adapter;

    /**
     * This class only reads it. While false, loadResults defers to ensureLoaded instead of loading
     * a page.
     */
    public boolean initialized;
    /**
     * Set in requestFacets so a second tap on the filters button starts no second facet job while
     * one is running.
     */
    public boolean facetsLoading;
    /**
     * Set true when a page job is launched. While true, maybeLoadMore and any non-reset
     * loadResults call do nothing.
     */
    public boolean pageLoading;
    /**
     * Restored to true on every reset; once false, maybeLoadMore stops asking for pages.
     */
    public boolean hasMore;
    /**
     * Ensures InitialLoadCoroutine is launched at most once, even if ensureLoaded is called again
     * before initialized becomes true.
     */
    public boolean facetsRequested;

    /**
     * Holds the most recent page job so that a reset can cancel it before starting over at page 1.
     */
    public Job loadJob;
    public Job backgroundJob;

    /**
     * While non-null, maybeLoadMore will not load; clearPending sets it back to null before every
     * load.
     */
    public Function0 pageRequest;
    /**
     * When it equals FACETS, requestFacets clears the retry and empty views before trying again.
     */
    public BrowseMode activePanel;

    /**
     * Feeds both the sort button label in updateLabels and the popular flag and key added by
     * currentFilter.
     */
    public SearchParams sortOrder;
    public BrowseFilters filter;
    public CatalogFacets facets;
    /**
     * Page number handed to each LoadCatalogPageJob; set back to 1 on a reset.
     */
    public int page;

    public String apiBaseUrl;

    /**
     * Builds the whole view tree, with root starting hidden. The starting state is page 1, hasMore
     * true, an empty apiBaseUrl and POPULAR order, matching what a reset in loadResults restores.
     */
    public CatalogScreen(MobileMainActivity activity, LifecycleCoroutineScope lifecycleOwner, DelegateFunction delegate) {

        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;

        Context appContext = activity.getApplicationContext();
        this.store = new SearchRepository(appContext);

        // The same background colour is used for root, toolbar and list, so the toolbar blends
        // with the grid it floats over.
        int bg = activity.getColor(2131100348);
        activity.getColor(2131100356);
        activity.getColor(2131100358);
        int purple = activity.getColor(2131100357);
        activity.getColor(2131100354);
        activity.getColor(2131100355);
        activity.getColor(2131100359);
        int muted = activity.getColor(2131100360);
        activity.getColor(2131100347);
        activity.getColor(2131100353);
        activity.getColor(2131100351);
        activity.getColor(2131100349);
        activity.getColor(2131100350);
        activity.getColor(2131100352);
        activity.getResources().getDimensionPixelSize(2131165803);
        activity.getResources().getDimensionPixelSize(2131165796);
        activity.getResources().getDimensionPixelSize(2131165797);
        // Horizontal padding of the grid on both sides.
        int pad = activity.getResources().getDimensionPixelSize(2131165802);
        activity.getResources().getDimensionPixelSize(2131165801);
        activity.getResources().getDimensionPixelSize(2131165800);
        activity.getResources().getDimensionPixelSize(2131165799);
        activity.getResources().getDimensionPixelSize(2131165798);

        imageLoader = new ReleaseUpdatesFetcher(activity.getApplicationContext());
        settings = new FilterFactory(activity.getApplicationContext());

        root = new FrameLayout(activity);
        LinearLayout footer = new LinearLayout(activity);
        list = new RecyclerView(activity, null);
        sortButton = new Button(activity);
        filtersButton = new Button(activity);
        centerProgress = new ProgressBar(activity);
        footerProgress = new ProgressBar(activity);
        emptyText = new TextView(activity);
        retryButton = new TextView(activity);

        adapter = new PartsAdapter(activity, list, delegate);
        sortOrder = SearchParams.POPULAR;
        filter = new BrowseFilters(8191);
        page = 1;
        hasMore = true;
        apiBaseUrl = "";

        root.setBackgroundColor(bg);
        root.setVisibility(View.GONE);

        LinearLayout toolbar = new LinearLayout(activity);
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        // The bottom padding of 14dp is offset by the 14dp downward translation two lines below.
        toolbar.setPadding(this.dp(14), this.dp(8), this.dp(14), this.dp(14));
        toolbar.setBackgroundColor(bg);
        toolbar.setTranslationY(this.dp(14));
        toolbar.setElevation(this.dp(2));
        // Each button gets its start icon tinted white by styleButton.
        this.styleButton(2131231135, filtersButton);
        this.styleButton(2131231136, sortButton);
        // Must run after sortOrder and filter are assigned above, since it reads both to build the
        // button texts.
        this.updateLabels();

        // Each control gets its own ClickHandler, with index 0 for filters, 1 for sort and 2 for
        // retry.
        filtersButton.setOnClickListener(new ClickHandler(this, 0));
        sortButton.setOnClickListener(new ClickHandler(this, 1));
        int lp = this.dp(42);
        // Width 0 with weight 1 splits the toolbar evenly between the two buttons; the 7dp end and
        // start margins leave a 14dp gap between them.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, lp, 1.0F);
        p.setMarginEnd(this.dp(7));
        toolbar.addView(filtersButton, p);
        p = new LinearLayout.LayoutParams(0, this.dp(42), 1.0F);
        p.setMarginStart(this.dp(7));
        toolbar.addView(sortButton, p);

        // With clipToPadding off, items can scroll under the toolbar instead of being cut at the
        // padding edge.
        list.setClipToPadding(false);
        // The top padding of 78dp equals the 64dp toolbar height plus its 14dp translation, so the
        // first row starts below the toolbar; the 108dp bottom padding keeps the last rows clear
        // of the footer, which sits 84dp above the bottom.
        list.setPadding(pad, this.dp(78), pad, this.dp(108));
        list.setBackgroundColor(bg);

        root.addView(
                list,
                new FrameLayout.LayoutParams(-1, -1)
        );

        footer.setOrientation(LinearLayout.VERTICAL);
        footer.setPadding(this.dp(14), this.dp(8), this.dp(14), this.dp(8));
        emptyText.setTextColor(muted);
        emptyText.setTextSize(15F);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setVisibility(View.GONE);
        retryButton.setText("Повторить");
        retryButton.setTextColor(Color.WHITE);
        retryButton.setTextSize(15F);
        retryButton.setTypeface(Typeface.DEFAULT_BOLD);
        retryButton.setGravity(Gravity.CENTER);
        retryButton.setPadding(this.dp(22), 0, this.dp(22), 0);
        GradientDrawable btnBg = new GradientDrawable();
        btnBg.setCornerRadius((float) this.dp(12));
        btnBg.setColor(purple);
        retryButton.setBackground(btnBg);
        retryButton.setClickable(true);
        retryButton.setFocusable(true);
        retryButton.setVisibility(View.GONE);
        retryButton.setOnClickListener(new ClickHandler(this, 2));
        footer.addView(emptyText);
        LinearLayout.LayoutParams retryParams = new LinearLayout.LayoutParams(-2, this.dp(44));
        // A gravity of 1 is Gravity.CENTER_HORIZONTAL, centring the retry button in the vertical
        // footer.
        retryParams.gravity = 1;
        footer.addView(retryButton, retryParams);
        footerProgress.setIndeterminate(true);
        footerProgress.setVisibility(View.GONE);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(this.dp(36), this.dp(36));
        progressParams.gravity = 1;
        footer.addView(footerProgress, progressParams);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the footer spans the width and is only
        // as tall as its visible children.
        FrameLayout.LayoutParams footerParams = new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM);
        footerParams.bottomMargin = this.dp(84);
        root.addView(footer, footerParams);

        centerProgress.setIndeterminate(true);
        centerProgress.setVisibility(View.GONE);
        root.addView(
                centerProgress,
                new FrameLayout.LayoutParams(
                        this.dp(44), this.dp(44), Gravity.CENTER
                )
        );

        // Added last so that it draws above the list, footer and spinner, which FrameLayout stacks
        // in the order they were added.
        root.addView(
                toolbar,
                new FrameLayout.LayoutParams(-1, this.dp(64), Gravity.TOP)
        );

        // The listener gets the toolbar as well as this screen, so scrolling can affect both.
        DetailsScrollListener scrollListener = new DetailsScrollListener(toolbar, 0, this);
        list.addOnScrollListener(scrollListener);
        // Registered on the activity lifecycle, so it is called for each lifecycle step of the
        // activity.
        LifecycleStepObserver lifecycleObserver = new LifecycleStepObserver(0, this);
        activity.getLifecycle().addObserver(lifecycleObserver);
    }

    // Loads the next page once the last visible item is within three rows of the end.
    public static final void maybeLoadMore(CatalogScreen screen) {
        // All four checks must pass: the screen is shown, more pages exist, no page is loading and
        // no pending request is waiting for retry.
        if (screen.root.getVisibility() == View.VISIBLE && screen.hasMore && !screen.pageLoading && screen.pageRequest == null) {
            PartsAdapter view = screen.adapter;
            // An empty list never triggers paging here; the first page comes from ensureLoaded or
            // loadResults(true).
            if (!view.items.isEmpty()) {
                GridLayoutManager root = view.layoutManager;
                // With 40 items and 3 columns the threshold is 40 - 9 = 31, so a last visible
                // position of 31 or more loads the next page.
                if (root.findLastVisibleItemPosition() >= view.items.size() - root.getSpanCount() * 3) {
                    screen.loadResults(false);
                }
            }
        }
    }

    /**
     * Applies the shared look to a toolbar button, with icon as its start drawable.
     */
    public final void styleButton(int icon, Button button) {
        button.setAllCaps(false);
        button.setTextColor(Color.WHITE);
        button.setTextSize(14F);
        button.setIncludeFontPadding(false);
        button.setGravity(Gravity.CENTER);
        button.setMinWidth(0);
        button.setMinHeight(0);
        // Clearing the state list animator removes the default press elevation change of a
        // platform Button.
        button.setStateListAnimator(null);
        button.setPadding(this.dp(14), 0, this.dp(14), 0);
        button.setBackgroundResource(2131230850);
        // Clearing the tint lets the background resource show in its own colours.
        button.setBackgroundTintList(null);
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
        button.setCompoundDrawablePadding(this.dp(10));
        // Index 0 of the relative drawables is the start drawable; it is null when icon is 0, so
        // the tint is skipped then.
        Drawable drawable = button.getCompoundDrawablesRelative()[0];
        if (drawable != null) {
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Converts dp to pixels using the current screen density and truncates. For example, at a
     * density of 2.75, dp(14) gives 38.5, which becomes 38.
     */
    public final int dp(int value) {
        float f = value;
        DisplayMetrics val = this.activity.getResources().getDisplayMetrics();
        return (int) (f * val.density);
    }

    /**
     * Returns a copy of filter carrying the current sort order's popular flag and key, so a search
     * gets the sort choice together with the filters.
     */
    public final BrowseFilters currentFilter() {
        SearchParams order = sortOrder;
        return BrowseFilters.copy(filter, 0.0D, 0.0D, 0.0D, 0.0D,
                0, 0, null, null, null, null, null, order.popular, order.key, 2047);
    }

    /**
     * If initialized, this only starts a fresh load when the grid is empty and nothing is loading.
     * If not initialized, it launches the initial load once, disabling both toolbar buttons first;
     * later calls before initialization do nothing.
     */
    public final void ensureLoaded() {
        if (initialized) {
            if (adapter.items.isEmpty() && !pageLoading) {
                loadResults(true);
                return;
            }
        } else if (!facetsRequested) {
            facetsRequested = true;
            this.filtersButton.setEnabled(false);
            this.sortButton.setEnabled(false);
            InitialLoadCoroutine initialLoad = new InitialLoadCoroutine(this);
            BuildersKt.launch(lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> initialLoad.run((kotlin.coroutines.Continuation) cont));
            return;
        }
    }

    /**
     * Also collapses the adapter, so reopening starts from its non-expanded state.
     */
    public final void hideResults() {
        this.root.setVisibility(View.GONE);
        this.adapter.setExpanded(false);
    }

    /**
     * Drops any pending request and active panel and hides retry; every load and facet retry goes
     * through here first.
     */
    public final void clearPending() {
        this.pageRequest = null;
        this.activePanel = null;
        this.retryButton.setVisibility(View.GONE);
    }

    public final void loadResults(boolean reset) {
        // The initial load must finish first; ensureLoaded calls back into loadResults only once
        // initialized is true, so the two cannot loop.
        if (!this.initialized) {
            ensureLoaded();
            return;
        }
        // A page request during a running load is ignored, but a reset goes ahead and cancels the
        // running job instead.
        if (this.pageLoading && !reset) {
            return;
        }
        if (reset) {
            Job job = this.loadJob;
            if (job != null) {
                job.cancel((CancellationException) null);
            }
        }
        clearPending();
        emptyText.setVisibility(View.GONE);

        // A reset empties both adapter lists and reports the removed range before scrolling to the
        // top, so the RecyclerView stays consistent with the cleared data.
        if (reset) {
            Job job = this.loadJob;
            if (job != null) {
                job.cancel((CancellationException) null);
            }
            page = 1;
            this.hasMore = true;
            PartsAdapter adapter = this.adapter;
            int removed = adapter.items.size();
            adapter.items.clear();
            adapter.ids.clear();
            // The removal is reported only when something was removed; a range count of 0 is
            // skipped.
            if (removed > 0) {
                adapter.notifyItemRangeRemoved(0, removed);
            }
            list.scrollToPosition(0);
            // A fresh load shows the centred spinner, while a next-page load shows the small
            // footer spinner under the grid.
            centerProgress.setVisibility(View.VISIBLE);
        } else {
            footerProgress.setVisibility(View.VISIBLE);
        }

        this.pageLoading = true;
        // The page number is read before launch, so the job gets the value current at this moment.
        int currentPage = page;
        LoadCatalogPageJob pageJob = new LoadCatalogPageJob(this, currentPage);
        // Stored so that the next reset can cancel this job.
        this.loadJob = BuildersKt.launch(lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> pageJob.run((kotlin.coroutines.Continuation) cont));
    }

    /**
     * Every edit goes into local Ref holders seeded from the current filter. filter is not touched
     * here; the edits reach applyHandler only through the apply or reset chip, and closing with
     * the cross or a tap outside just dismisses the dialog.
     */
    public final void showFilterDialog(CatalogFacets facets) {
        List defaultCategories = ViewFactory.genres;
        BrowseFilters initial = filter;
        SelectionHandler applyHandler = new SelectionHandler(this, 0);
        MobileMainActivity context = activity;

        NativeMobileTheme keyboardCallback = new NativeMobileTheme(context);

        Ref.DoubleRef kpMin = new Ref.DoubleRef();
        kpMin.element = initial.kpMin;
        Ref.DoubleRef kpMax = new Ref.DoubleRef();
        kpMax.element = initial.kpMax;
        Ref.DoubleRef imdbMin = new Ref.DoubleRef();
        imdbMin.element = initial.imdbMin;
        Ref.DoubleRef imdbMax = new Ref.DoubleRef();
        imdbMax.element = initial.imdbMax;
        Ref.IntRef yearFrom = new Ref.IntRef();
        yearFrom.element = initial.yearFrom;
        Ref.IntRef yearTo = new Ref.IntRef();
        yearTo.element = initial.yearTo;
        Ref.ObjectRef categories = new Ref.ObjectRef();
        ArrayList<Object> selectedCategories = new ArrayList<>();
        // Drops the "all" entry, so only specific categories start out selected.
        for (Object it : initial.categories) {
            if (!Objects.equals(it, "all")) {
                selectedCategories.add(it);
            }
        }
        categories.element = selectedCategories;

        Ref.ObjectRef qualities = new Ref.ObjectRef();
        qualities.element = initial.qualities;
        Ref.ObjectRef genres = new Ref.ObjectRef();
        genres.element = initial.genres;
        Ref.ObjectRef countries = new Ref.ObjectRef();
        countries.element = initial.countries;
        Ref.ObjectRef exceptCountries = new Ref.ObjectRef();
        exceptCountries.element = initial.exceptCountries;

        Dialog dialog = new Dialog(context);
        // Feature 1 is Window.FEATURE_NO_TITLE, which removes the dialog title bar.
        dialog.requestWindowFeature(1);

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.TRANSPARENT);
        // A tap on the transparent area around the sheet dismisses the dialog without applying
        // anything.
        root.setOnClickListener(new DismissClickListener(dialog, 12));

        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundResource(2131230876);
        // Making the sheet clickable consumes taps inside it, so they never reach root and close
        // the dialog.
        sheet.setClickable(true);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(ViewFactory.dpToPx(context, 18), ViewFactory.dpToPx(context, 10),
                ViewFactory.dpToPx(context, 10), 0);

        TextView title = ViewUtils.createTextView(context, "Фильтры");
        int textColor = keyboardCallback.textColor;
        title.setTextColor(textColor);
        title.setTextSize(20F);
        title.setIncludeFontPadding(false);
        title.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(
                title,
                new LinearLayout.LayoutParams(0, ViewFactory.dpToPx(context, 54), 1.0F)
        );

        TextView close = new TextView(context);
        close.setText("✕");
        close.setTextColor(textColor);
        close.setTextSize(22F);
        close.setGravity(Gravity.CENTER);
        close.setIncludeFontPadding(false);
        close.setClickable(true);
        close.setOnClickListener(new DismissClickListener(dialog, 15));
        header.addView(
                close,
                new LinearLayout.LayoutParams(ViewFactory.dpToPx(context, 44), ViewFactory.dpToPx(context, 44))
        );

        sheet.addView(
                header,
                new LinearLayout.LayoutParams(-1, ViewFactory.dpToPx(context, 64))
        );

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(ViewFactory.dpToPx(context, 12), 0, ViewFactory.dpToPx(context, 12),
                ViewFactory.dpToPx(context, 12));

        // The rating ranges run from 0 to 10 in steps of 0.1 and the years from 1895 to 2030.
        // updateLabels counts a range as an active filter only when it is narrowed inside these
        // same bounds.
        ViewFactory.addRangeCard(context, keyboardCallback, content, "КиноПоиск", 0.0D, 10.0D, 0.1D, kpMin.element, kpMax.element, false, new DoubleRangeUpdater(kpMin, kpMax, 0));
        ViewFactory.addRangeCard(context, keyboardCallback, content, "IMDb", 0.0D, 10.0D, 0.1D, imdbMin.element, imdbMax.element, false, new DoubleRangeUpdater(imdbMin, imdbMax, 1));
        ViewFactory.addRangeCard(context, keyboardCallback, content, "Год", 1895.0D, 2030.0D, 1.0D, yearFrom.element, yearTo.element, true, new ItemBinder(yearFrom, 1, yearTo));

        LinearLayout sections = new LinearLayout(context);
        sections.setOrientation(LinearLayout.VERTICAL);
        sections.setBackgroundResource(2131230872);
        sections.setClipToOutline(true);

        DelegateSupplier categoriesSupplier = new DelegateSupplier(categories, 0);
        OptionsUpdateAction categoriesUpdate = new OptionsUpdateAction(categories, 1);
        ViewFactory.addSelectionRow(context, sections, keyboardCallback, "Категории", "Все категории",
                defaultCategories, false, categoriesSupplier, categoriesUpdate);

        DelegateSupplier qualitiesSupplier = new DelegateSupplier(qualities, 1);
        OptionsUpdateAction qualitiesUpdate = new OptionsUpdateAction(qualities, 2);
        ViewFactory.addSelectionRow(context, sections, keyboardCallback, "Качество", "Любое качество",
                ViewFactory.qualities, false, qualitiesSupplier, qualitiesUpdate);

        // Each facet genre becomes a Pair of the same string twice, so the shown label and the
        // stored value are identical.
        Iterable<String> genreNames = facets.genres;
        ArrayList<Pair> genreOptions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(genreNames, 10));
        for (String name : genreNames) {
            genreOptions.add(new Pair(name, name));
        }
        ViewFactory.addSelectionRow(context, sections, keyboardCallback, "Жанры", "Все жанры", genreOptions,
                true, new DelegateSupplier(genres, 2), new OptionsUpdateAction(genres, 3));

        // Both rows start as no-op functions because each country row's updater needs a handle to
        // the other row, which does not exist yet; through the Ref, the countries updater sees the
        // exclude row assigned below.
        Ref.ObjectRef countriesRow = new Ref.ObjectRef();
        countriesRow.element = (Function0) () -> kotlin.Unit.INSTANCE;
        Ref.ObjectRef exceptCountriesRow = new Ref.ObjectRef();
        exceptCountriesRow.element = (Function0) () -> kotlin.Unit.INSTANCE;
        Iterable<String> countryNames = facets.countries;
        ArrayList<Pair> countryOptions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(countryNames, 10));
        for (String name : countryNames) {
            countryOptions.add(new Pair(name, name));
        }
        // The updater receives both selections and the other row's Ref, so a change in one row can
        // reach the other.
        countriesRow.element = ViewFactory.addSelectionRow(context, sections, keyboardCallback,
                "Страны", "Все страны", countryOptions, true,
                new DelegateSupplier(countries, 3),
                new SelectionUpdater(countries, exceptCountries, exceptCountriesRow, 0));

        // The exclude row gets its own list, built from the same facet countries.
        ArrayList<Pair> excludedOptions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(countryNames, 10));
        for (String name : countryNames) {
            excludedOptions.add(new Pair(name, name));
        }

        exceptCountriesRow.element = ViewFactory.addSelectionRow(context, sections, keyboardCallback,
                "Исключить страны", "Ничего не исключено", excludedOptions, true,
                new DelegateSupplier(exceptCountries, 4),
                new SelectionUpdater(exceptCountries, countries, countriesRow, 1));
        content.addView(
                sections,
                new LinearLayout.LayoutParams(-1, -2)
        );

        ScrollView scroll = new ScrollView(context);
        scroll.setClipToPadding(false);
        scroll.addView(
                content,
                new ViewGroup.LayoutParams(-1, -2)
        );
        // A height of 0 with weight 1 lets the scroll area fill whatever the 64dp header and 136dp
        // footer leave.
        sheet.addView(
                scroll,
                new LinearLayout.LayoutParams(-1, 0, 1.0F)
        );

        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.VERTICAL);
        footer.setPadding(ViewFactory.dpToPx(context, 12), ViewFactory.dpToPx(context, 12),
                ViewFactory.dpToPx(context, 12), ViewFactory.dpToPx(context, 12));

        footer.setBackgroundResource(2131230876);
        // The apply chip gets every edited holder plus the original filter and the dialog.
        footer.addView(
                ViewFactory.createChip(context, "Показать результаты", true,
                        new SeasonListRenderer(applyHandler, initial, kpMin, kpMax, imdbMin, imdbMax, yearFrom, yearTo, categories, qualities, genres, countries, exceptCountries, dialog)),
                new LinearLayout.LayoutParams(-1, ViewFactory.dpToPx(context, 52))
        );

        // The reset chip gets only the original filter, applyHandler and the dialog, not the
        // edited holders.
        TextView resetButton = ViewFactory.createChip(context, "Сбросить фильтры", false,
                new FiltersResetAction(applyHandler, initial, dialog));
        LinearLayout.LayoutParams resetParams = new LinearLayout.LayoutParams(-1, ViewFactory.dpToPx(context, 52));
        resetParams.topMargin = ViewFactory.dpToPx(context, 8);
        footer.addView(resetButton, resetParams);

        sheet.addView(
                footer,
                new LinearLayout.LayoutParams(-1, ViewFactory.dpToPx(context, 136))
        );

        FrameLayout.LayoutParams sheetParams = new FrameLayout.LayoutParams(-1, -1);
        sheetParams.bottomMargin = ViewFactory.dpToPx(context, 65);
        root.addView(sheet, sheetParams);
        DialogLayouts.showFullscreenOverlay(dialog, root, 0.55F);
    }

    /**
     * Cached facets open the dialog at once. Otherwise it starts one facet load, with the filters
     * button disabled and showing a loading text; further calls do nothing while that load runs.
     */
    public final void requestFacets() {
        CatalogFacets cached = facets;
        if (cached != null) {
            showFilterDialog(cached);
            return;
        }
        if (facetsLoading) {
            return;
        }
        BrowseMode currentPanel = activePanel;
        // If the last failure belonged to the facet load, the retry and empty views are cleared
        // before trying again.
        if (currentPanel == BrowseMode.FACETS) {
            clearPending();
            emptyText.setVisibility(View.GONE);
        }
        facetsLoading = true;
        Button filters = filtersButton;
        filters.setEnabled(false);
        filters.setText("Загрузка…");
        LoadGenresAndCountriesJob genresJob = new LoadGenresAndCountriesJob(this);
        BuildersKt.launch(lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> genresJob.run((kotlin.coroutines.Continuation) cont));
    }

    public final void updateLabels() {
        String sort;
        // The cases follow the declaration order of SearchParams; any ordinal beyond 4 throws
        // instead of leaving the label unset.
        switch (sortOrder.ordinal()) {
            case 0:
                sort = "Популярные";
                break;
            case 1:
                sort = "По обновлению";
                break;
            case 2:
                sort = "По дате";
                break;
            case 3:
                sort = "КиноПоиск";
                break;
            case 4:
                sort = "По IMDb";
                break;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }

        sortButton.setText(sort);
        // n counts active filter groups; each of the eight groups adds at most 1.
        int n = 0;
        BrowseFilters current = filter;
        // Set false only when the loop below runs out without finding a non-"all" entry.
        boolean hasSpecific = true;
        // The bounds are those of the dialog's range cards, so an untouched range adds nothing.
        if (current.kpMin > 0.0D || current.kpMax < 10.0D) {
            ++n;
        }

        if (filter.imdbMin > 0.0D ||
                filter.imdbMax < 10.0D) {
            ++n;
        }

        if (filter.yearFrom > 1895 ||
                filter.yearTo < 2030) {
            ++n;
        }

        // Only categories other than "all" count as an active filter.
        if (!filter.categories.isEmpty()) {
            Iterator iterator = filter.categories.iterator();

            // For ["all"] the iterator runs out and hasSpecific becomes false. For ["all", "x"]
            // the loop stops at "x" and hasSpecific stays true.
            while (true) {
                if (!iterator.hasNext()) {
                    hasSpecific = false;
                    break;
                }

                Object element = iterator.next();

                if (!Objects.equals(element, "all")) {
                    break;
                }
            }

            if (hasSpecific) {
                ++n;
            }
        }

        if (!filter.qualities.isEmpty()) {
            ++n;
        }

        if (!filter.genres.isEmpty()) {
            ++n;
        }

        if (!filter.countries.isEmpty()) {
            ++n;
        }

        if (!filter.exceptCountries.isEmpty()) {
            ++n;
        }

        String label;
        // With kpMin at 7.0 and two genres selected, n is 2 and the count goes into the label;
        // with n at 0 the plain label is used.
        if (n > 0) {
            label = HashUtils.wrapCount(n, "Фильтры (", ")");
        } else {
            label = "Фильтры";
        }

        filtersButton.setText(label);
    }
}
