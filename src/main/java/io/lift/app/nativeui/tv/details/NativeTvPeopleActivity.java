/*
 * Builds a TV screen for one person from intent extras: a header with photo, name, subtitle and a
 * retryable status line, then a filmography grid whose filter row (type, sort, search) stays
 * pinned above it. The paging and filter state lives in Kotlin Ref boxes. The same box objects go
 * to the loader, every listener, the keyboard handler and the D-pad handler, so a change made by
 * one is seen by the others. After the layout is in place, onCreate launches the person-info
 * coroutine and the first filmography load side by side. Key events reach the D-pad handler
 * through consumeKey until onDestroy clears it.
 */
package io.lift.app.nativeui.tv.details;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;


import app.nativeui.tv.PageNavigator;
import app.nativeui.tv.MainPage;
import app.nativeui.tv.PageActivity;

import app.settings.DisplayConfig;
import app.settings.TvUiPreferences;

import app.chip.RoundOutlineProvider;

import kotlin.Lazy;
import kotlin.Pair;

import kotlin.LazyKt;

import kotlin.collections.CollectionsKt;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import app.download2.AndroidCompat;

import io.lift.app.R;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

import java.util.LinkedHashSet;
import java.util.List;

import app.catalog2.NativeDetailsActor;

import app.poster.PosterLoader;

import app.ui.mapper.ViewMapper;

import app.network.fetch.DetailsRepository;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.Job;

import app.ui2.DelegateSupplier;
import app.ui2.OptionSelectionHandler;
import app.ui2.ActionClickListener2;
import app.ui2.SearchWatcher;

import app.navigation.PeopleActivityAction;
import app.navigation.DpadNavigationHandler;
import app.navigation.MovieCardBinder;
import app.navigation.PeopleLoadCheck;
import app.navigation.SortOptionsClickListener;
import app.navigation.PosterLifecycleObserver;
import app.navigation.PersonInfoLoader;
import app.navigation.PeopleViewFactory;

import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.CoroutineDispatcher;

import app.grid.GridItemAdapter;

import app.ui.FormClickListener;

import kotlin.jvm.functions.Function0;

import keyboard.KeyboardInputType;
import keyboard.SoftKeyboardHelper;

public final class NativeTvPeopleActivity extends PageActivity {
    public static final int INITIAL_STATE;
    /**
     * Assigned only at the end of onCreate and cleared in onDestroy. consumeKey treats null as
     * "not consumed", so keys that arrive before setup or after destruction fall through.
     */
    public DpadNavigationHandler keyHandler;
    /**
     * Built on first getValue inside onCreate and cast to MainPage for openPage. The action passed
     * to setAction is a separate PeopleActivityAction created with 1 instead of 0.
     */
    public final Lazy lazyPresenter = LazyKt.lazy(new PeopleActivityAction(this, 0));

