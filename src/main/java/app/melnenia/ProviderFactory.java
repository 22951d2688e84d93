package app.melnenia;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import app.catalog.CatalogRepository;
import app.network.fetch.FocusedItemSource;
import app.settings.TvUiPreferences;
import io.lift.app.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The home page's Function0 callbacks, picked by kind: 0 TV preferences, 1 network monitor that
 * reloads the page on a change, 2 load-more failure toast, 3 the rows the scroll watcher keeps in
 * view, 4 moves focus to the first shelf that can take it, 5 the view that gets focus back when the
 * side menu closes (the error buttons first), 6 the catalog repository.
 */
public final class ProviderFactory implements Function0 {
    /** Home rows in screen order: continue watching first, then the four catalog shelves. */
    static final int[] ROW_IDS = {R.id.continue_watching_items, R.id.filmsList, R.id.seriesList, R.id.cartoonsList, R.id.animeList};

    public final HomeFragment fragment;
    public final int kind;

    public ProviderFactory(HomeFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    /** Same as invoke(); the continue-watching row calls it when it hides while focused. */
    public final Object create() {
        return invoke();
    }

    /** The first row of ROW_IDS that is shown and focusable, or null. */
    public final View firstFocusableRow() {
        View root = fragment.getView();
        if (root == null) {
            return null;
        }
        for (int id : ROW_IDS) {
            View row = root.findViewById(id);
            if (row != null && row.isShown() && row.isFocusable()) {
                return row;
            }
        }
        return null;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return new TvUiPreferences(fragment.requireContext());
            case 1:
                return new FocusedItemSource(fragment.requireContext(), new ItemOpenHandler(fragment, 0));
            case 2:
                // Duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(fragment.requireContext(),
                        "Не удалось загрузить ещё фильмы. Прокрутите ленту повторно через несколько секунд.",
                        1).show();
                return Unit.INSTANCE;
            case 3: {
                ArrayList<View> rows = new ArrayList<>();
                View root = fragment.getView();
                if (root != null) {
                    for (int id : ROW_IDS) {
                        View row = root.findViewById(id);
                        if (row != null) {
                            rows.add(row);
                        }
                    }
                }
                return rows;
            }
            case 4: {
                View row = firstFocusableRow();
                if (row != null) {
                    row.requestFocus();
                }
                return Unit.INSTANCE;
            }
            case 5:
                // The error state's buttons come first (retry, then offline mode), then the shelves.
                if (fragment.retryButton != null && fragment.retryButton.isShown()) {
                    return fragment.retryButton;
                }
                if (fragment.offlineModeButton != null && fragment.offlineModeButton.isShown()) {
                    return fragment.offlineModeButton;
                }
                return firstFocusableRow();
            default:
                return new CatalogRepository(fragment.requireContext());
        }
    }
}
