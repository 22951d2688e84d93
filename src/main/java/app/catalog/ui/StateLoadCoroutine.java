/*
 * Coroutine body that returns the download storage info for the fragment's app context. invoke
 * builds a fresh instance through create and runs it, and create ignores the scope argument.
 * invokeSuspend rethrows if it was resumed with a failure, then returns the info directly without
 * suspending.
 */
package app.catalog.ui;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.download.DownloadRuntime;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StateLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final NativeCatalogFragment this$0;

    public StateLoadCoroutine(NativeCatalogFragment nativeCatalogFragment, Continuation continuation) {
        super(2, continuation);
        this.this$0 = nativeCatalogFragment;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        // Each invoke works on a new instance, so this object's own state is never reused between
        // runs.
        return ((StateLoadCoroutine) create(scope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StateLoadCoroutine(this.this$0, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        return DownloadRuntime.getStorageInfo(this.this$0.getAppContext());
    }
}
