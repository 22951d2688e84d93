package app.ui2;

import android.content.Context;

import app.download.DownloadRuntime;
import app.download.DownloadRuntimeCompanion;
import app.lift.util.AppHelpers;

/**
 * Coroutine body that returns storage info for the screen's application context.
 */
public final class AppContextLoader extends Y3.i_2 implements h4.p_2 {

    public final FavoritesScreen screen;

    public AppContextLoader(FavoritesScreen screen, W3.d_2 continuation) {
        super(2, continuation);
        this.screen = screen;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        s4.z_2 scope = (s4.z_2) obj;
        return ((AppContextLoader) i((W3.d_2) obj2, scope)).k(R3.l.a);
    }

    @Override
    public final W3.d_2 i(W3.d_2 continuation, Object obj) {
        return new AppContextLoader(this.screen, continuation);
    }

    @Override
    public final Object k(Object obj) {
        // Rethrows when resumed with a failure.
        AppHelpers.throwIfFailure(obj);
        DownloadRuntimeCompanion companion = DownloadRuntime.Companion;
        // The application context is passed, not the screen's own context.
        Context applicationContext = this.screen.context.getApplicationContext();
        return DownloadRuntime.getStorageInfo(applicationContext);
    }
}
