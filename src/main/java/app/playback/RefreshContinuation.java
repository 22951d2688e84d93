package app.playback;

import app.lift.util.AppHelpers;

public final class RefreshContinuation extends Y3.i_2 implements h4.p_2 {
    public final FavoriteSyncClient owner;

    public RefreshContinuation(FavoriteSyncClient favoriteSyncClient, W3.d_2 continuation) {
        super(2, continuation);
        this.owner = favoriteSyncClient;
    }

    @Override
    public final Object g(Object scope, Object continuation) {
        // Each call builds a fresh instance for the given continuation and starts it with a unit
        // result.
        return ((RefreshContinuation) i((W3.d_2) continuation, (s4.z_2) scope)).k(R3.l.a);
    }

    @Override
    public final W3.d_2 i(W3.d_2 continuation, Object value) {
        return new RefreshContinuation(this.owner, continuation);
    }

    @Override
    public final Object k(Object result) {
        // A failed resume result is rethrown before any work is done.
        AppHelpers.throwIfFailure(result);
        return this.owner.httpClient.k();
    }
}
