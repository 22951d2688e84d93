/*
 * Coroutine body that asks the details activity's data store whether favorites need migrating and
 * returns that answer as its result. invoke gets a fresh copy with the same activity from create
 * and runs it with Unit.
 */
package app.navigation;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;

public final class FetchAccountRequest extends SuspendLambda implements Function2<Object, Object, Object> {

    public final NativeTvDetailsActivity activity;

    public FetchAccountRequest(NativeTvDetailsActivity nativeTvDetailsActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = nativeTvDetailsActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        return ((FetchAccountRequest) create(scope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FetchAccountRequest(this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure result handed in is rethrown before the store is queried.
        ResultKt.throwOnFailure(obj);
        return NativeTvDetailsActivity.getDataStore(this.activity).needsFavoriteMigration();
    }
}
