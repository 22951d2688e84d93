/*
 * Coroutine body that returns a UserLibraryResult's items in the order a SortMode asks for. g
 * builds a fresh copy through i, bound to the given continuation, and runs k on it. k returns the
 * list as it is for SortMode.DEFAULT and otherwise a new list sorted by SortComparator with a
 * Russian-locale Collator.
 */
package app.catalog.ui;

import app.favorites2.UserLibraryResult;

import java.text.Collator;
import java.util.List;
import java.util.Locale;

public final class SortedItemsLoader extends Y3.i_2 implements kotlin.jvm.functions.Function2 {
    public final UserLibraryResult result;
    public final SortMode source;

    public SortedItemsLoader(
            SortMode sortMode, UserLibraryResult libraryResult, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.source = sortMode;
        this.result = libraryResult;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) obj;
        return ((SortedItemsLoader) i((kotlin.coroutines.Continuation) obj2, scope))
                .k(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object obj) {
        return new SortedItemsLoader(this.source, this.result, continuation);
    }

    @Override
    public final Object k(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        List readItems = this.result.items;
        SortMode sortMode = this.source;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(readItems, "items");
        if (sortMode == SortMode.DEFAULT) {
            // DEFAULT returns the same list object, not a copy.
            return readItems;
        }
        Collator collator = Collator.getInstance(new Locale("ru", "RU"));
        // Strength 0 is Collator.PRIMARY, so strings that differ only in case or accents compare
        // as equal.
        collator.setStrength(0);
        // sortedWith returns a new list and leaves result.items unchanged; its sort is stable, so
        // equal items keep their input order.
        return kotlin.collections.CollectionsKt.sortedWith(readItems, new SortComparator(sortMode, collator, 0));
    }
}
