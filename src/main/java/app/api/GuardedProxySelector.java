/*
 * ProxySelector that routes connections through the app's configured HTTP proxy when
 * ProxyRuntime.config is enabled. When disabled, it defers to the selector it wraps. When no
 * delegate exists or the delegate returns null, it answers with a direct connection.
 */
package app.api;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class GuardedProxySelector extends ProxySelector {
    public final ProxySelector delegate;

    public GuardedProxySelector(ProxySelector delegate) {
        this.delegate = delegate;
    }

    @Override
    public void connectFailed(URI uri, SocketAddress address, IOException exception) {
        // Failures are passed to the delegate only while the app proxy is off. With the proxy on
        // they are not reported anywhere.
        if(!ProxyRuntime.config.enabled) {
            ProxySelector delegate = this.delegate;
            if(delegate != null) {
                delegate.connectFailed(uri, address, exception);
            }
        }
    }

    @Override
    public List select(URI uri) {
        if(!ProxyRuntime.config.enabled) {
            ProxySelector delegate = this.delegate;
            if(delegate != null) {
                List proxies = delegate.select(uri);
                if(proxies != null) {
                    return proxies;
                }
            }
            return CollectionsKt.listOf(Proxy.NO_PROXY);
        }
        // Loopback hosts always connect directly. java.net.URI returns an IPv6 literal host with
        // its brackets, so "[::1]" is listed alongside "::1".
        if(ArraysKt.toSet(new String[]{"localhost", "127.0.0.1", "::1", "[::1]"}).contains(uri.getHost())) {
            return CollectionsKt.listOf(Proxy.NO_PROXY);
        }
        Set schemes = ArraysKt.toSet(new String[]{"http", "https", "ws", "wss"});
        String scheme = uri.getScheme();
        if(scheme != null) {
            scheme = scheme.toLowerCase(Locale.ROOT);
        }
        // A null scheme or one outside the four listed, such as "ftp", is handled like the
        // disabled case and sent to the delegate.
        if(!CollectionsKt.contains(schemes, scheme)) {
            ProxySelector delegate = this.delegate;
            if(delegate != null) {
                List proxies = delegate.select(uri);
                if(proxies != null) {
                    return proxies;
                }
            }
            return CollectionsKt.listOf(Proxy.NO_PROXY);
        }
        // toProxy validates the config again. An invalid config surfaces as an IOException thrown
        // out of select.
        return CollectionsKt.listOf(ProxyRuntime.toProxy(ProxyRuntime.config));
    }
}
