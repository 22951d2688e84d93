/*
 * Runs one deferred UI task chosen by kind, on a target object whose type depends on that kind. It
 * is a Runnable, so the work runs whenever the holder of the instance calls run. The tasks request
 * focus, show the keyboard, apply the TV UI mode, stop frame statistics, redraw a player view,
 * rebind favorite cards on the home screen, or restore a shelf's focus. A target of the wrong type
 * for its kind fails with a ClassCastException.
 */
package app.ui2;

import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import androidx.media3.ui.PlayerView;
import app.melnenia.Entry;
import app.melnenia.HomeFragment;
import app.melnenia.PosterViewHolder;
import app.melnenia.ShelfAdapter;
import app.cards.FavoriteCardController;
import app.cards.FrameStats;
import app.catalog.CatalogItem;
import app.helpers.ChoiceDialogs;
import app.navigation.FocusNavigator;
import app.nativeui.tv.TvDialog;
import app.update.UiMode;
import kotlin.Pair;
import io.lift.app.nativeui.tv.NativeTvMainActivity;
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

/**
 * Kinds 0, 1, 4, 6, 7, 8, 11 and 12 have their own branches. Every other kind treats target as a
 * ShelfAdapter.
 */
public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void run() {
        switch (kind) {
            case 0: {
                MobileSearchView view = (MobileSearchView) target;
                view.searchInput.requestFocus();
                // getSystemService may return null, so the result is type-checked before the
                // keyboard is shown. Focus is requested first so the keyboard opens for the search
                // field.
                Object svc = view.activity.getSystemService("input_method");
                InputMethodManager imm = (svc instanceof InputMethodManager) ? (InputMethodManager) svc : null;
                if (imm != null) imm.showSoftInput(view.searchInput, InputMethodManager.SHOW_IMPLICIT);
                return;
            }
            case 1: {
                NativeTvMainActivity main = (NativeTvMainActivity) target;
                ChoiceDialogs.applyUiMode(main, UiMode.TV);
                return;
            }
            case 4: {
                ((TvDialog) target).findViewById(2131362235).requestFocus();
                return;
            }
            case 6: {
                FrameStats stats = (FrameStats) target;
                // The collected statistics are reported before the thread is stopped. quitSafely
                // lets messages that are already due run before the loop ends.
                stats.report();
                Log.i("LiftCatalogPerf", "stop");
                stats.thread.quitSafely();
                return;
            }
            case 7: {
                NativeTvDetailsActivity activity = (NativeTvDetailsActivity) target;
                ((Button) activity.findViewById(2131362310)).requestFocus();
                return;
            }
            case 8: {
                FocusNavigator navigator = (FocusNavigator) target;
                // Scrolls to the top only if the anchor still has focus when this runs, since
                // focus may have moved after the task was created.
                if (navigator.anchorView.hasFocus()) {
                    navigator.scrollView.scrollTo(0, 0);
                }
                return;
            }
            case 11: {
                ((PlayerView) target).invalidate();
                return;
            }
            case 12: {
                HomeFragment fragment = (HomeFragment) target;
                // The loaded flag is cleared before the early returns, so it is reset even when
                // the fragment has no view or no favorite controller.
                fragment.isDataLoaded = false;
                if (fragment.getView() == null) return;
                FavoriteCardController controller = fragment.favoriteController;
                if (controller == null) return;
                // Collects a (view, item) pair for every bound poster holder across all shelves.
                // Holders with no entry, or whose entry has no item, are skipped.
                Collection<ShelfAdapter> adapters = fragment.rowStates.values();
                Intrinsics.checkNotNullExpressionValue(adapters, "<get-values>(...)");
                List pairs = new ArrayList<>();
                for (ShelfAdapter shelf : adapters) {
                    Iterable holders = shelf.boundHolders;
                    ArrayList<Pair<android.view.View, CatalogItem>> list = new ArrayList<>();
                    for (Object holder : holders) {
                        PosterViewHolder poster = (PosterViewHolder) holder;
                        Pair<android.view.View, CatalogItem> p = null;
                        if (poster.entry != null) {
                            Entry entry = poster.entry;
                            CatalogItem item = entry.item;
                            if (item != null) {
                                p = new Pair(poster.itemView, item);
                            }
                        }
                        if (p != null) {
                            list.add(p);
                        }
                    }
                    CollectionsKt.addAll(pairs, list);
                }
                // All pairs go to the controller in one bindCards call.
                controller.bindCards(false, pairs, null, null);
                return;
            }
            default: {
                ((ShelfAdapter) target).restoreFocus();
            }
        }
    }
}
