/*
 * Handles taps on the catalog screen, each instance bound to one fragment and one action kind. The
 * two picker kinds build a value list and a label list in the same order. The picker opens at the
 * current value's position, or 0 when it is absent, and a FlagUpdater holding the same value list
 * maps the picked position back to a value. The reload kind reloads the fragment; the favorites
 * kind navigates in place or starts the main intent. The filters kind builds a full-screen dialog
 * whose listeners all share one reference holding the working filters, and reaches the fragment
 * through two FilterCallbacks instances.
 */
package app.catalog3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import app.cache.util.CollectionUtils;
import app.host.HostActivity;
import app.catalog.BrowseFilters;
import app.catalog.SearchParams;
import app.dialog.EditTextFactory;
import app.catalog.ui.DismissAction;
import app.catalog.ui.DismissClickListener;
import app.cards.CatalogGridAdapter;
import app.lift.util.AppHelpers;
import app.nativeui.tv.FocusAxis;
import app.nativeui.tv.MainPage;
import app.nativeui.tv.NativeTvFocusGroup;
import app.nativeui.tv.TvFocusNavigator;
import app.nativeui.tv.TvDialog;
import app.notify.ReleaseUpdatesFetcher;
import app.settings.DismissActionListener;
import app.torrent.TorrentPlaybackUtils;
import app.ui.mapper.ViewMapper;
import app.ui2.DeferredAction;
import app.ui2.DelegateSupplier;
import app.media.OptionsUpdateAction;
import io.lift.app.R;
import io.lift.app.nativeui.tv.NativeTvMainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// kind selects the action: 0 category picker, 1 sort picker, 2 reload, 3 favorites, otherwise the filters dialog
public final class InputSample implements View.OnClickListener {
    public final int kind;
    public final CatalogFragment fragment;