    static {
        INITIAL_STATE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra reads as 0, so any non-positive id closes the screen before any view or
        // coroutine is created.
        long j = getIntent().getLongExtra("person_id", 0L);
        if (j <= 0L) {
            finish();
            return;
        }
        // Name and photo fall back to "" so the text and poster calls below never receive null.
        String string = getIntent().getStringExtra("person_name");
        if (string == null) {
            string = "";
        }
        String str = string;
        String string2 = getIntent().getStringExtra("person_photo");
        if (string2 == null) {
            string2 = "";
        }
        NativeDetailsActor personInfo = new NativeDetailsActor(str, string2, j, null, null, null, null, 120);
        // The base URL also defaults to "". It is boxed in baseUrlRef so every holder reads the
        // same current value.
        String string3 = getIntent().getStringExtra("api_base_url");
        if (string3 == null) {
            string3 = "";
        }

        // Checked after the extras are read. If the activity is already going away, nothing is
        // built or launched.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The new Job is a child of the lifecycle scope's job. Coroutines in this scope are
        // therefore cancelled with the lifecycle, yet they run on the immediate main dispatcher
        // rather than the lifecycle scope's own context.
        LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(this);
        Job.Key jobKey = Job.Key;
        Job parentJob = (Job) lifecycleScope.getCoroutineContext().get(jobKey);
        Job job = JobKt.Job(parentJob);
        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(
                job.plus(Dispatchers.getMain().getImmediate()));
        DetailsRepository repository = new DetailsRepository(this);
        ObjectRef baseUrlRef = new ObjectRef();
        baseUrlRef.element = string3;

        // The root column holds only the pinned filter row and the grid. Everything else scrolls
        // inside the grid as its header.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(1);
        root.setBackgroundColor(Color.rgb(3, 12, 29));
        root.setPadding(PeopleViewFactory.dpToPx(this, 28), PeopleViewFactory.dpToPx(this, 24),
                PeopleViewFactory.dpToPx(this, 28), PeopleViewFactory.dpToPx(this, 24));

        // Never added to root. It becomes the grid adapter's header, so the person header, status
        // and filmography title scroll away with the cards.
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(1);
        RecyclerView grid = new RecyclerView(this, null);
        // The grid itself takes no focus, so D-pad focus lands on its items and the controls
        // instead.
        grid.setFocusable(false);
        // Zero height with weight 1 lets the grid take all height left under the filter row.
        root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1.0F));

        ImageView poster = new ImageView(this);
        poster.setScaleType(ImageView.ScaleType.FIT_CENTER);
        GradientDrawable posterBg = new GradientDrawable();
        posterBg.setColor(Color.rgb(20, 38, 65));
        posterBg.setCornerRadius(PeopleViewFactory.dpToPx(this, 12));
        poster.setBackground(posterBg);
        // Clipping to the outline rounds the loaded image, not only the background drawable behind
        // it.
        poster.setOutlineProvider(new RoundOutlineProvider(this, 3));
        poster.setClipToOutline(true);
        poster.setContentDescription(str);

        LinearLayout headerRow = new LinearLayout(this);
        headerRow.setOrientation(0);
        headerRow.setGravity(16);
        headerRow.setPadding(PeopleViewFactory.dpToPx(this, 16), PeopleViewFactory.dpToPx(this, 18),
                PeopleViewFactory.dpToPx(this, 16), PeopleViewFactory.dpToPx(this, 18));
        LinearLayout.LayoutParams posterParams = new LinearLayout.LayoutParams(
                PeopleViewFactory.dpToPx(this, 110), PeopleViewFactory.dpToPx(this, 154));
        posterParams.gravity = 1;
        headerRow.addView(poster, posterParams);

        LinearLayout nameColumn = new LinearLayout(this);
        nameColumn.setOrientation(1);
        nameColumn.setPadding(PeopleViewFactory.dpToPx(this, 22), 0, 0, 0);
        TextView titleView = PeopleViewFactory.createTextView(this, str, 26.0F);
        Typeface typeface = Typeface.DEFAULT_BOLD;
        titleView.setTypeface(typeface);
        nameColumn.addView(titleView);
        headerRow.addView(nameColumn, new LinearLayout.LayoutParams(0, -2, 1.0F));
        content.addView(headerRow, new LinearLayout.LayoutParams(-1, -2));
        Handler handler = PosterLoader.mainHandler;
        // The photo starts loading from the intent value right away, before any person info is
        // fetched.
        PosterLoader.loadSquare(personInfo.photo, poster, 720);

        // Left empty here. PersonInfoLoader and ActionClickListener2 both receive it and can fill
        // it once details arrive.
        TextView subtitle = PeopleViewFactory.createTextView(this, "", 16.0F);
        subtitle.setTextSize(16.0F);
        subtitle.setTextColor(Color.rgb(181, 196, 218));
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(-1, -2);
        subtitleParams.topMargin = PeopleViewFactory.dpToPx(this, 12);
        nameColumn.addView(subtitle, subtitleParams);

        // The status text starts as "loading information". The retry button stays hidden until a
        // failed load reveals it. ActionClickListener2 reruns the info load in the same scope and
        // updates the same poster, subtitle and status.
        TextView status = PeopleViewFactory.createTextView(this, "Загрузка информации…", 14.0F);
        Button actionButton = PeopleViewFactory.createButton(this, "Повторить загрузку информации");
        actionButton.setVisibility(8);
        content.addView(status);
        content.addView(actionButton);
        ActionClickListener2 formListener2 = new ActionClickListener2(actionButton, status, scope, repository,
                personInfo, baseUrlRef, poster, subtitle, 1);
        actionButton.setOnClickListener(formListener2);

        TextView filmographyTitle = PeopleViewFactory.createTextView(this, "Фильмография", 26.0F);
        filmographyTitle.setTypeface(typeface);
        filmographyTitle.setPadding(0, PeopleViewFactory.dpToPx(this, 16), 0, PeopleViewFactory.dpToPx(this, 12));
        content.addView(filmographyTitle);

        // A single-line text field limited to 200 characters, with the search IME action. The
        // keyboard helper is attached with the same 200 limit.
        EditText etSearch = new EditText(this);
        etSearch.setId(View.generateViewId());
        etSearch.setHint("Поиск по фильмографии");
        etSearch.setHintTextColor(Color.rgb(154, 174, 200));
        etSearch.setTextColor(-1);
        etSearch.setTextSize(19.0F);
        etSearch.setSingleLine(true);
        etSearch.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(200)});
        etSearch.setInputType(1);
        etSearch.setImeOptions(3);
        etSearch.setBackgroundResource(2131230922);
        etSearch.setBackgroundTintList(null);
        if (Build.VERSION.SDK_INT >= 26) {
            AndroidCompat.disableFocusHighlight(etSearch);
        }
        etSearch.setPadding(PeopleViewFactory.dpToPx(this, 14), 0, PeopleViewFactory.dpToPx(this, 14), 0);

        // Built inside content so it is laid out with the header. It is then moved into root above
        // the grid.
        LinearLayout fRow = new LinearLayout(this);
        fRow.setOrientation(1);
        fRow.setBackgroundColor(Color.rgb(3, 12, 29));
        fRow.setElevation(PeopleViewFactory.dpToPx(this, 8));
        fRow.setPadding(0, PeopleViewFactory.dpToPx(this, 8), 0, PeopleViewFactory.dpToPx(this, 8));
        content.addView(fRow, new LinearLayout.LayoutParams(-1, -2));

        LinearLayout filterRow = new LinearLayout(this);
        filterRow.setOrientation(0);
        // Pairs of label and filter value. The empty value means no type filter, which matches the
        // initial typeRef of "".
        List typeOptions = kotlin.collections.ArraysKt.asList(new Pair[]{new Pair("Все", ""),
                new Pair("Фильмы", "movie"),
                new Pair("Сериалы", "tv")});
        ObjectRef typeRef = new ObjectRef();
        typeRef.element = "";
        ObjectRef sortRef = new ObjectRef();
        // The initial sort value "year_desc" corresponds to the sort button's starting label,
        // "newest first".
        sortRef.element = "year_desc";
        ObjectRef queryRef = new ObjectRef();
        queryRef.element = "";
        // Starts null and is shared by the type, sort, search and keyboard handlers.
        ObjectRef menuRef = new ObjectRef();

        Button[] buttons = new Button[2];
        Button btnType = new Button(this, null, 0, 2131886432);
        buttons[0] = btnType;
        btnType.setId(View.generateViewId());
        btnType.setText("Все");
        btnType.setCompoundDrawablesRelativeWithIntrinsicBounds(2131231189, 0, 0, 0);
        Button btnSort = new Button(this, null, 0, 2131886432);
        buttons[1] = btnSort;
        btnSort.setId(View.generateViewId());
        btnSort.setText("Сначала новые");
        btnSort.setCompoundDrawablesRelativeWithIntrinsicBounds(2131231192, 0, 0, 0);
        // Both filter buttons get the same styling so they look and focus alike.
        for (Button btn : (List<Button>) kotlin.collections.ArraysKt.asList(buttons)) {
            btn.setFocusable(true);
            btn.setBackgroundTintList(null);
            btn.setStateListAnimator(null);
            btn.setCompoundDrawablePadding(PeopleViewFactory.dpToPx(this, 10));
            if (Build.VERSION.SDK_INT >= 26) {
                AndroidCompat.disableButtonFocusHighlight(btn);
            }
            btn.setSingleLine(true);
        }
        etSearch.setBackgroundResource(2131230917);
        etSearch.setCompoundDrawablesRelativeWithIntrinsicBounds(2131231190, 0, 0, 0);
        etSearch.setCompoundDrawablePadding(PeopleViewFactory.dpToPx(this, 10));
        filterRow.addView(PeopleViewFactory.createFrame(this, btnType, -2), new LinearLayout.LayoutParams(-2, -2));
        filterRow.addView(PeopleViewFactory.createFrame(this, btnSort, -2), new LinearLayout.LayoutParams(-2, -2));
        FrameLayout searchFrame = PeopleViewFactory.createFrame(this, etSearch, -1);
        filterRow.addView(searchFrame, new LinearLayout.LayoutParams(0, -2, 1.0F));
        fRow.addView(filterRow, new LinearLayout.LayoutParams(-1, -2));
        // An explicit left/right focus chain of type, then sort, then search, so D-pad moves
        // across the row in a fixed order.
        btnType.setNextFocusRightId(btnSort.getId());
        btnSort.setNextFocusLeftId(btnType.getId());
        btnSort.setNextFocusRightId(etSearch.getId());
        etSearch.setNextFocusLeftId(btnSort.getId());

        // Number of card columns that fit into the available width
        int availableWidth = getResources().getDisplayMetrics().widthPixels - PeopleViewFactory.dpToPx(this, 136);
        DisplayConfig displayConfig = new TvUiPreferences(this).getCardDensity();
        int cardWidth = displayConfig.cardWidth;
        int cardSlotWidth = PeopleViewFactory.dpToPx(this, cardWidth + 14);
        int cardSpacing = displayConfig.cardSpacing;
        // n cards need n widths plus n−1 gaps, so the gap is added back before dividing. Example:
        // if dpToPx maps 16 to 16 and 176 to 176, then for cardWidth 160, spacing 16 and
        // availableWidth 1784, (16 + 1784) / 176 = 10 columns.
        int spanCount = (PeopleViewFactory.dpToPx(this, cardSpacing) + availableWidth)
                / PeopleViewFactory.dpToPx(this, cardWidth + cardSpacing);
        // Very narrow screens or wide card settings would otherwise give 0 columns.
        if (spanCount < 1) {
            spanCount = 1;
        }

        // The empty message and retry button form the adapter's footer under the last card.
        TextView emptyText = PeopleViewFactory.createTextView(this, "", 14.0F);
        Button retryButton = PeopleViewFactory.createButton(this, "Повторить");
        retryButton.setVisibility(8);
        LinearLayout emptyRow = new LinearLayout(this);
        emptyRow.setOrientation(1);
        emptyRow.addView(emptyText);
        LinearLayout.LayoutParams retryParams = new LinearLayout.LayoutParams(-1, PeopleViewFactory.dpToPx(this, 48));
        retryParams.topMargin = PeopleViewFactory.dpToPx(this, 12);
        emptyRow.addView(retryButton, retryParams);

        GridItemAdapter gridAdapter = new GridItemAdapter(grid, spanCount, new ViewMapper(25),
                parent -> LayoutInflater.from(this).inflate(R.layout.item_native_tv_person, (android.view.ViewGroup) parent, false),
                new MovieCardBinder(cardSlotWidth, displayConfig, this, baseUrlRef),
                new ViewMapper(26), new ViewMapper(27));
        gridAdapter.setHeaderAndFooter(content, emptyRow);
        // This is the paging state. cursor tracks the position, fetching guards against
        // overlapping loads, and seen keeps insertion order while dropping duplicates. more starts
        // true so the first page is allowed. version and activeQuery are shared with every reload
        // path.
        IntRef cursor = new IntRef();
        BooleanRef fetching = new BooleanRef();
        LinkedHashSet seen = new LinkedHashSet<>();
        ObjectRef activeQuery = new ObjectRef();
        IntRef version = new IntRef();
        BooleanRef more = new BooleanRef();
        more.element = true;
        BooleanRef pageLoaded = new BooleanRef();
        ObjectRef loaderRef = new ObjectRef();
        // loaderRef is passed into the loader it will hold, so PeopleLoadCheck can reach itself
        // through the box once the assignment completes.
        loaderRef.element = new PeopleLoadCheck(retryButton, btnType, btnSort, emptyText, grid, fetching, more,
                pageLoaded, version, cursor, activeQuery, typeRef, sortRef, queryRef, baseUrlRef, loaderRef, this,
                seen, personInfo, repository, gridAdapter, scope);
        // The adapter's supplier reads loaderRef, which is already filled at this point.
        gridAdapter.pendingValues = new DelegateSupplier(loaderRef, 20);

        // Keep the filter panel pinned above the scrolling grid
        content.removeView(fRow);
        root.addView(fRow, 0, new LinearLayout.LayoutParams(-1, -2));

        // The type and sort listeners get the same state boxes as the loader, plus the other
        // button. A filter change can therefore reset paging and reload through loaderRef.
        SortOptionsClickListener typeClickListener = new SortOptionsClickListener(btnType, typeOptions, typeRef,
                menuRef, version, activeQuery, fetching, cursor, more, pageLoaded, seen, gridAdapter, retryButton,
                btnSort, grid, emptyText, scope, repository, personInfo, sortRef, queryRef, baseUrlRef, this,
                loaderRef);
        btnType.setOnClickListener(typeClickListener);
        SortOptionsClickListener sortClickListener = new SortOptionsClickListener(btnSort, sortRef, menuRef,
                version, activeQuery, fetching, cursor, more, pageLoaded, seen, gridAdapter, btnType, retryButton,
                grid, typeOptions, typeRef, emptyText, scope, repository, personInfo, queryRef, baseUrlRef, this,
                loaderRef);
        btnSort.setOnClickListener(sortClickListener);
        // Each text change goes through SearchWatcher, which holds the same paging state as the
        // filter buttons.
        etSearch.addTextChangedListener(new SearchWatcher(retryButton, queryRef, menuRef, version, activeQuery,
                fetching, cursor, more, pageLoaded, seen, gridAdapter, btnType, btnSort, grid, typeOptions, typeRef,
                emptyText, scope, repository, personInfo, sortRef, baseUrlRef, this, loaderRef));

        KeyboardInputType inputType = KeyboardInputType.TEXT;
        Window window = getWindow();
        Intrinsics.checkNotNullExpressionValue(window, "getWindow(...)");
        OptionSelectionHandler optionSelectionHandler = new OptionSelectionHandler(this, etSearch, btnType,
                menuRef, version, activeQuery, fetching, cursor, more, pageLoaded, seen, gridAdapter, retryButton,
                btnSort, grid, typeOptions, typeRef, emptyText, scope, repository, personInfo, sortRef, queryRef,
                baseUrlRef, loaderRef);
        // The soft keyboard is tied to the search field with the same 200-character limit as its
        // input filter. Submission is handed to OptionSelectionHandler.
        SoftKeyboardHelper.attachKeyboard(this, etSearch, inputType, 200, "Найти", window, optionSelectionHandler,
                96);

        // The observer holds both the grid adapter and the header poster.
        PosterLifecycleObserver posterLifecycle = new PosterLifecycleObserver(gridAdapter, poster);
        getLifecycle().addObserver(posterLifecycle);
        // Syncs the type button label with typeRef's initial value.
        PeopleViewFactory.setSelectedLabel(btnType, typeOptions, typeRef);

        // The footer retry button gets the full paging state, like the filter listeners.
        FormClickListener formClickListener = new FormClickListener(retryButton, btnType, btnSort, emptyText, grid,
                pageLoaded, fetching, more, version, cursor, activeQuery, typeRef, sortRef, queryRef, baseUrlRef,
                loaderRef, this, seen, personInfo, repository, gridAdapter, scope);
        retryButton.setOnClickListener(formClickListener);

        // The outer row places the inflated layout first and the weighted screen column after it,
        // filling the rest of the width.
        LinearLayout root2 = new LinearLayout(this);
        root2.setOrientation(0);
        root2.setBackgroundColor(Color.rgb(3, 12, 29));
        LayoutInflater.from(this).inflate(2131558579, root2, true);
        root2.addView(root, new LinearLayout.LayoutParams(0, -1, 1.0F));
        setContentView(root2);

        // This supplier hands btnType to openPage.
        Function0 fillView2 = () -> btnType;
        PageNavigator app = openPage((MainPage) lazyPresenter.getValue(), fillView2);
        app.enabled = true;
        app.setAction(new PeopleActivityAction(this, 1));

        // Created last, after every view and state box it references exists.
        this.keyHandler = new DpadNavigationHandler(this, gridAdapter, etSearch, btnType, btnSort, retryButton,
                actionButton, spanCount, more, fetching, pageLoaded, emptyText, version, activeQuery, scope,
                repository, personInfo, cursor, typeRef, sortRef, queryRef, baseUrlRef, seen, grid, loaderRef);
        etSearch.setNextFocusLeftId(btnSort.getId());
        // D-pad left from the type button goes to the view with id tv_nav_settings, letting focus
        // leave the filmography panel.
        btnType.setNextFocusLeftId(R.id.tv_nav_settings);
        btnType.requestFocus();
        // Resets the info area to its loading state right before the load is launched.
        actionButton.setVisibility(8);
        status.setVisibility(0);
        status.setText("Загрузка информации…");
        // launch returns at once. The person-info request and the filmography load below run
        // concurrently in the same scope.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PersonInfoLoader(
                        repository,
                        personInfo,
                        baseUrlRef,
                        poster,
                        subtitle,
                        status,
                        actionButton,
                        null
                ));
        // Starts the first filmography page with the default type "", sort "year_desc" and empty
        // query.
        PeopleViewFactory.startLoading(
                fetching,
                more,
                retryButton,
                emptyText,
                version,
                activeQuery,
                scope,
                repository,
                personInfo,
                cursor,
                typeRef,
                sortRef,
                queryRef,
                baseUrlRef,
                gridAdapter,
                pageLoaded,
                seen,
                btnType,
                btnSort,
                grid,
                this,
                loaderRef
        );
    }

    @Override
    public final void onDestroy() {
        // Cleared before super, so keys that arrive during teardown are no longer handled.
        keyHandler = null;
        super.onDestroy();
    }

    @Override
    public final boolean consumeKey(KeyEvent event) {
        DpadNavigationHandler handler = keyHandler;
        // Any non-true result, or no handler at all, leaves the key unconsumed.
        return handler != null && (Boolean) handler.invoke(event);
    }
}
