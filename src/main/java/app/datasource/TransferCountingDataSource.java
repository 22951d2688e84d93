/*
 * Forwards all calls to upstream while counting bytes read. On each open it also saves the uri and
 * response headers of that request. bytesTransferred is never reset, so it sums across opens.
 * getUri and getResponseHeaders query upstream directly, so the saved values are reachable only
 * through their public fields.
 */
package app.datasource;

import android.net.Uri;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class TransferCountingDataSource implements DataSource {
    public final DataSource upstream;
    public long bytesTransferred;
    public Uri uri;
    public Map<String, List<String>> responseHeaders;

    public TransferCountingDataSource(final DataSource upstream) {
        upstream.getClass();
        this.upstream = upstream;
        // Non-null defaults so the fields are usable before the first open.
        this.uri = Uri.EMPTY;
        this.responseHeaders = Collections.emptyMap();
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        transferListener.getClass();
        this.upstream.addTransferListener(transferListener);
    }

    @Override
    public void close() throws java.io.IOException {
        this.upstream.close();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return this.upstream.getResponseHeaders();
    }

    @Override
    public Uri getUri() {
        return this.upstream.getUri();
    }

    @Override
    public long open(final DataSpec dataSpec) throws java.io.IOException {
        this.uri = dataSpec.uri;
        // Cleared so headers from the previous request never carry over.
        this.responseHeaders = Collections.emptyMap();

        long length;
        try {
            // The finally block updates uri and headers even when this open throws, so a failed
            // request's details are still recorded.
            length = this.upstream.open(dataSpec);
        } finally {
            // Keep the requested uri when the upstream reports none.
            final Uri upstreamUri = this.upstream.getUri();
            if (upstreamUri != null) {
                this.uri = upstreamUri;
            }
            this.responseHeaders = this.upstream.getResponseHeaders();
        }

        return length;
    }

    @Override
    public int read(final byte[] buffer, final int offset, final int readLength) throws java.io.IOException {
        final int bytesRead = this.upstream.read(buffer, offset, readLength);
        // -1 marks end of input and adds nothing; a read of 0 leaves the total as is.
        if (bytesRead != -1) {
            this.bytesTransferred += bytesRead;
        }

        return bytesRead;
    }
}
