/*
 * Coroutine body that returns the UserLibraryResult's items ordered by the chosen SortOrder.
 * DEFAULT returns the stored list as it is, and every other mode returns a new list sorted by
 * SortComparator with a Russian-locale collator. invoke builds a fresh instance through create and
 * runs it, so each call starts from the same captured mode and state.
 */
package app.ui2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.catalog.ui.SortComparator;
import app.favorites2.UserLibraryResult;

import java.text.Collator;
import java.util.List;
import java.util.Locale;

public final class SortedItemsContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SortOrder sortMode;
    public final UserLibraryResult state;

    public SortedItemsContinuation(SortOrder sortOrder, UserLibraryResult userLibraryResult, Continuation completion) {
        super(2, completion);
        this.sortMode = sortOrder;
        this.state = userLibraryResult;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((SortedItemsContinuation) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new SortedItemsContinuation(this.sortMode, this.state, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, before any work is done.
        ResultKt.throwOnFailure(result);
        List items = this.state.items;
        SortOrder sortMode = this.sortMode;
        if (sortMode == SortOrder.DEFAULT) {
            return items;
        }
        Collator collator = Collator.getInstance(new Locale("ru", "RU"));
        // PRIMARY strength compares base letters only, so case and accent differences alone do not
        // change the order.
        collator.setStrength(Collator.PRIMARY);
        // sortedWith returns a new list and leaves the state's list untouched.
        return kotlin.collections.CollectionsKt.sortedWith(items, new SortComparator(sortMode, collator, 1));
    }
}
