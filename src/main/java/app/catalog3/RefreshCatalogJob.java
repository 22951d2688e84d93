/*
 * Runs one call to FocusedItemSource.refresh() as a task object. i makes a fresh copy bound to the
 * given continuation, g builds that copy and runs its body k with l.a, and k rethrows any failure
 * held in its result argument before it returns refresh()'s result.
 */
package app.catalog3;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

import app.network.fetch.FocusedItemSource;

public final class RefreshCatalogJob extends i_2 implements p_2 {
    public final FocusedItemSource source;

    @Override
    public final Object g(Object scope, Object continuation) {
        z_2 coroutineScope = (z_2) scope;
        return ((RefreshCatalogJob) i((d_2) continuation, coroutineScope)).k(l.a);
    }

    public RefreshCatalogJob(FocusedItemSource focusedItemSource, d_2 continuation) {
        super(2, continuation);
        this.source = focusedItemSource;
    }

    @Override
    public final d_2 i(d_2 continuation, Object scope) {
        return new RefreshCatalogJob(this.source, continuation);
    }

    @Override
    public final Object k(Object result) {
        ResultKt.throwOnFailure(result);
        return this.source.refresh();
    }
}
