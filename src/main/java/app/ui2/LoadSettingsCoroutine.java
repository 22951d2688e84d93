/*
 * Suspend lambda that returns the repository's needsFavoriteMigration answer for the details
 * activity. invoke builds a fresh instance through create, bound to the caller's continuation, and
 * runs its body with Unit, which first rethrows any failure carried by the resumed result.
 */
package app.ui2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

import app.favorites.LocalSyncRepository;
import app.lift.util.AppHelpers;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LoadSettingsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final NativeMobileDetailsActivity activity;

    public LoadSettingsCoroutine(NativeMobileDetailsActivity nativeMobileDetailsActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = nativeMobileDetailsActivity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppHelpers.throwIfFailure(result);
        LocalSyncRepository repository = activity.repository;
        // Returned directly as the coroutine's result; the body has no suspension point.
        return repository.needsFavoriteMigration();
    }


    @Override
    public final Object invoke(Object object, Object object2) {
        CoroutineScope coroutineScope = (CoroutineScope) object;
        LoadSettingsCoroutine loader = this;
        return ((LoadSettingsCoroutine) loader.create(coroutineScope, (Continuation) object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        // Only the activity is carried over; the scope argument is ignored.
        return new LoadSettingsCoroutine(this.activity, continuation);
    }
}
