package app.ui2;

import app.catalog.ui.SortComparator;
import app.favorites2.UserLibraryResult;

import java.text.Collator;
import java.util.List;
import java.util.Locale;

/**
 * Coroutine step that orders the library items by the chosen sort mode.
 */
public final class SortedItemsContinuation extends Y3.i_2 implements h4.p_2 {
    public final SortOrder sortMode;
    public final UserLibraryResult state;

    public SortedItemsContinuation(SortOrder sortOrder, UserLibraryResult userLibraryResult, W3.d_2 completion) {
        super(2, completion);
        this.sortMode = sortOrder;
        this.state = userLibraryResult;
    }

    @Override
    public final Object g(Object obj, Object continuation) {
        s4.z_2 coroutineScope = (s4.z_2) obj;
        return ((SortedItemsContinuation) i((W3.d_2) continuation, coroutineScope)).k(R3.l.a);
    }

    @Override
    public final W3.d_2 i(W3.d_2 completion, Object obj) {
        return new SortedItemsContinuation(this.sortMode, this.state, completion);
    }

    @Override
    public final Object k(Object result) {
        T1.H_2.S(result);
        List items = this.state.items;
        SortOrder sortMode = this.sortMode;
        // DEFAULT returns the state's own list instance untouched, with no collator built.
        if (sortMode == SortOrder.DEFAULT) {
            return items;
        }
        // A Russian collator at PRIMARY strength ignores case and accent differences, so titles
        // that differ only in letter case compare as equal.
        Collator collator = Collator.getInstance(new Locale("ru", "RU"));
        collator.setStrength(Collator.PRIMARY);
        return S3.m_2.k1(items, new SortComparator(sortMode, collator, 1));
    }
}
