package app.navigation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;

/**
 * Asks the data store whether favorites need migration. It holds only the activity, so i rebuilds
 * it from that alone.
 */
public final class FetchAccountRequest extends Y3.i_2 implements Function2 {

    public final NativeTvDetailsActivity activity;

    public FetchAccountRequest(NativeTvDetailsActivity nativeTvDetailsActivity, W3.d_2 continuation) {
        super(2, continuation);
        this.activity = nativeTvDetailsActivity;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        s4.z_2 scope = (s4.z_2) obj;
        return ((FetchAccountRequest) i((W3.d_2) obj2, scope)).k(Unit.INSTANCE);
    }

    @Override
    public final W3.d_2 i(W3.d_2 continuation, Object obj) {
        return new FetchAccountRequest(this.activity, continuation);
    }

    @Override
    public final Object k(Object obj) {
        T1.H_2.S(obj);
        return NativeTvDetailsActivity.getDataStore(this.activity).needsFavoriteMigration();
    }
}
