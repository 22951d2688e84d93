package app.navigation;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.catalog2.NativeDetailsResult;
import app.favorites.DetailsExtras;
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;

/**
 * Reads two stored values for one result and returns them together: the favorite flag, keyed by
 * details.id, and the playback settings, keyed by details.seriesKey.
 */
public final class DetailsBinderCoroutine extends Y3.i_2 implements Function2 {

    public final NativeTvDetailsActivity activity;

    public final NativeDetailsResult result;

    public DetailsBinderCoroutine(NativeTvDetailsActivity nativeTvDetailsActivity, NativeDetailsResult nativeDetailsResult, W3.d_2 continuation) {
        super(2, continuation);
        this.activity = nativeTvDetailsActivity;
        this.result = nativeDetailsResult;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        s4.z_2 scope = (s4.z_2) obj;
        return ((DetailsBinderCoroutine) i((W3.d_2) obj2, scope)).k(Unit.INSTANCE);
    }

    @Override
    public final W3.d_2 i(W3.d_2 continuation, Object obj) {
        // Each run uses a fresh instance bound to the given continuation. The scope argument is
        // ignored here.
        return new DetailsBinderCoroutine(this.activity, this.result, continuation);
    }

    @Override
    public final Object k(Object obj) {
        T1.H_2.S(obj);
        NativeTvDetailsActivity nativeTvDetailsActivity = this.activity;
        boolean hasFavorite = NativeTvDetailsActivity.getDataStore(nativeTvDetailsActivity).hasFavoriteItem(this.result.details.id);
        DetailsExtras playbackSettings = NativeTvDetailsActivity.getDataStore(nativeTvDetailsActivity).getPlaybackSettings(this.result.details.seriesKey);
        return new Pair(Boolean.valueOf(hasFavorite), playbackSettings);
    }
}
