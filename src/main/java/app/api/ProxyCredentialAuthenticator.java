package app.api;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;

import okhttp3.Authenticator;
import okhttp3.Challenge;
import okhttp3.Credentials;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Answers an HTTP proxy's auth challenge with the Basic credentials of the proxy settings it was
 * built with, for that proxy's host and port only.
 */
public final class ProxyCredentialAuthenticator implements Authenticator {
    public final AppProxyConfig config;

    public ProxyCredentialAuthenticator(AppProxyConfig config) {
        this.config = config;
    }

    @Override
    public Request authenticate(Route route, Response response) {
        SocketAddress address = route != null ? route.proxy().address() : null;
        InetSocketAddress proxyAddress = address instanceof InetSocketAddress ? (InetSocketAddress) address : null;
        AppProxyConfig config = this.config;
        if (!config.enabled || config.passwordPending) {
            return null;
        }
        String username = config.username;
        if (username.length() == 0 || route == null || route.proxy().type() != Proxy.Type.HTTP || proxyAddress == null
                || proxyAddress.getPort() != config.port || !proxyAddress.getHostString().equalsIgnoreCase(config.host)) {
            return null;
        }
        Request request = response.request();
        // A request that already carried Proxy-Authorization had its credentials rejected; returning
        // null keeps the same credentials from being sent again in a loop.
        if (request.header("Proxy-Authorization") != null) {
            return null;
        }
        // challenges() reads WWW-Authenticate for a 401 and Proxy-Authenticate for a 407.
        for (Challenge challenge : response.challenges()) {
            if (challenge.scheme().equalsIgnoreCase("Basic") || challenge.scheme().equals("OkHttp-Preemptive")) {
                return request.newBuilder()
                        .addHeader("Proxy-Authorization", Credentials.basic(username, config.password))
                        .build();
            }
        }
        return null;
    }
}
