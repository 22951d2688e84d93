package app.navigation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;

/**
 * Returns the watched series sections stored for state.details.seriesKey without writing anything.
 * i builds a fresh instance with the same activity and state for each run.
 */
public final class FetchTvCreditsRequest extends Y3.i_2 implements Function2 {

    public final NativeTvDetailsActivity activity;

    public final LoadedState state;

    public FetchTvCreditsRequest(NativeTvDetailsActivity nativeTvDetailsActivity, LoadedState loadedState, W3.d_2 continuation) {
        super(2, continuation);
        this.activity = nativeTvDetailsActivity;
        this.state = loadedState;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        s4.z_2 scope = (s4.z_2) obj;
        return ((FetchTvCreditsRequest) i((W3.d_2) obj2, scope)).k(Unit.INSTANCE);
    }

    @Override
    public final W3.d_2 i(W3.d_2 continuation, Object obj) {
        return new FetchTvCreditsRequest(this.activity, this.state, continuation);
    }

    @Override
    public final Object k(Object obj) {
        T1.H_2.S(obj);
        return NativeTvDetailsActivity.getDataStore(this.activity).getWatchedSeriesSections(this.state.details.seriesKey);
    }
}
