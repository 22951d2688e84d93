/*
 * Builds one shared OkHttpClient the first time it is needed, hands out the AppApiDomainManager,
 * and derives a version fingerprint string. getHttpClient takes its builder from
 * ProxyRuntime.newClientBuilder, so ProxyRuntime.init must run first or the first call throws
 * IllegalStateException. The client has fixed timeouts, connection retry, redirects, and three
 * application interceptors that run in the order added: user agent, per-request timeouts from an
 * AppHttpTimeouts tag, then attestation. The three AppApiDomainManager accessors all delegate to
 * the same AppApiDomainManager.getInstance call.
 */
package app.api;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.lift.util.AppHelpers;
import app.update.UserAgentInterceptor;
import app.update.UserAgents;

import kotlin.Lazy;
import kotlin.Result;
import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * Process-wide holder for one shared OkHttpClient and the AppApiDomainManager, both built on first
 * use.
 */
public final class AppHttpFactory {
    /**
     * Set once inside the synchronized block of getHttpClient and read without a lock on the fast
     * path. Being volatile, that unlocked read sees a fully built client.
     */
    public static volatile OkHttpClient httpClient;
    public static volatile ApiResponseCache responseCache;
    public static final AppHttpFactory instance;
    public static final AppHttpFactory fallbackInstance;

    static {
        instance = new AppHttpFactory();
        fallbackInstance = new AppHttpFactory();
    }

    public final OkHttpClient getHttpClient(Context context) {
        OkHttpClient client = AppHttpFactory.httpClient;
        if (client == null) {
            OkHttpClient created;
            // Threads can race past the null check on the same instance. Re-reading the field
            // under the lock means only the first of them builds the client, and the rest return
            // the stored one.
            synchronized (this) {
                created = AppHttpFactory.httpClient;
                if (created == null) {
                    OkHttpClient.Builder builder = ProxyRuntime.newClientBuilder();
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    builder.connectTimeout(6_000L, unit);
                    builder.writeTimeout(12_000L, unit);
                    builder.readTimeout(12_000L, unit);
                    // The call timeout limits the whole call to 15 s, retries and redirects
                    // included, while connect, write and read each limit one phase.
                    // TimeoutInterceptor can replace connect and read per request but not this
                    // limit.
                    builder.callTimeout(15_000L, unit);
                    builder.retryOnConnectionFailure(true);
                    builder.followRedirects(true);
                    builder.followSslRedirects(true);
                    // Reading the field loads UserAgents before its interceptor is created.
                    Lazy userAgent = UserAgents.userAgent;
                    Context appContext = context.getApplicationContext();
                    UserAgentInterceptor userAgentInterceptor = new UserAgentInterceptor(appContext);
                    builder.addInterceptor(userAgentInterceptor);
                    builder.addInterceptor(new TimeoutInterceptor());
                    builder.addInterceptor(new AttestationInterceptor());
                    created = builder.build();
                    AppHttpFactory.httpClient = created;
                }
            }
            return created;
        }
        return client;
    }

    public final AppApiDomainManager getProbeRepository(Context context) {
        return AppApiDomainManager.getInstance(context);
    }

    public final AppApiDomainManager getInstance(Context context) {
        return AppApiDomainManager.getInstance(context);
    }

    public final AppApiDomainManager instanceFor(Context context) {
        return AppApiDomainManager.getInstance(context);
    }

    public static String versionFingerprint(Context context) {
        Object fingerprint;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Example: versionCode 42, versionName "1.3" and lastUpdateTime 5000 give
            // "42:1.3:5000". A null versionName appears as the text null. Any Throwable, such as a
            // missing package, ends as a null return at the cast below.
            fingerprint = packageInfo.versionCode + ":" + packageInfo.versionName + ":" + packageInfo.lastUpdateTime;
        }
        catch(Throwable throwable) {
            fingerprint = AppHelpers.wrapFailure(throwable);
        }
        Object result = fingerprint instanceof Result.Failure ? null : fingerprint;
        return (String)result;
    }
}
