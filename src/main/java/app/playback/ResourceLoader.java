/*
 * Downloads one resource by URL through Media3 data sources into memory or a file, under a byte
 * limit, trying each server up to three times and then asking the manifest resolver for another
 * server. downloadSegment registers a CancellationGuard for the calling thread in operations and
 * takes one of two fair permits. close and cancelOperations walk operations to mark and interrupt
 * every guard whose load has not finished. configure must run first for server rewriting and
 * switching; without a resolver, failure on the first server is final. Each successful load stores
 * the response's load-source header in responseProtocol.
 */
package app.playback;

import android.content.Context;
import android.net.Uri;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException;
import app.p2p.P2pProxy;
import app.lift.util.AppHelpers;
import androidx.media3.common.util.Assertions;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

/**
 * Loads a resource from one URI with up to three attempts per server. When the attempts fail, asks
 * {@link ManifestUrlResolver} to switch to another server; cancellable via {@link CancellationGuard}.
 */
public final class ResourceLoader implements Closeable {

    /** Live instances; an instance removes itself on [close]. */
    public static final ConcurrentHashMap.KeySetView<ResourceLoader, Boolean> activeLoaders = ConcurrentHashMap.newKeySet();

    public final DataSource.Factory dataSourceFactory;
    /**
     * Closed by close when non-null; not otherwise used by the loads here.
     */
    public final P2pProxy listener;
    public final boolean cacheEnabled;
    public final String cacheKey;
    /**
     * When non-null and enabled, each new data source is wrapped in a CountingDataSource built
     * from it.
     */
    public final StatsReporter cacheSettings;

    public volatile String currentUrl;
    /**
     * Volatile so download threads see a close between attempts without locking.
     */
    public volatile boolean closed = false;
    public volatile String responseProtocol = "HTTP";
    /**
     * Read once into a local at the start of each server round and again before switching, so a
     * concurrent configure cannot swap it in the middle of a check.
     */
    public ManifestUrlResolver manifestResolver;

    /** Registered for [close] to interrupt every pending load. */
    public final ConcurrentHashMap.KeySetView<CancellationGuard, Boolean> operations = ConcurrentHashMap.newKeySet();

    /** At most two concurrent loads per loader, granted in arrival order. */
    public final Semaphore connectionPermits = new Semaphore(2, true);

    public ResourceLoader(DataSource.Factory dataSourceFactory, P2pProxy listener, boolean cacheEnabled,
                          String cacheKey, StatsReporter cacheSettings) {
        this.dataSourceFactory = dataSourceFactory;
        this.listener = listener;
        this.cacheEnabled = cacheEnabled;
        this.cacheKey = cacheKey;
        this.cacheSettings = cacheSettings;
    }

    /**
     * Iterates a snapshot copy because loads remove their guards while this runs. Checking flagged
     * under the guard's lock means a load that has already passed its finally block is never
     * interrupted afterwards.
     */
    public void cancelOperations() {
        for (CancellationGuard guard : new java.util.ArrayList<CancellationGuard>(operations)) {
            synchronized (guard) {
                if (guard.flagged) continue;
                guard.cancelled = true;
                guard.thread.interrupt();
            }
        }
    }

    /** Stops retries and interrupts in-flight work. */
    @Override
    public void close() {
        activeLoaders.remove(this);
        closed = true;
        // closed is set before interrupting, so a load woken by the interrupt sees it and starts
        // no further attempt.
        cancelOperations();
        if (this.listener != null) {
            this.listener.close();
        }
    }

    /** Upper-cased value of the last response's `X-Lift-Load-Source` header, or `HTTP` when missing. */
    public String getResponseProtocol() {
        return responseProtocol;
    }

    public DataSource newDataSource() {
        // A fresh data source per attempt, closed in that attempt's finally block.
        DataSource source = this.dataSourceFactory.createDataSource();
        if (this.cacheSettings != null && this.cacheSettings.enabled) {
            source = new CountingDataSource(source, this.cacheSettings);
        }
        return source;
    }

