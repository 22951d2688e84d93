/*
 * Coroutine body that cancels the update manager's downloads through the host's application
 * context and then saves the given proxy config to the credential store. It reports the outcome as
 * a Boolean instead of throwing. invoke() hands the scope to create(), which copies the three
 * captured values into a fresh instance, and then runs invokeSuspend once. Both steps run in one
 * try block, so any Throwable from either becomes a failure result and the body yields false.
 */
package app.settings;

import kotlin.coroutines.jvm.internal.SuspendLambda;









import kotlin.ResultKt;
import androidx.appcompat.app.AppCompatActivity;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.Result;
import android.content.Context;

import app.api.AppProxyConfig;
import app.api.ProxyCredentialStore;
import app.update.UpdateManager;

public final class AppInitializer extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final AppCompatActivity context;
    public final ProxyCredentialStore store;
    public final AppProxyConfig config;

    /**
     * The arity of 2 matches invoke(scope, continuation). The activity, store and config passed
     * here are copied unchanged into every instance that create() builds.
     */
    public AppInitializer(AppCompatActivity hostActivity, ProxyCredentialStore proxyCredentialStore, AppProxyConfig appProxyConfig, Continuation continuation) {
        super(2, continuation);
        this.context = hostActivity;
        this.store = proxyCredentialStore;
        this.config = appProxyConfig;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        // Each call goes through create(), so the scope belongs to that one run, and the body
        // resumes with Unit.
        return ((AppInitializer) create(coroutineScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        AppInitializer appInitializer = new AppInitializer(this.context, this.store, this.config, continuation);
        appInitializer.scope = obj;
        return appInitializer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object objany;
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        // A failed resumption value is rethrown here, before any download is cancelled.
        ResultKt.throwOnFailure(obj);
        Context context = this.context;
        ProxyCredentialStore store = this.store;
        AppProxyConfig config = this.config;
        try {
            UpdateManager updateManager = UpdateManager.INSTANCE;
            Context applicationContext = context.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            // Downloads are cancelled before the config is written. If cancelling throws,
            // saveConfig is never reached and the error becomes the failure result.
            updateManager.cancelDownloads(applicationContext);
            store.saveConfig(config);
            objany = Unit.INSTANCE;
        }
        catch (Throwable t) {
            objany = ResultKt.createFailure(t);
        }
        // XOR with true negates the instanceof test. Both steps finishing gives Boolean true; a
        // store that throws while saving gives false instead of propagating.
        return objany instanceof Result.Failure ^ true;
    }
}