    public InputSample(CatalogFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        CatalogFragment fragment = this.fragment;
        switch (this.kind) {
            case 0: {
                Context context = fragment.requireContext();
                // The category source depends on the expanded-catalog setting: the visible
                // categories when expanded, otherwise catalogCategories(false).
                List list = AppHelpers.isCatalogExpanded(context) ? AppHelpers.getVisibleCatalogCategories(context) : AppHelpers.catalogCategories(false);
                // collectionSizeOrDefault gives the list size as capacity, or 10 if the list does
                // not report a size.
                ArrayList labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
                Iterator iterator = list.iterator();
                // Labels keep list order, so label i always describes list item i; the picker
                // relies on this pairing.
                while (iterator.hasNext()) {
                    labels.add(((MediaTypeFilter) iterator.next()).label);
                }
                // Kind 1 makes the updater treat picked items as MediaTypeFilter values and write
                // them to the category.
                FlagUpdater mapper = new FlagUpdater(list, fragment, 1);
                HostActivity activity = (HostActivity) fragment.requireActivity();
                // indexOf yields -1 when the current category is not in the list, which is clamped
                // so the picker opens on the first entry.
                int index = list.indexOf(fragment.category);
                if (index < 0) {
                    index = 0;
                }
                Button categoryChip = fragment.categoryChip;
                // An unset chip throws UninitializedPropertyAccessException naming the field
                // instead of passing null on; the same guard is used for sortChip, gridRenderer
                // and filtersChip below.
                if (categoryChip == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("categoryChip");
                    throw null;
                }
                // The picked position reaches mapper.invoke boxed as an Integer, which FlagUpdater
                // casts back before looking it up.
                TorrentPlaybackUtils.showQualityPicker(activity, labels, index, categoryChip, mapper);
                return;
            }
            case 1: {
                fragment.getClass();
                // The five sort orders and five labels must stay the same length and order,
                // because the picked label position indexes sortOrders; adding a sort means adding
                // its label at the same place.
                List sortOrders = CollectionsKt.listOf(new SearchParams[]{SearchParams.POPULAR, SearchParams.UPDATED, SearchParams.RELEASE, SearchParams.KP, SearchParams.IMDB});
                List sortLabels = CollectionsKt.listOf(new String[]{fragment.getString(R.string.catalog_sort_popular), fragment.getString(R.string.catalog_sort_updated), fragment.getString(R.string.catalog_sort_new), fragment.getString(R.string.catalog_sort_kp), fragment.getString(R.string.catalog_sort_imdb)});
                HostActivity activity = (HostActivity) fragment.requireActivity();
                // Same clamping as the category picker: an unlisted sort order opens the picker at
                // POPULAR, index 0.
                int index = sortOrders.indexOf(fragment.sortOrder);
                if (index < 0) {
                    index = 0;
                }
                Button sortChip = fragment.sortChip;
                if (sortChip == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sortChip");
                    throw null;
                }
                // Kind 0 makes the updater treat picked items as SearchParams and write them to
                // sortOrder.
                TorrentPlaybackUtils.showQualityPicker(activity, sortLabels, index, sortChip, new FlagUpdater(sortOrders, fragment, 0));
                return;
            }
            case 2: {
                CatalogGridAdapter gridRenderer = fragment.gridRenderer;
                if (gridRenderer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gridRenderer");
                    throw null;
                }
                // Passes true only when the grid holds no items: 0 items gives reload(true), 12
                // items gives reload(false).
                fragment.reload(gridRenderer.items.size() == 0);
                return;
            }
            case 3: {
                Context context = fragment.requireActivity();
                MainPage main = MainPage.FAVORITES;
                // Inside the TV main activity the page switches in place; from any other activity
                // a new one is started with the main intent for FAVORITES.
                if (context instanceof NativeTvMainActivity) {
                    NativeTvMainActivity tvActivity = (NativeTvMainActivity) context;
                    // The page being left is kept as offlineReturnPage unless it is already
                    // FAVORITES, so a repeat tap does not overwrite the return page with FAVORITES
                    // itself.
                    if (tvActivity.currentPage != main) {
                        tvActivity.offlineReturnPage = tvActivity.currentPage;
                    }
                    tvActivity.navigateTo(main, true);
                    return;
                }
                int i = NativeTvMainActivity.startOrdinal;
                // mainIntent receives FAVORITES and true, matching the true passed to navigateTo
                // in the in-place branch.
                context.startActivity(CollectionUtils.mainIntent(context, main, true));
                return;
            }
            default: {
                HostActivity activity = (HostActivity) fragment.requireActivity();
                // This scope follows the fragment's own lifecycle, not its view's, and is handed
                // to the three FilterClickListener instances.
                LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(fragment);
                BrowseFilters filters = fragment.filters;
                String preferredApiBaseUrl = fragment.apiBaseUrl;
                Button filtersChip = fragment.filtersChip;
                if (filtersChip == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("filtersChip");
                    throw null;
                }
                // Two callbacks on the same fragment: kind 1 goes to the sort entry listeners,
                // kind 2 runs when the apply button is pressed.
                FilterCallbacks applyCallback = new FilterCallbacks(fragment, 1);
                FilterCallbacks resetCallback = new FilterCallbacks(fragment, 2);
                // These null checks run before the finishing/destroyed guard, so a null filters
                // value or base URL throws even when no dialog would be shown.
                Intrinsics.checkNotNullParameter(filters, "initialFilters");
                Intrinsics.checkNotNullParameter(preferredApiBaseUrl, "preferredApiBaseUrl");
                // No dialog is built for an activity that is finishing or destroyed; the tap then
                // has no effect.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                TvDialog dialog = new TvDialog(activity, 0);
                dialog.setContentView(R.layout.dialog_catalog_filters);
                // Touches outside the panel do not cancel the dialog.
                dialog.setCanceledOnTouchOutside(false);
                Context applicationContext = activity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                ReleaseUpdatesFetcher fetcher = new ReleaseUpdatesFetcher(applicationContext);
                // pendingRef starts empty and is shared by the three FilterClickListener
                // instances; filtersRef is the working value that the steppers, resets, entry
                // listeners and apply button all read through.
                Ref.ObjectRef pendingRef = new Ref.ObjectRef();
                Ref.ObjectRef filtersRef = new Ref.ObjectRef();
                // The working value starts from BrowseFilters.of over the fragment's filters; the
                // listeners below receive filtersRef rather than the fragment itself.
                filtersRef.element = BrowseFilters.of(filters, 0.0, 0.0, 0.0, 0.0, 0, 0, null, null, null, null, null, false, null, 8191);
                View close = dialog.findViewById(R.id.filter_close);
                Button overlayApplyButton = (Button) dialog.findViewById(R.id.filter_apply);
                Button reset = (Button) dialog.findViewById(R.id.filter_reset);
                View kpReset = dialog.findViewById(R.id.filter_kp_reset);
                View panel = dialog.findViewById(R.id.filter_panel);
                Button sortNew = (Button) dialog.findViewById(R.id.filter_sort_new);
                Button sortIn = (Button) dialog.findViewById(R.id.filter_sort_in);
                Button sortKp = (Button) dialog.findViewById(R.id.filter_sort_kp);
                Button sortImdb = (Button) dialog.findViewById(R.id.filter_sort_imdb);
                // Explicit down/up targets: apply goes down to close, reset down to apply, close
                // down to the KP reset row and up to reset, and the last sort entry down to apply.
                overlayApplyButton.setNextFocusDownId(close.getId());
                reset.setNextFocusDownId(overlayApplyButton.getId());
                close.setNextFocusDownId(kpReset.getId());
                close.setNextFocusUpId(reset.getId());
                sortImdb.setNextFocusDownId(overlayApplyButton.getId());
                View kpMinMinus = dialog.findViewById(R.id.filter_kp_min_minus);
                Intrinsics.checkNotNullExpressionValue(kpMinMinus, "findViewById(...)");
                View kpMinPlus = dialog.findViewById(R.id.filter_kp_min_plus);
                Intrinsics.checkNotNullExpressionValue(kpMinPlus, "findViewById(...)");
                View kpMaxMinus = dialog.findViewById(R.id.filter_kp_max_minus);
                Intrinsics.checkNotNullExpressionValue(kpMaxMinus, "findViewById(...)");
                View kpMaxPlus = dialog.findViewById(R.id.filter_kp_max_plus);
                Intrinsics.checkNotNullExpressionValue(kpMaxPlus, "findViewById(...)");
                // Each stepper row's four buttons are prepared together by setupFocusViews; the
                // apply and reset pair gets the same call below.
                EditTextFactory.setupFocusViews(CollectionsKt.listOf(new View[]{kpMinMinus, kpMinPlus, kpMaxMinus, kpMaxPlus}));
                View imdbMinMinus = dialog.findViewById(R.id.filter_imdb_min_minus);
                Intrinsics.checkNotNullExpressionValue(imdbMinMinus, "findViewById(...)");
                View imdbMinPlus = dialog.findViewById(R.id.filter_imdb_min_plus);
                Intrinsics.checkNotNullExpressionValue(imdbMinPlus, "findViewById(...)");
                View imdbMaxMinus = dialog.findViewById(R.id.filter_imdb_max_minus);
                Intrinsics.checkNotNullExpressionValue(imdbMaxMinus, "findViewById(...)");
                View imdbMaxPlus = dialog.findViewById(R.id.filter_imdb_max_plus);
                Intrinsics.checkNotNullExpressionValue(imdbMaxPlus, "findViewById(...)");
                EditTextFactory.setupFocusViews(CollectionsKt.listOf(new View[]{imdbMinMinus, imdbMinPlus, imdbMaxMinus, imdbMaxPlus}));
                View yearFromMinus = dialog.findViewById(R.id.filter_year_from_minus);
                Intrinsics.checkNotNullExpressionValue(yearFromMinus, "findViewById(...)");
                View yearFromPlus = dialog.findViewById(R.id.filter_year_from_plus);
                Intrinsics.checkNotNullExpressionValue(yearFromPlus, "findViewById(...)");
                View yearToMinus = dialog.findViewById(R.id.filter_year_to_minus);
                Intrinsics.checkNotNullExpressionValue(yearToMinus, "findViewById(...)");
                View yearToPlus = dialog.findViewById(R.id.filter_year_to_plus);
                Intrinsics.checkNotNullExpressionValue(yearToPlus, "findViewById(...)");
                EditTextFactory.setupFocusViews(CollectionsKt.listOf(new View[]{yearFromMinus, yearFromPlus, yearToMinus, yearToPlus}));
                // Apply comes before reset here, the same order used for the actions focus group.
                Button[] actionButtons = new Button[2];
                actionButtons[0] = overlayApplyButton;
                actionButtons[1] = reset;
                EditTextFactory.setupFocusViews(CollectionsKt.listOf(actionButtons));
                List closeList = CollectionsKt.listOf(close);
                FocusAxis horizontal = FocusAxis.HORIZONTAL;
                // Focus groups name two neighbours each and form a closed cycle: close, kp-reset,
                // kp, imdb-reset, imdb, year-reset, year, entries, actions, then back to close.
                // Renaming a group means updating the names in both neighbours.
                NativeTvFocusGroup closeGroup = new NativeTvFocusGroup("close", closeList, horizontal, "actions", "kp-reset");
                View kpResetRow = dialog.findViewById(R.id.filter_kp_reset);
                Intrinsics.checkNotNullExpressionValue(kpResetRow, "findViewById(...)");
                List kpResetList = CollectionsKt.listOf(kpResetRow);
                NativeTvFocusGroup kpResetGroup = new NativeTvFocusGroup("kp-reset", kpResetList, horizontal, "close", "kp");
                View[] kpRowViews = new View[4];
                Intrinsics.checkNotNullExpressionValue(kpRowViews[0] = dialog.findViewById(R.id.filter_kp_min_minus), "findViewById(...)");
                Intrinsics.checkNotNullExpressionValue(kpRowViews[1] = dialog.findViewById(R.id.filter_kp_min_plus), "findViewById(...)");
                Intrinsics.checkNotNullExpressionValue(kpRowViews[2] = dialog.findViewById(R.id.filter_kp_max_minus), "findViewById(...)");
                Intrinsics.checkNotNullExpressionValue(kpRowViews[3] = dialog.findViewById(R.id.filter_kp_max_plus), "findViewById(...)");
                List kpList = CollectionsKt.listOf(kpRowViews);
                NativeTvFocusGroup kpGroup = new NativeTvFocusGroup("kp", kpList, horizontal, "kp-reset", "imdb-reset");
                View imdbResetRow = dialog.findViewById(R.id.filter_imdb_reset);
                Intrinsics.checkNotNullExpressionValue(imdbResetRow, "findViewById(...)");
                List imdbResetList = CollectionsKt.listOf(imdbResetRow);
                NativeTvFocusGroup imdbResetGroup = new NativeTvFocusGroup("imdb-reset", imdbResetList, horizontal, "kp", "imdb");
                View[] imdbRowViews = new View[4];
                Intrinsics.checkNotNullExpressionValue(imdbRowViews[0] = dialog.findViewById(R.id.filter_imdb_min_minus), "findViewById(...)");
                Intrinsics.checkNotNullExpressionValue(imdbRowViews[1] = dialog.findViewById(R.id.filter_imdb_min_plus), "findViewById(...)");
                Intrinsics.checkNotNullExpressionValue(imdbRowViews[2] = dialog.findViewById(R.id.filter_imdb_max_minus), "findViewById(...)");
                Intrinsics.checkNotNullExpressionValue(imdbRowViews[3] = dialog.findViewById(R.id.filter_imdb_max_plus), "findViewById(...)");
                List imdbList = CollectionsKt.listOf(imdbRowViews);
                NativeTvFocusGroup imdbGroup = new NativeTvFocusGroup("imdb", imdbList, horizontal, "imdb-reset", "year-reset");
                View yearResetRow = dialog.findViewById(R.id.filter_year_reset);
                Intrinsics.checkNotNullExpressionValue(yearResetRow, "findViewById(...)");
                List yearResetList = CollectionsKt.listOf(yearResetRow);
                NativeTvFocusGroup yearResetGroup = new NativeTvFocusGroup("year-reset", yearResetList, horizontal, "imdb", "year");
                View[] yearRowViews = new View[4];
                Intrinsics.checkNotNullExpressionValue(yearRowViews[0] = dialog.findViewById(R.id.filter_year_from_minus), "findViewById(...)");
                Intrinsics.checkNotNullExpressionValue(yearRowViews[1] = dialog.findViewById(R.id.filter_year_from_plus), "findViewById(...)");
                Intrinsics.checkNotNullExpressionValue(yearRowViews[2] = dialog.findViewById(R.id.filter_year_to_minus), "findViewById(...)");
                Intrinsics.checkNotNullExpressionValue(yearRowViews[3] = dialog.findViewById(R.id.filter_year_to_plus), "findViewById(...)");
                List yearList = CollectionsKt.listOf(yearRowViews);
                NativeTvFocusGroup yearGroup = new NativeTvFocusGroup("year", yearList, horizontal, "year-reset", "entries");
                // Nine slots filled in cycle order; entries and actions are built between fills
                // but still land at indices 7 and 8.
                NativeTvFocusGroup[] groups = new NativeTvFocusGroup[9];
                groups[0] = closeGroup;
                groups[1] = kpResetGroup;
                groups[2] = kpGroup;
                Button[] entryButtons = new Button[4];
                entryButtons[0] = sortNew;
                entryButtons[1] = sortIn;
                entryButtons[2] = sortKp;
                entryButtons[3] = sortImdb;
                List entriesList = CollectionsKt.listOf(entryButtons);
                // Only the sort entries stack vertically; every other group moves horizontally.
                FocusAxis vertical = FocusAxis.VERTICAL;
                NativeTvFocusGroup entriesGroup = new NativeTvFocusGroup("entries", entriesList, vertical, "year", "actions");
                List actionsList = CollectionsKt.listOf(new Button[]{overlayApplyButton, reset});
                NativeTvFocusGroup actionsGroup = new NativeTvFocusGroup("actions", actionsList, horizontal, "entries", "close");
                groups[3] = imdbResetGroup;
                groups[4] = imdbGroup;
                groups[5] = yearResetGroup;
                groups[6] = yearGroup;
                groups[7] = entriesGroup;
                groups[8] = actionsGroup;
                List navGroups = CollectionsKt.listOf(groups);
                // The navigator walks navGroups in the activity and also receives a DismissAction
                // over the dialog and a ViewMapper.
                TvFocusNavigator navigator = new TvFocusNavigator(activity, navGroups, new DismissAction(dialog, 6), new ViewMapper(21));
                // The four rating steppers share one shape: the row's minus and plus ids, then
                // four callbacks over filtersRef. Min rows put FilterDefaults(1) third, max rows
                // put FilterDefaults(2) fourth, so the two slots swap between min and max.
                EditTextFactory.bindRatingStepper(dialog, filtersRef, sortNew, activity, sortIn, sortKp, sortImdb, R.id.filter_kp_min_minus, R.id.filter_kp_min_plus, new DelegateSupplier(filtersRef, 12), new OptionsUpdateAction(filtersRef, 7), new FilterDefaults(1), new DelegateSupplier(filtersRef, 13));
                EditTextFactory.bindRatingStepper(dialog, filtersRef, sortNew, activity, sortIn, sortKp, sortImdb, R.id.filter_kp_max_minus, R.id.filter_kp_max_plus, new DelegateSupplier(filtersRef, 14), new OptionsUpdateAction(filtersRef, 8), new DelegateSupplier(filtersRef, 15), new FilterDefaults(2));
                EditTextFactory.bindRatingStepper(dialog, filtersRef, sortNew, activity, sortIn, sortKp, sortImdb, R.id.filter_imdb_min_minus, R.id.filter_imdb_min_plus, new DelegateSupplier(filtersRef, 11), new OptionsUpdateAction(filtersRef, 6), new FilterDefaults(1), new DelegateSupplier(filtersRef, 16));
                EditTextFactory.bindRatingStepper(dialog, filtersRef, sortNew, activity, sortIn, sortKp, sortImdb, R.id.filter_imdb_max_minus, R.id.filter_imdb_max_plus, new DelegateSupplier(filtersRef, 17), new OptionsUpdateAction(filtersRef, 13), new DelegateSupplier(filtersRef, 18), new FilterDefaults(2));
                // The year-from row has a fixed supplier returning 1895 in the slot where the
                // rating min rows use FilterDefaults(1); the year-to row uses FilterDefaults(0) in
                // its last slot.
                EditTextFactory.bindYearStepper(dialog, filtersRef, sortNew, activity, sortIn, sortKp, sortImdb, R.id.filter_year_from_minus, R.id.filter_year_from_plus, new DelegateSupplier(filtersRef, 19), new OptionsUpdateAction(filtersRef, 4), (kotlin.jvm.functions.Function0) () -> 1895, new DelegateSupplier(filtersRef, 8));
                EditTextFactory.bindYearStepper(dialog, filtersRef, sortNew, activity, sortIn, sortKp, sortImdb, R.id.filter_year_to_minus, R.id.filter_year_to_plus, new DelegateSupplier(filtersRef, 9), new OptionsUpdateAction(filtersRef, 5), new DelegateSupplier(filtersRef, 10), new FilterDefaults(0));
                // The three row resets share one listener class, told apart by 0 for KP, 1 for
                // IMDb and 2 for year; the reset button uses 4.
                dialog.findViewById(R.id.filter_kp_reset).setOnClickListener(new ResetClickListener(0, dialog, sortNew, sortIn, sortKp, sortImdb, filtersRef, activity));
                dialog.findViewById(R.id.filter_imdb_reset).setOnClickListener(new ResetClickListener(1, dialog, sortNew, sortIn, sortKp, sortImdb, filtersRef, activity));
                dialog.findViewById(R.id.filter_year_reset).setOnClickListener(new ResetClickListener(2, dialog, sortNew, sortIn, sortKp, sortImdb, filtersRef, activity));
                // The first sort entry uses the ResetClickListener constructor without a kind,
                // unlike the other three entries.
                sortNew.setOnClickListener(new ResetClickListener(dialog, sortNew, sortIn, sortKp, sortImdb, filtersRef, activity));
                // Each FilterClickListener gets its own button third and the other three entries
                // after the dialog, plus the shared pendingRef, scope, fetcher, base URL and
                // applyCallback, with positions 0 to 2.
                sortIn.setOnClickListener(new FilterClickListener(activity, filtersRef, sortIn, dialog, sortNew, sortKp, sortImdb, pendingRef, scope, fetcher, preferredApiBaseUrl, applyCallback, 0));
                sortKp.setOnClickListener(new FilterClickListener(activity, filtersRef, sortKp, dialog, sortNew, sortIn, sortImdb, pendingRef, scope, fetcher, preferredApiBaseUrl, applyCallback, 1));
                sortImdb.setOnClickListener(new FilterClickListener(activity, filtersRef, sortImdb, dialog, sortNew, sortIn, sortKp, pendingRef, scope, fetcher, preferredApiBaseUrl, applyCallback, 2));
                reset.setOnClickListener(new ResetClickListener(4, dialog, sortNew, sortIn, sortKp, sortImdb, filtersRef, activity));
                // Apply hands the working value to resetCallback and only then dismisses, so the
                // fragment receives the filters while the dialog is still open.
                overlayApplyButton.setOnClickListener(v -> { resetCallback.invoke(filtersRef.element); dialog.dismiss(); });
                close.setOnClickListener(new DismissClickListener(dialog, 25));
                // A mutable box lets the key listener keep a timestamp between key events; it
                // starts at Long.MIN_VALUE, below any real clock reading.
                Ref.LongRef lastKeyTime = new Ref.LongRef();
                lastKeyTime.element = Long.MIN_VALUE;
                dialog.setOnKeyListener(new DpadKeyListener(dialog, reset, sortImdb, lastKeyTime, overlayApplyButton, close, kpReset, panel, navigator));
                // Runs whenever the dialog is dismissed, whether by apply, close or any other
                // route, with the filters chip.
                dialog.setOnDismissListener(new DismissActionListener(filtersChip, 7));
                // Runs once before show() with the starting filters and the four entry buttons.
                EditTextFactory.refreshEntries(dialog, sortNew, sortIn, sortKp, sortImdb, filtersRef, activity);
                dialog.show();
                Window window = dialog.getWindow();
                // getWindow() can return null, so the transparent background and full-size layout
                // are set only when a window exists, and only after show().
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    // -1 is MATCH_PARENT for both width and height, so the dialog fills the
                    // screen.
                    window.setLayout(-1, -1);
                }
                View firstStepper = dialog.findViewById(R.id.filter_kp_min_minus);
                DeferredAction deferredAction = new DeferredAction(4, dialog);
                // post queues the action on the view's message queue, so it runs after show()
                // returns rather than during setup.
                firstStepper.post(deferredAction);
            }
        }
    }
}