    /**
     * Downloads [url] into memory, or into [file] when one is given, refusing anything larger than [maxBytes].
     */
    public LoadedContent downloadSegment(String url, int maxBytes, File file) {
        // Zero or negative limits are rejected before any guard or permit is taken.
        if (maxBytes <= 0) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        Thread thread = Thread.currentThread();
        CancellationGuard cancellationGuard = new CancellationGuard(thread);
        // Registered before waiting for a permit, so close can interrupt a thread blocked in
        // acquire.
        this.operations.add(cancellationGuard);
        boolean permitAcquired = false;
        try {
            try {
                // With two fair permits, a third concurrent load waits here until one of the first
                // two finishes.
                this.connectionPermits.acquire();
                permitAcquired = true;
            } catch (InterruptedException e) {
                /* Without a permit the load still goes ahead unless it was cancelled. */
                Thread.currentThread().interrupt();
                cancellationGuard.checkCancelled();
            }
            if (this.closed) {
                throw new InterruptedIOException("Загрузчик закрыт");
            }
            // Collects every request URL tried during this call and is handed to switchServer on
            // each round.
            LinkedHashSet excluded = new LinkedHashSet();
            while (true) {
                ManifestUrlResolver resolver = this.manifestResolver;
                // Rewritten at the start of every round, so a server switch made by the resolver
                // can change the URL actually requested.
                String requestUrl = resolver != null ? resolver.rewriteUrl(url) : url;
                excluded.add(requestUrl);
                IOException ioException = null;
                // Attempts 0, 1 and 2. Sleeps of 250 ms and 500 ms follow the first two, with no
                // sleep after the third.
                for (int attempt = 0; attempt < 3; attempt++) {
                    cancellationGuard.checkCancelled();
                    if (this.closed) {
                        throw new InterruptedIOException("Загрузчик закрыт");
                    }
                    DataSource dataSource = newDataSource();
                    try {
                        try {
                            cancellationGuard.checkCancelled();
                            Uri uri = Uri.parse(requestUrl);
                            Assertions.checkStateNotNull(uri, "The uri must be set.");
                            // Position 0 with length -1 requests the whole resource. open returns
                            // the length, or -1 when the server does not state it.
                            long length = dataSource.open(new DataSpec(uri, 0L, -1L));
                            cancellationGuard.checkCancelled();
                            // Rejects early on the declared length. The MiB figure uses integer
                            // division, so a limit of 5,000,000 bytes reads as 4 MiB.
                            if (length > maxBytes) {
                                throw new IllegalArgumentException(("Ресурс превышает " + maxBytes / 1024 / 1024 + " MiB").toString());
                            }
                            // With no file the bytes collect in memory; otherwise the file is
                            // truncated and overwritten.
                            ByteArrayOutputStream outputStream = file == null ? new ByteArrayOutputStream() : null;
                            OutputStream out = outputStream;
                            if (outputStream == null) {
                                out = new FileOutputStream(file, false);
                            }
                            long downloaded = 0;
                            try {
                                byte[] buffer = new byte[32768];
                                while (true) {
                                    cancellationGuard.checkCancelled();
                                    int read = dataSource.read(buffer, 0, buffer.length);
                                    // A negative count marks end of input and ends the copy loop.
                                    if (read < 0) {
                                        break;
                                    }
                                    if (read != 0) {
                                        downloaded += read;
                                        // Counts streamed bytes, catching bodies longer than
                                        // declared or with unknown length.
                                        if (downloaded > maxBytes) {
                                            throw new IllegalArgumentException(("Ресурс превышает " + maxBytes / 1024 / 1024 + " MiB").toString());
                                        }
                                        if (file != null) {
                                            /* Keep 512 MiB free in the temp directory beyond this chunk. */
                                            File tempDir = file.getParentFile();
                                            // For a full 32,768-byte chunk, the parent directory
                                            // needs at least 536,903,680 usable bytes.
                                            long needBytes = read + 512L * 1024 * 1024;
                                            if (tempDir.getUsableSpace() < needBytes) {
                                                throw new IllegalStateException("Недостаточно места для временных сегментов (запас 512 MiB)");
                                            }
                                        }
                                        out.write(buffer, 0, read);
                                    }
                                }
                            } catch (Throwable th) {
                                // Closes the stream while keeping the original failure as the one
                                // rethrown.
                                kotlin.io.CloseableKt.closeFinally(out, th);
                                throw th;
                            }
                            out.close();
                            // A known length that was not fully delivered raises EOFException, an
                            // IOException, so the attempt is retried.
                            if (length >= 0 && downloaded < length) {
                                throw new EOFException("Неполный сегмент: " + downloaded + " из " + length + " байт");
                            }
                            cancellationGuard.checkCancelled();
                            Map<String, List<String>> responseHeaders = dataSource.getResponseHeaders();
                            // Copies each header's values into its own list so the returned map
                            // does not share the source's lists.
                            LinkedHashMap headers = new LinkedHashMap(MapsKt.mapCapacity(responseHeaders.size()));
                            for (Map.Entry entry : responseHeaders.entrySet()) {
                                headers.put(entry.getKey(), CollectionsKt.toList((Iterable) entry.getValue()));
                            }
                            Map.Entry sourceEntry = null;
                            Iterator entries = headers.entrySet().iterator();
                            while (entries.hasNext()) {
                                Object next = entries.next();
                                // The header name is matched case-insensitively, and only the
                                // first matching key is used.
                                if (StringsKt.equals((String) ((Map.Entry) next).getKey(), "X-Lift-Load-Source", true)) {
                                    sourceEntry = (Map.Entry) next;
                                    break;
                                }
                            }
                            String loadSource;
                            if (sourceEntry != null) {
                                List list = (List) sourceEntry.getValue();
                                if (list != null) {
                                    String first = (String) CollectionsKt.firstOrNull(list);
                                    if (first != null) {
                                        // Only the first value is kept, upper-cased with the root
                                        // locale, so "p2p" becomes "P2P".
                                        loadSource = first.toUpperCase(Locale.ROOT);
                                    } else {
                                        loadSource = "HTTP";
                                    }
                                } else {
                                    loadSource = "HTTP";
                                }
                            } else {
                                loadSource = "HTTP";
                            }
                            this.responseProtocol = loadSource;
                            // When writing to a file, the returned content carries an empty byte
                            // array.
                            byte[] byteArray = outputStream != null ? outputStream.toByteArray() : null;
                            if (byteArray == null) {
                                byteArray = new byte[0];
                            }
                            Uri responseUri = dataSource.getUri();
                            String contentUrl;
                            // Prefers the data source's final URI, falling back to the URL that
                            // was requested.
                            if (responseUri == null || (contentUrl = responseUri.toString()) == null) {
                                contentUrl = requestUrl;
                            }
                            return new LoadedContent(byteArray, contentUrl, headers);
                        } catch (IOException e) {
                            // Only IOExceptions are retried here. The size and disk-space
                            // exceptions pass to the outer handler and end the call with no retry
                            // or server switch.
                            ioException = e;
                        }
                        cancellationGuard.checkCancelled();
                        /* Server errors and 429 are retried; any other HTTP status goes straight to another server. */
                        if (ioException instanceof InvalidResponseCodeException) {
                            int status = ((InvalidResponseCodeException) ioException).responseCode;
                            // For example, 503 and 429 fall through to another attempt, while 404
                            // breaks out to the server switch. IOExceptions that are not HTTP
                            // status errors are always retried.
                            if ((status < 500 || status >= 600) && status != 429) {
                                break;
                            }
                        }
                    } finally {
                        try {
                            dataSource.close();
                        } catch (Throwable th) {
                            // A failure while closing is handed to AppHelpers.toFailure and not
                            // rethrown, so it cannot replace the attempt's outcome.
                            AppHelpers.toFailure(th);
                        }
                    }
                    // A break for a non-retryable status leaves the loop before this point, so no
                    // sleep follows it.
                    if (attempt < 2) {
                        try {
                            Thread.sleep((attempt + 1) * 250L);
                        } catch (InterruptedException e) {
                            // Restores the interrupt status cleared by sleep; a cancelled load
                            // then stops in checkCancelled, while an uncancelled one goes on to
                            // the next attempt.
                            Thread.currentThread().interrupt();
                            cancellationGuard.checkCancelled();
                        }
                    }
                }
                cancellationGuard.checkCancelled();
                ManifestUrlResolver resolver2 = this.manifestResolver;
                // The callback lets switchServer stop on cancel or close. sneakyThrow carries the
                // checked InterruptedIOException out of the lambda. If there is no resolver or it
                // reports no switch, the last I/O failure is thrown.
                if (resolver2 == null || !resolver2.switchServer(requestUrl, excluded, () -> { try { cancellationGuard.checkCancelled(); } catch (InterruptedIOException e) { throw sneakyThrow(e); } if (this.closed) throw sneakyThrow(new InterruptedIOException("Загрузчик закрыт")); })) {
                    throw (ioException == null ? new IOException("Не удалось получить ресурс") : ioException);
                }
                cancellationGuard.checkCancelled();
            }
        } catch (Throwable th) {
            // Rethrows every failure unchanged, checked or not, without wrapping.
            throw sneakyThrow(th);
        } finally {
            if (permitAcquired) {
                // Released only when actually acquired, so an interrupted wait never adds a
                // permit.
                this.connectionPermits.release();
            }
            synchronized (cancellationGuard) {
                // Marked finished under the same lock cancelOperations uses, so no interrupt can
                // arrive after this block.
                cancellationGuard.flagged = true;
                if (cancellationGuard.cancelled) {
                    // Clears an interrupt left by a cancel, so the thread does not carry it into
                    // later work.
                    Thread.interrupted();
                }
            }
            // Removed last, after the guard is marked finished, so a snapshot taken in
            // cancelOperations skips it.
            operations.remove(cancellationGuard);
        }
    }

    /**
     * Creates the resolver that rewrites request URLs and switches between the manifest's domains and reserve hosts.
     */
    public void configure(Context context, String manifestUrl, List<String> domains, List<String> reserve, String api) {
        Context applicationContext = context.getApplicationContext();
        // Stores the application context rather than the passed context. Replaces any earlier
        // resolver, which loads pick up at their next round.
        this.manifestResolver = new ManifestUrlResolver(applicationContext, manifestUrl, domains, reserve, api);
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original throwable is thrown as is. The
        // return type lets callers write throw sneakyThrow(...) so the compiler sees the path end.
        throw (T) thrown;
    }
}
