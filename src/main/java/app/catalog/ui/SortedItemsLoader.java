package app.catalog.ui;

import app.favorites2.UserLibraryResult;
import app.lift.util.AppHelpers;

import java.text.Collator;
import java.util.List;
import java.util.Locale;

/**
 * Returns library items in the chosen order. DEFAULT returns the list exactly as received; every
 * other mode goes through SortComparator.
 */
public final class SortedItemsLoader extends Y3.i_2 implements h4.p_2 {
    public final UserLibraryResult result;
    public final SortMode source;

    public SortedItemsLoader(
            SortMode sortMode, UserLibraryResult libraryResult, W3.d_2 continuation) {
        super(2, continuation);
        this.source = sortMode;
        this.result = libraryResult;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        s4.z_2 scope = (s4.z_2) obj;
        return ((SortedItemsLoader) i((W3.d_2) obj2, scope))
                .k(R3.l.a);
    }

    @Override
    public final W3.d_2 i(W3.d_2 continuation, Object obj) {
        return new SortedItemsLoader(this.source, this.result, continuation);
    }

    @Override
    public final Object k(Object obj) {
        AppHelpers.throwIfFailure(obj);
        List readItems = this.result.items;
        SortMode sortMode = this.source;
        i4.i_2.e(readItems, "items");
        if (sortMode == SortMode.DEFAULT) {
            return readItems;
        }
        // Strength 0 is Collator.PRIMARY, so only base letters count and titles differing just in
        // case or accents compare equal.
        Collator collator = Collator.getInstance(new Locale("ru", "RU"));
        collator.setStrength(0);
        return S3.m_2.k1(readItems, new SortComparator(sortMode, collator, 0));
    }
}
