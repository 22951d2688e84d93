package app.ui2;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

import app.favorites.LocalSyncRepository;
import app.lift.util.AppHelpers;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that returns repository.needsFavoriteMigration(). invoke builds a fresh instance
 * through i and runs k with Unit.
 */
public final class LoadSettingsCoroutine extends Y3.i_2 implements Function2 {

    public final NativeMobileDetailsActivity activity;

    public LoadSettingsCoroutine(NativeMobileDetailsActivity nativeMobileDetailsActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = nativeMobileDetailsActivity;
    }

    @Override
    public final Object k(Object result) {
        // A failure carried in result is rethrown before the repository call.
        AppHelpers.throwIfFailure(result);
        LocalSyncRepository repository = activity.repository;
        return repository.needsFavoriteMigration();
    }


    @Override
    public final Object invoke(Object object, Object object2) {
        CoroutineScope coroutineScope = (CoroutineScope) object;
        LoadSettingsCoroutine loader = this;
        return ((LoadSettingsCoroutine) loader.i((Continuation) object2, coroutineScope)).k(Unit.INSTANCE);
    }

    @Override
    public final Continuation i(Continuation continuation, Object object) {
        return new LoadSettingsCoroutine(this.activity, continuation);
    }
}
