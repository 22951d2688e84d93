/*
 * Runs one of two actions chosen by the constructor that built it. The filters constructor yields
 * kind 0. It builds a BrowseFilters copy from the current rating, year and list refs, passes it to
 * the SelectionHandler and dismisses the dialog. The view constructor yields kind 1. It rebuilds a
 * button per season inside the container, wiring click, focus and key handlers. It then stores the
 * new (season, button) pairs in selectionRef for other handlers sharing that ref.
 */
package app.ui2;

import kotlin.Unit;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import app.catalog.BrowseFilters;
import app.catalog2.NativeDetailsSeason;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import app.host.HostActivity;
import kotlin.jvm.internal.Ref;
import app.navigation.ActorCardBinder;
import app.navigation.ButtonFocusUtil;
import app.navigation.EditKeyListener;
import kotlin.Pair;
import app.settings.ClickHandler;
import app.task.HashUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SeasonListRenderer implements Function0 {
    /**
     * Set by the constructor: 1 from the LinearLayout one, 0 from the BrowseFilters one. invoke
     * casts the Object fields according to it.
     */
    public final int kind;
    /**
     * The Object fields change meaning with kind. In kind 0, container is the SelectionHandler and
     * seasons is the BrowseFilters. activity, onSearch, searchField, listState, scrollView and
     * titleView then hold the two rating-range refs and the two year refs. The names describe kind
     * 1 only.
     */
    public final Object container;
    public final Object seasons;
    public final Object activity;
    public final Serializable onSearch;
    public final Object searchField;
    public final Object listState;
    public final Object scrollView;
    public final Object titleView;
    /**
     * Ref holders are shared cells, so reading element inside invoke sees values other handlers
     * wrote after construction.
     */
    public final Ref.ObjectRef selectionRef;
    public final Ref.ObjectRef currentRef;
    public final Ref.ObjectRef onPick;
    public final Ref.ObjectRef filterRef;
    public final Ref.ObjectRef resultRef;
    public final Object dialog;

    public SeasonListRenderer(
            LinearLayout container,
            Ref.ObjectRef selectionRef,
            ArrayList seasons,
            HostActivity activity,
            Ref.ObjectRef currentRef,
            Ref.ObjectRef onPick,
            Ref.BooleanRef onSearch,
            EditText searchField,
            ActorCardBinder listState,
            Ref.ObjectRef filterRef,
            Ref.ObjectRef resultRef,
            ScrollView scrollView,
            TextView titleView,
            Ref.ObjectRef dialog
    ) {
        this.kind = 1;
        this.container = container;
        this.selectionRef = selectionRef;
        this.seasons = seasons;
        this.activity = activity;
        this.currentRef = currentRef;
        this.onPick = onPick;
        this.onSearch = onSearch;
        this.searchField = searchField;
        this.listState = listState;
        this.filterRef = filterRef;
        this.resultRef = resultRef;
        this.scrollView = scrollView;
        this.titleView = titleView;
        this.dialog = dialog;
    }

    public SeasonListRenderer(
            SelectionHandler container,
            BrowseFilters filters,
            Ref.DoubleRef kpMin,
            Ref.DoubleRef kpMax,
            Ref.DoubleRef imdbMin,
            Ref.DoubleRef imdbMax,
            Ref.IntRef yearFrom,
            Ref.IntRef yearTo,
            Ref.ObjectRef selectionRef,
            Ref.ObjectRef currentRef,
            Ref.ObjectRef onPick,
            Ref.ObjectRef filterRef,
            Ref.ObjectRef resultRef,
            Dialog dialog
    ) {
        this.kind = 0;
        this.container = container;
        this.seasons = filters;
        this.activity = kpMin;
        this.onSearch = kpMax;
        this.searchField = imdbMin;
        this.listState = imdbMax;
        this.scrollView = yearFrom;
        this.titleView = yearTo;
        this.selectionRef = selectionRef;
        this.currentRef = currentRef;
        this.onPick = onPick;
        this.filterRef = filterRef;
        this.resultRef = resultRef;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Read at invoke time, so any change made to these refs since construction is
                // included in the filters.
                double kpMin = ((Ref.DoubleRef) this.activity).element;
                double kpMax = ((Ref.DoubleRef) this.onSearch).element;
                double imdbMin = ((Ref.DoubleRef) this.searchField).element;
                double imdbMax = ((Ref.DoubleRef) this.listState).element;
                int yearFrom = ((Ref.IntRef) this.scrollView).element;
                int yearTo = ((Ref.IntRef) this.titleView).element;
                List _list = (List) this.selectionRef.element;
                List _list2 = (List) this.currentRef.element;
                List _list3 = (List) this.onPick.element;
                List _list4 = (List) this.filterRef.element;
                List _list5 = (List) this.resultRef.element;

                BrowseFilters filters = BrowseFilters.copy(
                        (BrowseFilters) this.seasons,
                        kpMin,
                        kpMax,
                        imdbMin,
                        imdbMax,
                        yearFrom,
                        yearTo,
                        _list,
                        _list2,
                        _list3,
                        _list4,
                        _list5,
                        false,
                        null,
                        6144
                );
                ((SelectionHandler) this.container).invoke(filters);

                Dialog dialog = (Dialog) this.dialog;
                dialog.dismiss();
                return Unit.INSTANCE;
            default:
                LinearLayout layout2 = (LinearLayout) this.container;
                // Clearing first lets this rebuild run repeatedly without duplicating buttons.
                // selectionRef is then replaced by a fresh pairs list for the new buttons.
                layout2.removeAllViews();
                ArrayList seasonList = (ArrayList) this.seasons;

                ArrayList pairs = new ArrayList(CollectionsKt.collectionSizeOrDefault(seasonList, 10));
                int index = 0;

                for (Iterator iterator = seasonList.iterator(); iterator.hasNext(); ++index) {
                    Object item = iterator.next();
                    // A zero-based position in the list, not the season's own number;
                    // EditKeyListener receives it.
                    int seasonNumber = index;
                    // index turns negative only after int overflow past Integer.MAX_VALUE items.
                    // throwIndexOverflow throws, so the throw null after it is never reached.
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }

                    final NativeDetailsSeason season = (NativeDetailsSeason) item;
                    HostActivity activity = (HostActivity) this.activity;
                    Button button = new Button(activity);
                    button.setId(View.generateViewId());
                    // 60dp converted to pixels. At density 2.0 the button is 120px tall, and the
                    // 10dp bottom margin below becomes 20px.
                    int viewHeight = (int) ((float) 60 * activity.getResources().getDisplayMetrics().density);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, viewHeight);
                    params.bottomMargin = (int) (10.0F * (float) activity.getResources().getDisplayMetrics().density);
                    button.setLayoutParams(params);
                    ButtonFocusUtil.styleButton(activity, button);
                    // currentRef must hold a season before this runs. Buttons are matched by
                    // season number, so the current season's button is marked selected.
                    boolean isSelected = season.season == ((NativeDetailsSeason) this.currentRef.element).season;
                    button.setSelected(isSelected);
                    int episodePorCount = season.episodes.size();
                    // Picks the Russian plural form from the last one and two digits. A last digit
                    // of 1 takes the singular form unless the number ends in 11. A last digit of 2
                    // to 4 takes the few form unless it ends in 12 to 14. All others take the many
                    // form. So 1 and 21 give " серия", 3 and 22 give " серии", and 5, 11, 12 and
                    // 111 give " серий".
                    int remainder10 = episodePorCount % 10;
                    int label = episodePorCount % 100;
                    String episodeWorld = HashUtils.formatCount(episodePorCount,
                            (remainder10 == 1 && label != 11
                                    ? " серия"
                                    : (2 <= remainder10 && remainder10 < 5 && (12 > label || label >= 15)
                                    ? " серии"
                                    : " серий")));
                    button.setText("Сезон " + season.season + "   ·   " + episodeWorld);
                    // The click handler gets the container and all shared refs, so a pick can
                    // update the current season and rebuild this list.
                    button.setOnClickListener(
                            new ClickHandler(
                                    this.onPick,
                                    this.currentRef,
                                    season,
                                    (Ref.BooleanRef) this.onSearch,
                                    (EditText) this.searchField,
                                    (ActorCardBinder) this.listState,
                                    this.filterRef,
                                    this.resultRef,
                                    layout2,
                                    this.selectionRef
                            )
                    );
                    ScrollView seasonScroll = (ScrollView) this.scrollView;
                    // Scrolls so one button height above the focused button stays visible, clamped
                    // at 0 for the first one. A button at top 260 with height 120 scrolls to 140.
                    button.setOnFocusChangeListener((v, hasFocus) -> { if (hasFocus) seasonScroll.smoothScrollTo(0, Math.max(0, v.getTop() - v.getHeight())); });
                    button.setOnKeyListener(
                            new EditKeyListener(
                                    (TextView) this.titleView,
                                    this.selectionRef,
                                    seasonNumber,
                                    (Ref.ObjectRef) this.dialog,
                                    this.onPick
                            )
                    );
                    layout2.addView(button);
                    // Pairs follow seasonList order, so the pair at position i belongs to the
                    // button given seasonNumber i.
                    pairs.add(new Pair(season, button));
                }

                this.selectionRef.element = pairs;
                return Unit.INSTANCE;
        }
    }
}
