package app.navigation;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;

/**
 * Asks the data store whether favorites need migration. It holds only the activity, so i rebuilds
 * it from that alone.
 */
public final class FetchAccountRequest extends SuspendLambda implements Function2 {

    public final NativeTvDetailsActivity activity;

    public FetchAccountRequest(NativeTvDetailsActivity nativeTvDetailsActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = nativeTvDetailsActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        return ((FetchAccountRequest) i((Continuation) obj2, scope)).k(Unit.INSTANCE);
    }

    @Override
    public final Continuation i(Continuation continuation, Object obj) {
        return new FetchAccountRequest(this.activity, continuation);
    }

    @Override
    public final Object k(Object obj) {
        ResultKt.throwOnFailure(obj);
        return NativeTvDetailsActivity.getDataStore(this.activity).needsFavoriteMigration();
    }
}
