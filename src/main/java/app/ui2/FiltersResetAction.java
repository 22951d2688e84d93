package app.ui2;

import android.app.Dialog;

import app.catalog.BrowseFilters;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * "Reset filters" of the catalog filter sheet: hands on the filters with the fixed bounds 0–10,
 * 0–10 and 1895–2030 and empty lists, then closes the sheet.
 */
public final class FiltersResetAction implements Function0 {
    private final SelectionHandler applyHandler;
    private final BrowseFilters initial;
    private final Dialog dialog;

    public FiltersResetAction(SelectionHandler applyHandler, BrowseFilters initial, Dialog dialog) {
        this.applyHandler = applyHandler;
        this.initial = initial;
        this.dialog = dialog;
    }

    @Override
    public Object invoke() {
        List none = kotlin.collections.CollectionsKt.emptyList();
        BrowseFilters filters = BrowseFilters.copy(initial, 0.0D, 10.0D, 0.0D, 10.0D, 1895, 2030, none, none, none, none, none, false, null, 6144);
        applyHandler.invoke(filters);
        dialog.dismiss();
        return Unit.INSTANCE;
    }
}
