/*
 * Serves media reads to media3, preferring segment bytes assembled from peers and falling back to
 * a plain upstream source. open chooses the path: it registers the request in the shared
 * TrafficStats, waits for or fetches a VerifiedPayload for segment URLs, and fills any byte ranges
 * peers did not supply over HTTP. It then checks the payload hash and either wraps the bytes in a
 * ByteArrayDataSource or opens the upstream factory's source. The chosen source becomes upstream,
 * which read, getUri and getResponseHeaders delegate to. The source tag and byte counts are
 * exposed as extra response headers, and calls must alternate open and close.
 */
package app.p2p;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import android.net.Uri;
import android.util.Log;

import androidx.media3.datasource.ByteArrayDataSource;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.TransferListener;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NativeP2pDataSource implements DataSource {
    public final P2pProxy p2pManager;
    public final DataSource.Factory upstreamFactory;
    /**
     * Kept so that every source created inside open, including the per-range HTTP sources,
     * receives the listeners registered before it existed.
     */
    public final CopyOnWriteArrayList transferListeners = new CopyOnWriteArrayList();
    public DataSource upstream = null;
    public String sourceTag = null;
    /**
     * p2pBytes and httpBytes feed the X-Lift byte headers; they stay null until open succeeds and
     * are reset by close or by a failed open.
     */
    public Long p2pBytes = null;
    public Long httpBytes = null;
    public boolean opened = false;
    /**
     * Token of this request's TrafficStats row, passed to every stats update; it is 0 when open
     * takes the branch that creates no row.
     */
    public long requestId = 0;

    public NativeP2pDataSource(P2pProxy p2pProxy, DataSource.Factory multiRoleHolder) {
        this.p2pManager = p2pProxy;
        this.upstreamFactory = multiRoleHolder;
    }

    public final void copyListenersTo(DataSource dataSource) {
        Iterator it = this.transferListeners.iterator();
        while (it.hasNext()) {
            dataSource.addTransferListener((TransferListener) it.next());
        }
    }

    @Override
    public final void addTransferListener(TransferListener transferListener) {
        Intrinsics.checkNotNullParameter(transferListener, "transferListener");
        this.transferListeners.add(transferListener);
        DataSource dataSource = this.upstream;
        if (dataSource != null) {
            dataSource.addTransferListener(transferListener);
        }
    }

    @Override
    public final void close() throws IOException {
        // Fields are cleared before the upstream close, so the instance is reset even when that
        // close throws.
        DataSource dataSource = this.upstream;
        this.upstream = null;
        this.sourceTag = null;
        this.p2pBytes = null;
        this.httpBytes = null;
        this.opened = false;
        if (dataSource != null) {
            dataSource.close();
        }
    }

    @Override
    public final Map getResponseHeaders() {
        DataSource dataSource = this.upstream;
        Map responseHeaders = dataSource != null ? dataSource.getResponseHeaders() : null;
        // Upstream headers are copied into a new mutable map, so adding the X-Lift entries never
        // touches the upstream map; with no upstream, only the X-Lift entries set on this instance
        // appear.
        LinkedHashMap mutableMap = new LinkedHashMap(responseHeaders == null ? MapsKt.emptyMap() : responseHeaders);
        String tag = this.sourceTag;
        if (tag != null) {
            mutableMap.put("X-Lift-Load-Source", CollectionsKt.listOf(tag));
        }
        Long p2pByteCount = this.p2pBytes;
        if (p2pByteCount != null) {
            mutableMap.put("X-Lift-P2P-Bytes", CollectionsKt.listOf(String.valueOf(p2pByteCount.longValue())));
        }
        Long httpByteCount = this.httpBytes;
        if (httpByteCount != null) {
            mutableMap.put("X-Lift-HTTP-Bytes", CollectionsKt.listOf(String.valueOf(httpByteCount.longValue())));
        }
        return mutableMap;
    }

    @Override
    public final Uri getUri() {
        DataSource dataSource = this.upstream;
        if (dataSource != null) {
            return dataSource.getUri();
        }
        return null;
    }

    @Override
    public final long open(DataSpec dataSpec) throws IOException {
        DataSource dataSource;
        boolean isSegment;
        SegmentKey keyFor;
        boolean allowed;
        Intrinsics.checkNotNullParameter(dataSpec, "dataSpec");
        // A second open without close fails fast; each failing path below resets opened so a later
        // open can succeed.
        if (this.opened) {
            throw new IllegalStateException("NativeP2pDataSource is already opened");
        }
        this.opened = true;
        this.sourceTag = null;
        this.p2pBytes = null;
        this.httpBytes = null;
        // Only GET requests whose URL parses as a segment key try the peer path; everything else
        // goes straight to upstream.
        if (dataSpec.httpMethod == 1) {
            String uri = dataSpec.uri.toString();
            Intrinsics.checkNotNullExpressionValue(uri, "toString(...)");
            isSegment = SegmentUrls.parseSegmentKey(uri) != null;
        } else {
            isSegment = false;
        }
        String url = dataSpec.uri.toString();
        Intrinsics.checkNotNullExpressionValue(url, "toString(...)");
        TrafficStats trafficStats = this.p2pManager.stats;
        long newRequestId;
        synchronized (trafficStats) {
            if (trafficStats.enabled) {
                // acquires and releases the shared lock before giving up on tracking
                synchronized (SharedStats.INSTANCE) {
                }
                newRequestId = 0L;
            } else {
                // Each tracked request gets the next counter value as its token and a row keyed by
                // its URL; rows are evicted in insertion order until at most 4 remain, so with
                // rows for A, B, C and D, adding E drops A.
                TransferRow transferRow = new TransferRow(trafficStats.requestCounter += 1L, url);
                trafficStats.rows.put(url, transferRow);
                while (trafficStats.rows.size() > 4) {
                    LinkedHashMap rows = trafficStats.rows;
                    Set keys = rows.keySet();
                    Intrinsics.checkNotNullExpressionValue(keys, "<get-keys>(...)");
                    rows.remove(CollectionsKt.first(keys));
                }
                newRequestId = transferRow.token;
            }
        }
        this.requestId = newRequestId;
        VerifiedPayload verifiedPayload = null;
        if (isSegment) {
            try {
                // After startup, a segment whose key passes isPeerAllowed waits for peer delivery
                // with awaitVerified; any other segment, or any segment once the proxy is closed,
                // uses fetchVerified.
                this.p2pManager.awaitStartup(url);
                P2pProxy p2pProxy = this.p2pManager;
                if (!p2pProxy.closed && (keyFor = p2pProxy.toSegmentKey(url)) != null) {
                    allowed = p2pProxy.isPeerAllowed(keyFor);
                } else {
                    allowed = false;
                }
                verifiedPayload = allowed ? this.p2pManager.awaitVerified(url) : this.p2pManager.fetchVerified(url);
            } catch (InterruptedIOException e) {
                this.opened = false;
                throw e;
            } catch (Throwable fetchError) {
                Log.w("NativeP2pDataSource", "P2P fetch failed: ".concat(fetchError.getClass().getSimpleName()));
                verifiedPayload = null;
            }
        }
        if (verifiedPayload != null) {
            byte[] payloadBytes = verifiedPayload.bytes;
            List ranges = (List) verifiedPayload.ranges;
            String expectedHash;
            // A payload is kept only when it names both a hash algorithm and a non-blank expected
            // hash; without them the event is reported as expected_hash_missing and the payload is
            // dropped.
            if (verifiedPayload.hashType != null && (expectedHash = verifiedPayload.expectedHash) != null && !StringsKt.isBlank(expectedHash)) {
                if (!ranges.isEmpty()) {
                    // the missing ranges are loaded over HTTP straight into the payload buffer
                    boolean filled = false;
                    long requestedLength = dataSpec.length;
                    // Ranges can be filled only when the request starts at 0 and asks for the
                    // whole payload or an unset length, because the ranges are offsets into the
                    // full payload. For example, a 1000-byte payload missing 200 to 500 opens a
                    // subrange at position 200 of length 300 and writes its bytes at offsets 200
                    // to 499.
                    if (dataSpec.position == 0L && (requestedLength == -1L || requestedLength == payloadBytes.length)) {
                        filled = true;
                        rangeLoop:
                        for (Iterator it = ranges.iterator(); it.hasNext(); ) {
                            NativeP2pMissingRange nativeP2pMissingRange = (NativeP2pMissingRange) it.next();
                            int start = nativeP2pMissingRange.startByte;
                            int end = nativeP2pMissingRange.endByteExclusive;
                            // An empty or inverted range marks the payload unfilled instead of
                            // issuing a zero-length request.
                            if (end - start <= 0) {
                                filled = false;
                                break;
                            }
                            DataSpec rangeSpec = dataSpec.subrange(start, end - start);
                            DataSource rangeSource = this.upstreamFactory.createDataSource();
                            copyListenersTo(rangeSource);
                            try {
                                rangeSource.open(rangeSpec);
                                int remaining = nativeP2pMissingRange.endByteExclusive - nativeP2pMissingRange.startByte;
                                int offset = start;
                                while (remaining > 0) {
                                    int read = rangeSource.read(payloadBytes, offset, remaining);
                                    // End of input or a zero read before the range is complete
                                    // leaves a gap, so the whole payload is abandoned.
                                    if (read <= 0) {
                                        try {
                                            rangeSource.close();
                                        } catch (Throwable closeError) {
                                            ResultKt.createFailure(closeError);
                                        }
                                        filled = false;
                                        break rangeLoop;
                                    }
                                    this.p2pManager.stats.addHttpBytes(read, this.requestId);
                                    offset += read;
                                    remaining -= read;
                                }
                            } catch (Throwable rangeError) {
                                try {
                                    Log.w("NativeP2pDataSource", "HTTP range fallback failed start=" + start + " end=" + nativeP2pMissingRange.endByteExclusive, rangeError);
                                } catch (Throwable logError) {
                                    try {
                                        rangeSource.close();
                                    } catch (Throwable closeError) {
                                        ResultKt.createFailure(closeError);
                                    }
                                    throw logError;
                                }
                                try {
                                    rangeSource.close();
                                } catch (Throwable closeError) {
                                    ResultKt.createFailure(closeError);
                                }
                                filled = false;
                                break;
                            }
                            try {
                                rangeSource.close();
                            } catch (Throwable closeError) {
                                ResultKt.createFailure(closeError);
                            }
                        }
                    }
                    // An unfilled payload is dropped, and the request continues to the plain
                    // upstream path below.
                    if (!filled) {
                        verifiedPayload = null;
                    }
                }
            } else {
                this.p2pManager.reportEvent(url, payloadBytes.length, verifiedPayload.p2pBytes, ranges.size(), "expected_hash_missing", "unavailable");
                verifiedPayload = null;
            }
        }
        if (verifiedPayload != null) {
            this.p2pManager.stats.setPhase(this.requestId, "Проверка хеша");
        }
        Object hashResult;
        if (verifiedPayload != null) {
            try {
                // hashResult holds a Boolean for a finished check, or a Result failure when
                // hashing threw, for example when the digest algorithm is unavailable; it is null
                // without a payload.
                hashResult = Boolean.valueOf(verifiedPayload.verifyHash());
            } catch (Throwable hashError) {
                hashResult = ResultKt.createFailure(hashError);
            }
        } else {
            hashResult = null;
        }
        // Only an explicit true counts as a match; a failure and false both leave hashMatches
        // false, but they are reported differently below.
        final boolean hashMatches = hashResult != null && Intrinsics.areEqual(hashResult instanceof Result.Failure ? null : hashResult, Boolean.TRUE);
        if (verifiedPayload != null && hashResult instanceof Result.Failure) {
            this.p2pManager.reportEvent(url, verifiedPayload.bytes.length, verifiedPayload.p2pBytes, ((List) verifiedPayload.ranges).size(), "hash_calculation_failed", verifiedPayload.sourceLabel);
        }
        if (verifiedPayload != null && hashResult != null && Intrinsics.areEqual(hashResult instanceof Result.Failure ? null : hashResult, Boolean.FALSE)) {
            P2pProxy p2pProxy = this.p2pManager;
            String mismatchUrl = dataSpec.uri.toString();
            Intrinsics.checkNotNullExpressionValue(mismatchUrl, "toString(...)");
            int payloadLength = verifiedPayload.bytes.length;
            long p2pBytes = verifiedPayload.p2pBytes;
            int rangeCount = ((List) verifiedPayload.ranges).size();
            String sourceLabel = verifiedPayload.sourceLabel;
            String segmentId = p2pProxy.queue.sessionIdFor(mismatchUrl);
            // A mismatch is reported asynchronously on the proxy's IO scope, with the session id
            // taken from the queue, so open does not wait for the report.
            BuildersKt.launch(P2pProxy.ioScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new HashMismatchReport(p2pProxy, mismatchUrl, sourceLabel, payloadLength, p2pBytes, rangeCount, segmentId, null));
        }
        if (verifiedPayload != null) {
            byte[] payload = verifiedPayload.bytes;
            if (payload.length != 0 && hashMatches) {
                boolean inBounds = true;
                long position = dataSpec.position;
                // Peer bytes are served only when the requested window lies inside the payload.
                // For example, with 1000 bytes, position 900 and length 200 exceed the 100 bytes
                // left, so the request goes to HTTP, while position 900 with an unset length is
                // accepted.
                if (position >= 0 && position <= payload.length) {
                    long length = dataSpec.length;
                    if (length != -1 && (length < 0 || length > payload.length || length > ((long) payload.length) - position)) {
                        inBounds = false;
                    }
                } else {
                    inBounds = false;
                }
                if (inBounds) {
                    ByteArrayDataSource byteArrayDataSource = new ByteArrayDataSource(payload);
                    copyListenersTo(byteArrayDataSource);
                    try {
                        long openedLength = byteArrayDataSource.open(dataSpec);
                        // Peer bytes are counted once here for the whole payload; read adds
                        // nothing for this source.
                        this.p2pManager.stats.addP2pBytes(this.requestId, verifiedPayload.bytes.length, verifiedPayload.p2pBytes);
                        this.upstream = byteArrayDataSource;
                        // hybrid means some ranges came over HTTP; httpBytes is then the payload
                        // length minus the peer byte count.
                        this.sourceTag = ((List) verifiedPayload.ranges).isEmpty() ? "p2p" : "hybrid";
                        this.p2pBytes = verifiedPayload.p2pBytes;
                        this.httpBytes = Long.valueOf(verifiedPayload.bytes.length - verifiedPayload.p2pBytes);
                        return openedLength;
                    } catch (Throwable openError) {
                        try {
                            byteArrayDataSource.close();
                        } catch (Throwable closeError) {
                            ResultKt.createFailure(closeError);
                        }
                        Log.w("NativeP2pDataSource", "Unable to open P2P bytes, using CDN", openError);
                    }
                }
            }
        }
        dataSource = this.upstreamFactory.createDataSource();
        copyListenersTo(dataSource);
        P2pProxy p2pProxy5 = this.p2pManager;
        // Total bytes are zeroed before the upstream open and replaced with the length open
        // returns, which can be C.LENGTH_UNSET when the length is unknown.
        p2pProxy5.stats.setTotalBytes(this.requestId, 0L);
        try {
            long openedLength = dataSource.open(dataSpec);
            p2pProxy5.stats.setTotalBytes(this.requestId, openedLength);
            this.upstream = dataSource;
            this.sourceTag = "http";
            // For HTTP the peer byte count is 0 and httpBytes stays null, so the X-Lift-HTTP-Bytes
            // header is omitted while X-Lift-P2P-Bytes reads 0.
            this.p2pBytes = 0L;
            this.httpBytes = null;
            return openedLength;
        } catch (Throwable openError) {
            try {
                dataSource.close();
            } catch (Throwable closeError) {
                ResultKt.createFailure(closeError);
            }
            // A failed upstream open resets every field, including opened; IOExceptions are
            // rethrown as they are, and anything else is wrapped in one.
            p2pProxy5.stats.setPhase(this.requestId, "Ошибка CDN");
            this.upstream = null;
            this.sourceTag = null;
            this.p2pBytes = null;
            this.httpBytes = null;
            this.opened = false;
            if (openError instanceof IOException) {
                throw ((IOException) openError);
            }
            throw new IOException("Unable to open upstream DataSource", openError);
        }
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        DataSource dataSource = this.upstream;
        if (dataSource != null) {
            // Only the HTTP path counts bytes per read, since peer bytes were counted at open; end
            // of input (-1) updates the request's phase label.
            int read = dataSource.read(buffer, offset, length);
            if (Intrinsics.areEqual(this.sourceTag, "http")) {
                if (read > 0) {
                    this.p2pManager.stats.addHttpBytes(read, this.requestId);
                } else if (read == -1) {
                    this.p2pManager.stats.setPhase(this.requestId, "Готово");
                }
            }
            return read;
        }
        // Reading before a successful open, or after close, throws an IOException.
        throw new IOException("NativeP2pDataSource is not opened");
    }
}
