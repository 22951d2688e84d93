package app.navigation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.catalog2.NativeContentDetails;
import app.favorites.LocalSyncRepository;
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;

public final class SetFavoriteRequest extends Y3.i_2 implements Function2 {

    public final NativeTvDetailsActivity activity;

    public final LoadedState state;

    public final boolean favorite;

    /**
     * The continuation comes first here, unlike in the sibling request classes, so check argument
     * order when constructing one.
     */
    public SetFavoriteRequest(W3.d_2 continuation, NativeTvDetailsActivity nativeTvDetailsActivity, LoadedState loadedState, boolean z) {
        super(2, continuation);
        this.activity = nativeTvDetailsActivity;
        this.state = loadedState;
        this.favorite = z;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        s4.z_2 scope = (s4.z_2) obj;
        return ((SetFavoriteRequest) i((W3.d_2) obj2, scope)).k(Unit.INSTANCE);
    }

    @Override
    public final W3.d_2 i(W3.d_2 continuation, Object obj) {
        return new SetFavoriteRequest(continuation, this.activity, this.state, this.favorite);
    }

    @Override
    public final Object k(Object obj) {
        T1.H_2.S(obj);
        NativeTvDetailsActivity nativeTvDetailsActivity = this.activity;
        LocalSyncRepository dataStore = NativeTvDetailsActivity.getDataStore(nativeTvDetailsActivity);
        NativeContentDetails nativeContentDetails = this.state.details;
        // Writes the requested favorite value, not state.favorite, which may differ. The title,
        // the id and the "tv" type are passed along with it.
        return dataStore.updateEpisodeState(nativeContentDetails.title, nativeContentDetails.id, "tv", this.favorite);
    }
}
