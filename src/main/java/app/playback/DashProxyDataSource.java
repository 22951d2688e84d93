package app.playback;

import android.net.Uri;

import cache.CollectionUtils;
import app.playback3.MultiRoleHolder;

import java.io.ByteArrayOutputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This wraps another data source. With the Dolby server enabled, an http or https .mpd manifest is
 * read in full, rewritten and served from memory. Every other request is passed through to the
 * delegate.
 */
public final class DashProxyDataSource implements androidx.media3.datasource.DataSource {
    public final androidx.media3.datasource.DataSource.Factory factory;
    public final SwitchSupplier config;
    public androidx.media3.datasource.DataSource delegate;
    public final ArrayList listeners;
    public byte[] manifest;
    public int position;
    public Uri uri;

    public DashProxyDataSource(androidx.media3.datasource.DataSource.Factory dataSourceFactory, SwitchSupplier switchSupplier) {
        this.factory = dataSourceFactory;
        this.config = switchSupplier;
        this.listeners = new ArrayList<>();
    }

    @Override
    public final void b(androidx.media3.datasource.TransferListener transferListener) {
        // Listeners are attached to each delegate at open time. One added after open reaches only
        // the next delegate.
        this.listeners.add(transferListener);
    }

    @Override
    public final void close() {
        try {
            androidx.media3.datasource.DataSource dataSource = this.delegate;
            if (dataSource != null) {
                dataSource.close();
            }
        } finally {
            // State is reset in finally, so the next open starts fresh even if closing the
            // delegate throws.
            this.delegate = null;
            this.manifest = null;
            this.uri = null;
            this.position = 0;
        }
    }

    @Override
    public final Map h() {
        Map map;
        // A manifest held in memory is always reported as DASH, whatever headers the source sent.
        if (this.manifest != null) {
            List list = CollectionUtils.listOf("application/dash+xml");
            return kotlin.collections.MapsKt.mapOf(new R3.e_2("Content-Type", list));
        }
        androidx.media3.datasource.DataSource dataSource = this.delegate;
        if (dataSource != null) {
            map = dataSource.h();
        } else {
            map = null;
        }
        // The result is never null; with no delegate headers, kotlin.collections.MapsKt.emptyMap() is returned.
        return map == null ? kotlin.collections.MapsKt.emptyMap() : map;
    }

    @Override
    public final long i(androidx.media3.datasource.DataSpec dataSpec) throws androidx.media3.common.ParserException, InterruptedIOException, UnsupportedEncodingException, l0.k, m0.b_2 {
        boolean z;
        Uri specUri = dataSpec.a;
        this.uri = specUri;
        DolbyServer dolbyServer = this.config.owner.dolbyServer;
        // Requests to the local Dolby server go through a plain HTTP source
        if (dolbyServer != null) {
            if (kotlin.jvm.internal.Intrinsics.areEqual(specUri.getHost(), "127.0.0.1")) {
                ServerSocket serverSocket = dolbyServer.serverSocket;
                if (serverSocket != null && specUri.getPort() == serverSocket.getLocalPort()) {
                    String path = specUri.getPath();
                    z = path != null && kotlin.text.StringsKt.startsWith(path, "/" + dolbyServer.pathToken + "/", false);
                } else {
                    z = false;
                }
            } else {
                z = false;
            }
        } else {
            z = false;
        }
        androidx.media3.datasource.DataSource source;
        if (z) {
            source = new l0.q_2(null, 10000, 60000, false, new MultiRoleHolder(16));
        } else {
            source = this.factory.n();
        }
        this.delegate = source;
        ArrayList listeners = this.listeners;
        int size = listeners.size();
        int index = 0;
        // Listeners are attached before the source is opened so the open itself is reported to
        // them.
        while (index < size) {
            Object listener = listeners.get(index);
            index++;
            source.b((androidx.media3.datasource.TransferListener) listener);
        }
        long openedLength = source.i(dataSpec);
        Uri dashUri2 = source.m();
        if (dashUri2 == null) {
            // Falls back to the request URI when the source reports none.
            dashUri2 = dataSpec.a;
        }
        this.uri = dashUri2;
        // Rewriting is skipped when the server is off or when the request targets the local server
        // itself.
        if (dolbyServer == null || !dolbyServer.enabled || z) {
            return openedLength;
        }
        if (!kotlin.collections.CollectionsKt.contains(kotlin.collections.CollectionsKt.listOf(new String[]{"http", "https"}), dataSpec.a.getScheme())) {
            return openedLength;
        }
        String strPath = dataSpec.a.getPath();
        if (kotlin.text.StringsKt.endsWith(strPath != null ? strPath : "", ".mpd", true)) {
            // Only a manifest read from offset 0 can be rewritten; a nonzero dataSpec.f throws.
            if (dataSpec.f != 0L) {
                throw new IllegalArgumentException("Dolby Server: ranged manifest unsupported");
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] chunk = new byte[32768];
            while (true) {
                int read = source.x(chunk, 0, 32768);
                if (read < 0) {
                    break;
                }
                // The manifest is capped at 4194304 bytes (4 × 1024 × 1024). Exceeding the cap
                // throws before the chunk is written.
                if (stream.size() + read > 4194304) {
                    throw new IllegalArgumentException("DASH too large");
                }
                stream.write(chunk, 0, read);
            }
            byte[] manifestBytes = stream.toByteArray();
            try {
                Uri uri2 = this.uri;
                manifestBytes = CollectionUtils.rewriteManifest(manifestBytes, uri2, dolbyServer);
            } catch (Exception e) {
                if ((e instanceof InterruptedIOException) || Thread.currentThread().isInterrupted()) {
                    throw e;
                }
                String message = e.getMessage();
                dolbyServer.setStatus("исходное аудио: " + (message != null ? kotlin.text.StringsKt.take(message, 140) : null));
            }
            this.manifest = manifestBytes;
            this.position = 0;
            source.close();
            this.delegate = null;
            byte[] bArr = this.manifest;
            // The delegate is closed at this point, so all reads now come from the in-memory copy.
            return bArr.length;
        }
        return openedLength;
    }

    @Override
    public final Uri m() {
        Uri uri = this.uri;
        if (uri == null) {
            androidx.media3.datasource.DataSource dataSource = this.delegate;
            if (dataSource != null) {
                return dataSource.m();
            }
            return null;
        }
        return uri;
    }

    @Override
    public final int x(byte[] buffer, int offset, int length) throws androidx.media3.common.ParserException, UnsupportedEncodingException, l0.k {
        byte[] bArr = this.manifest;
        if (bArr == null) {
            f0.m_2 dataSource = this.delegate;
            return dataSource != null ? dataSource.x(buffer, offset, length) : -1;
        }
        // A zero-length read returns 0 even at the end, before the end-of-data check.
        if (length == 0) {
            return 0;
        }
        int current = this.position;
        if (current >= bArr.length) {
            return -1;
        }
        // Example: a 1000-byte manifest at position 900 with length 4096 copies 100 bytes, and the
        // next read returns -1.
        int count = Math.min(length, bArr.length - current);
        int start = this.position;
        S3.j_2.m0(offset, start, start + count, bArr, buffer);
        this.position += count;
        return count;
    }
}
