package app.api;

import android.content.Context;

import okhttp3.OkHttpClient;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;

/**
 * Holds the process-wide proxy config that the selector, the authenticator and new clients read.
 */
public final class ProxyRuntime {
    public static volatile boolean initialized;
    public static final ProxyRuntime instance;
    public static volatile AppProxyConfig config;

    static {
        instance = new ProxyRuntime();
        // Mask 63 makes every argument its default: disabled, empty host and credentials, port 0.
        ProxyRuntime.config = new AppProxyConfig(0, 63, null, null, null, false);
    }

    /**
     * The process start (LiftApplication): the saved proxy config becomes the live one, the
     * guarded selector the default one and ProxyAuthenticator the default Authenticator (Java's own
     * HTTP client answers the proxy's challenges through it), and HTTP clients may be built from then on. A changed
     * config applies after the app restarts (AppProxyRestartActivity).
     */
    public static synchronized void init(Context context) {
        if(ProxyRuntime.initialized) {
            return;
        }
        ProxyRuntime.config = new ProxyCredentialStore(context).loadConfig();
        ProxySelector.setDefault(new GuardedProxySelector(ProxySelector.getDefault()));
        java.net.Authenticator.setDefault(new ProxyAuthenticator());
        ProxyRuntime.initialized = true;
    }

    public static OkHttpClient.Builder newClientBuilder() {
        // initialized must be set before any HTTP client builder is created.
        if(!ProxyRuntime.initialized) {
            throw new IllegalStateException("Proxy runtime must be initialized before HTTP clients");
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        AppProxyConfig current = ProxyRuntime.config;
        ProxyCredentialAuthenticator proxyAuthenticator = new ProxyCredentialAuthenticator(current);
        // Routes cached for a different authenticator are dropped (by okhttp) so that they are
        // not reused.
        builder.proxyAuthenticator(proxyAuthenticator);
        return builder;
    }

    public static Proxy toProxy(AppProxyConfig current) {
        if(!current.enabled) {
            return Proxy.NO_PROXY;
        }
        try {
            current = current.validate();
        }
        catch(IllegalArgumentException illegalArgumentException) {
            // The validation failure becomes an IOException so that it surfaces as a connection
            // failure from select.
            throw ProxyRuntime.sneakyThrow(new IOException("Invalid HTTP proxy configuration", illegalArgumentException));
        }
        // createUnresolved performs no DNS lookup; the host name is kept as given.
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(current.host, current.port));
    }

    // Throws a checked exception from callers such as ProxySelector.select that cannot declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
