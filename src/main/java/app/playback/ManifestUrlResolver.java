/*
 * Tracks which video server requests go to and moves them to another server after a network
 * failure. rewriteUrl keeps a URL's path and query but points it at the active server.
 * switchServer is serialized by a reentrant lock: it either accepts the server that is already
 * active or blocks on RefreshSeriesSet for a new one whose origin has not been tried. The chosen
 * server and a status line are kept in volatile fields, which other threads read without the lock.
 */
package app.playback;

import android.content.Context;


import java.io.InterruptedIOException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public final class ManifestUrlResolver {
    public final String manifestUrl;
    public final List domains;
    public final List reserveDomains;
    public final String api;
    public final DomainResolver networkHelper;
    public final ReentrantLock lock;
    /**
     * Null until a switch succeeds; while it is null, rewriteUrl returns every URL unchanged.
     */
    public volatile okhttp3.HttpUrl activeUrl;
    /**
     * Status label naming the current host; it starts with the manifest's host and is replaced
     * after a successful switch.
     */
    public volatile String statusText;

    public ManifestUrlResolver(Context context, String manifestUrl, List domains, List reserve, String api) {
        String host = null;
        okhttp3.HttpUrl parsedUrl;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(manifestUrl, "manifestUrl");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(domains, "domains");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(reserve, "reserve");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(api, "api");
        this.manifestUrl = manifestUrl;
        this.domains = domains;
        this.reserveDomains = reserve;
        this.api = api;
        this.networkHelper = new DomainResolver(context);
        this.lock = new ReentrantLock();
        // An unparsable manifest URL does not fail construction; it only leaves the host in the
        // status label empty.
        try {
            okhttp3.HttpUrl.Builder httpUrlBuilder = new okhttp3.HttpUrl.Builder();
            httpUrlBuilder.parse$okhttp(null, manifestUrl);
            parsedUrl = httpUrlBuilder.build();
        } catch (IllegalArgumentException unused) {
            parsedUrl = null;
        }
        if (parsedUrl != null) {
            host = parsedUrl.host();
        }
        this.statusText = "Видеосервер: ".concat(host == null ? "" : host);
    }

    public final String rewriteUrl(String url) {
        okhttp3.HttpUrl parsedUrl;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "url");
        okhttp3.HttpUrl httpUrl = this.activeUrl;
        if (httpUrl == null) {
            return url;
        }
        try {
            okhttp3.HttpUrl.Builder httpUrlBuilder = new okhttp3.HttpUrl.Builder();
            httpUrlBuilder.parse$okhttp(null, url);
            parsedUrl = httpUrlBuilder.build();
        } catch (IllegalArgumentException unused) {
            parsedUrl = null;
        }
        if (parsedUrl == null) {
            return url;
        }
        // Keep path and query, move scheme, host and port to the active server
        okhttp3.HttpUrl.Builder rebuilt = parsedUrl.newBuilder();
        rebuilt.scheme(httpUrl.scheme());
        rebuilt.host(httpUrl.host());
        rebuilt.port(httpUrl.port());
        return rebuilt.build().toString();
    }

    /**
     * Reduces a URL to scheme, host and port, always writing the port because HttpUrl fills in the
     * scheme's default. So an https URL with no port and the same URL with :443 give the same
     * origin. Unparsable input gives null.
     */
    public static String originOf(String url) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "<this>");
        okhttp3.HttpUrl parsedUrl = null;
        try {
            okhttp3.HttpUrl.Builder httpUrlBuilder = new okhttp3.HttpUrl.Builder();
            httpUrlBuilder.parse$okhttp(null, url);
            parsedUrl = httpUrlBuilder.build();
        } catch (IllegalArgumentException unused) {
        }
        if (parsedUrl == null) {
            return null;
        }
        return parsedUrl.scheme() + "://" + parsedUrl.host() + ":" + parsedUrl.port();
    }

    /**
     * Returns true when requests should be retried on the active server, and false when no usable
     * untried server is found. Example: after one caller has switched away from server A, a second
     * caller whose failedUrl is still on A gets a URL rewritten onto the new server. If that
     * origin is not in visitedOrigins, it returns true at once without resolving again.
     */
    public final boolean switchServer(String failedUrl, LinkedHashSet visitedOrigins, Runnable keyboardTask) throws InterruptedIOException {
        okhttp3.HttpUrl httpUrl;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(failedUrl, "failedUrl");
        try {
            // The lock is held across the check, the resolution and the update, so only one thread
            // searches for a server at a time; the others wait and then see its result.
            this.lock.lockInterruptibly();
            try {
                keyboardTask.run();
                String rewritten = rewriteUrl(failedUrl);
                // When rewriting leaves the URL as it was, such as while no server is active, the
                // search below runs.
                if (!rewritten.equals(failedUrl)) {
                    if (visitedOrigins.isEmpty()) {
                        return true;
                    }
                    boolean alreadyVisited = false;
                    Iterator it = visitedOrigins.iterator();
                    while (it.hasNext()) {
                        if (kotlin.jvm.internal.Intrinsics.areEqual(originOf((String) it.next()), originOf(rewritten))) {
                            alreadyVisited = true;
                            break;
                        }
                    }
                    if (!alreadyVisited) {
                        return true;
                    }
                }
                Object resolved = kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, (scope, cont) -> new RefreshSeriesSet(this, failedUrl, visitedOrigins).run((kotlin.coroutines.Continuation) cont));
                if (resolved == null) {
                    return false;
                }
                String newUrl = (String) resolved;
                try {
                    okhttp3.HttpUrl.Builder httpUrlBuilder = new okhttp3.HttpUrl.Builder();
                    httpUrlBuilder.parse$okhttp(null, newUrl);
                    httpUrl = httpUrlBuilder.build();
                } catch (IllegalArgumentException unused) {
                    httpUrl = null;
                }
                if (httpUrl == null) {
                    return false;
                }
                keyboardTask.run();
                // A resolved server whose origin was already tried is refused, and activeUrl and
                // the status stay as they were.
                if (!visitedOrigins.isEmpty()) {
                    Iterator it2 = visitedOrigins.iterator();
                    while (it2.hasNext()) {
                        if (kotlin.jvm.internal.Intrinsics.areEqual(originOf((String) it2.next()), originOf(httpUrl.toString()))) {
                            return false;
                        }
                    }
                }
                this.activeUrl = httpUrl;
                this.statusText = "Видеосервер: " + httpUrl.host() + " · переключён после сетевой ошибки";
                return true;
            } finally {
                this.lock.unlock();
            }
        } catch (InterruptedException unused2) {
            // Reached when the lock wait or the blocking resolution is interrupted. The interrupt
            // flag is restored and the failure surfaces as an I/O exception.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Смена видеосервера отменена");
        }
    }
}
