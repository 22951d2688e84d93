package app.settings;

import android.content.Context;

import app.api.AppProxyConfig;
import app.api.ProxyCredentialStore;
import app.update.UpdateManager;

/**
 * Coroutine body that cancels pending update downloads and then saves the proxy config.
 */
public final class AppInitializer extends Y3.i_2 implements h4.p_2 {
    public Object scope;
    public final j.i_2 context;
    public final ProxyCredentialStore store;
    public final AppProxyConfig config;

    public AppInitializer(j.i_2 hostActivity, ProxyCredentialStore proxyCredentialStore, AppProxyConfig appProxyConfig, W3.d_2 continuation) {
        super(2, continuation);
        this.context = hostActivity;
        this.store = proxyCredentialStore;
        this.config = appProxyConfig;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        s4.z_2 coroutineScope = (s4.z_2) obj;
        return ((AppInitializer) i((W3.d_2) obj2, coroutineScope)).k(R3.l.a);
    }

    @Override
    public final W3.d_2 i(W3.d_2 continuation, Object obj) {
        AppInitializer appInitializer = new AppInitializer(this.context, this.store, this.config, continuation);
        appInitializer.scope = obj;
        return appInitializer;
    }

    @Override
    public final Object k(Object obj) {
        Object objany;
        s4.z_2 coroutineScope = (s4.z_2) this.scope;
        T1.H_2.S(obj);
        Context context = this.context;
        ProxyCredentialStore store = this.store;
        AppProxyConfig config = this.config;
        try {
            UpdateManager updateManager = UpdateManager.instance;
            Context applicationContext = context.getApplicationContext();
            i4.i_2.d(applicationContext, "getApplicationContext(...)");
            // Downloads are cancelled before the config is saved. If cancelling throws, the config
            // is never saved.
            updateManager.cancelDownloads(applicationContext);
            store.saveConfig(config);
            objany = R3.l.a;
        }
        catch (Throwable t) {
            // Every Throwable is caught and wrapped, so the caller gets true only when both steps
            // finished and false otherwise, never an exception.
            objany = T1.H_2.k(t);
        }
        return objany instanceof R3.f_2 ^ true;
    }
}
