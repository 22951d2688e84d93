/*
 * Wraps another media3 DataSource and, when a Dolby server is configured and enabled, replaces
 * DASH manifests with a rewritten copy held in memory. open first picks the delegate: a
 * DefaultHttpDataSource for requests aimed at the local Dolby server, otherwise one from the
 * injected factory. It then copies the stored transfer listeners onto that delegate and opens it.
 * For an http or https request whose path ends in .mpd, it reads the whole body, passes it through
 * CollectionUtils.rewriteManifest, closes the delegate and serves later reads from the byte array.
 * The fields delegate, manifest, position and uri are shared by open, read, getUri and
 * getResponseHeaders, and close resets them.
 */
package app.playback;

import android.net.Uri;
import app.cache.util.CollectionUtils;


import java.io.ByteArrayOutputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DashProxyDataSource implements androidx.media3.datasource.DataSource {
    public final androidx.media3.datasource.DataSource.Factory factory;
    public final SwitchSupplier config;
    public androidx.media3.datasource.DataSource delegate;
    /**
     * Listeners are only copied onto a delegate inside open, so one added after open reaches the
     * next delegate, not the current one.
     */
    public final ArrayList listeners;
    /**
     * When non-null, the delegate has already been closed and read serves these bytes from
     * position instead.
     */
    public byte[] manifest;
    public int position;
    /**
     * Holds the request URI during open and is then replaced by the delegate's URI after opening,
     * which may differ from the requested one.
     */
    public Uri uri;

    public DashProxyDataSource(androidx.media3.datasource.DataSource.Factory dataSourceFactory, SwitchSupplier switchSupplier) {
        this.factory = dataSourceFactory;
        this.config = switchSupplier;
        this.listeners = new ArrayList<>();
    }

    @Override
    public final void addTransferListener(androidx.media3.datasource.TransferListener transferListener) {
        this.listeners.add(transferListener);
    }

    @Override
    public final void close() throws java.io.IOException {
        // The finally block resets state even if the delegate's close throws, so the next open
        // starts with no buffered manifest and position 0.
        try {
            androidx.media3.datasource.DataSource dataSource = this.delegate;
            if (dataSource != null) {
                dataSource.close();
            }
        } finally {
            this.delegate = null;
            this.manifest = null;
            this.uri = null;
            this.position = 0;
        }
    }

    @Override
    public final Map getResponseHeaders() {
        Map map;
        // A buffered manifest has no live delegate, so its Content-Type header is built here
        // instead.
        if (this.manifest != null) {
            List list = java.util.Collections.singletonList("application/dash+xml");
            return kotlin.collections.MapsKt.mapOf(new kotlin.Pair("Content-Type", list));
        }
        androidx.media3.datasource.DataSource dataSource = this.delegate;
        if (dataSource != null) {
            map = dataSource.getResponseHeaders();
        } else {
            map = null;
        }
        // The result is never null; with no delegate headers, kotlin.collections.MapsKt.emptyMap() is returned.
        return map == null ? kotlin.collections.MapsKt.emptyMap() : map;
    }

    @Override
    public final long open(androidx.media3.datasource.DataSpec dataSpec) throws java.io.IOException {
        boolean z;
        Uri specUri = dataSpec.uri;
        this.uri = specUri;
        DolbyServer dolbyServer = this.config.$this_owner.dolbyServer;
        // Requests to the local Dolby server go through a plain HTTP source
        if (dolbyServer != null) {
            if (kotlin.jvm.internal.Intrinsics.areEqual(specUri.getHost(), "127.0.0.1")) {
                ServerSocket serverSocket = dolbyServer.serverSocket;
                if (serverSocket != null && specUri.getPort() == serverSocket.getLocalPort()) {
                    String path = specUri.getPath();
                    // For example, with pathToken "abc", the path "/abc/seg.m4s" matches but
                    // "/abcd/seg.m4s" and "/abc" do not.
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
            // The timeouts are 10 seconds to connect and 60 seconds per read.
            source = new androidx.media3.datasource.DefaultHttpDataSource.Factory().setConnectTimeoutMs(10000).setReadTimeoutMs(60000).createDataSource();
        } else {
            source = this.factory.createDataSource();
        }
        this.delegate = source;
        // Listeners are attached before source.open so they see this transfer from its start.
        ArrayList listeners = this.listeners;
        int size = listeners.size();
        int index = 0;
        while (index < size) {
            Object listener = listeners.get(index);
            index++;
            source.addTransferListener((androidx.media3.datasource.TransferListener) listener);
        }
        long openedLength = source.open(dataSpec);
        Uri dashUri2 = source.getUri();
        if (dashUri2 == null) {
            dashUri2 = dataSpec.uri;
        }
        this.uri = dashUri2;
        // Rewriting is skipped when there is no server, when it is disabled, or when the request
        // targets the server itself.
        if (dolbyServer == null || !dolbyServer.enabled || z) {
            return openedLength;
        }
        if (!kotlin.collections.CollectionsKt.contains(kotlin.collections.CollectionsKt.listOf(new String[]{"http", "https"}), dataSpec.uri.getScheme())) {
            return openedLength;
        }
        String strPath = dataSpec.uri.getPath();
        // The suffix test ignores case, so ".MPD" matches, and a null path counts as empty and
        // never matches.
        if (kotlin.text.StringsKt.endsWith(strPath != null ? strPath : "", ".mpd", true)) {
            // Only a manifest read from offset 0 can be rewritten; a nonzero position throws.
            if (dataSpec.position != 0L) {
                throw new IllegalArgumentException("Dolby Server: ranged manifest unsupported");
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] chunk = new byte[32768];
            while (true) {
                int read = source.read(chunk, 0, 32768);
                if (read < 0) {
                    break;
                }
                // The check comes before the write, so the buffer never exceeds 4 MiB; with
                // 4,190,000 bytes held, a further full 32768-byte chunk makes 4,222,768 and
                // throws.
                if (stream.size() + read > 4194304) {
                    throw new IllegalArgumentException("DASH too large");
                }
                stream.write(chunk, 0, read);
            }
            byte[] manifestBytes = stream.toByteArray();
            try {
                Uri uri2 = this.uri;
                // If rewriting throws, manifestBytes still holds the bytes as read, so the
                // manifest is served unchanged.
                manifestBytes = CollectionUtils.rewriteManifest(manifestBytes, uri2, dolbyServer);
            } catch (Exception e) {
                // Interruption is rethrown so a cancelled load stops; any other error only updates
                // the server status with its message cut to 140 characters.
                if ((e instanceof InterruptedIOException) || Thread.currentThread().isInterrupted()) {
                    throw e;
                }
                String message = e.getMessage();
                dolbyServer.setStatus("исходное аудио: " + (message != null ? kotlin.text.StringsKt.take(message, 140) : null));
            }
            // The returned length is the buffer size, not the length reported by the delegate,
            // since the rewritten manifest can differ in size.
            this.manifest = manifestBytes;
            this.position = 0;
            source.close();
            this.delegate = null;
            byte[] bArr = this.manifest;
            return bArr.length;
        }
        return openedLength;
    }

    @Override
    public final Uri getUri() {
        // The stored URI wins; the delegate is asked only when none is stored.
        Uri uri = this.uri;
        if (uri == null) {
            androidx.media3.datasource.DataSource dataSource = this.delegate;
            if (dataSource != null) {
                return dataSource.getUri();
            }
            return null;
        }
        return uri;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws java.io.IOException {
        byte[] bArr = this.manifest;
        if (bArr == null) {
            androidx.media3.datasource.DataSource dataSource = this.delegate;
            return dataSource != null ? dataSource.read(buffer, offset, length) : -1;
        }
        // A zero-length request returns 0 before the end-of-data check, as the DataSource contract
        // requires.
        if (length == 0) {
            return 0;
        }
        int current = this.position;
        if (current >= bArr.length) {
            return -1;
        }
        // For example, with a 100-byte manifest at position 96 and length 10, count is 4, position
        // becomes 100, and the next read returns -1.
        int count = Math.min(length, bArr.length - current);
        int start = this.position;
        kotlin.collections.ArraysKt.copyInto(bArr, buffer, offset, start, start + count);
        this.position += count;
        return count;
    }
}
