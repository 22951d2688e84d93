/*
 * Wraps an upstream source and, on open, swaps an http or https request uri for the one
 * ApiClient.signGetUrl returns, then opens upstream with the new request. Other schemes keep the
 * request uri unchanged, and so does any failure while signing. read, headers and uri are answered
 * by upstream. close forwards only when open has been called since the last close.
 */
package app.datasource;

import app.lift.util.AppHelpers;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;
import app.playback.NoBackupSqliteOpenHelperFactory;

import android.content.Context;
import android.net.Uri;

import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;

public final class ProxyDataSource implements DataSource {
    public final DataSource upstream;
    public final NoBackupSqliteOpenHelperFactory config;
    public boolean opened;

    public ProxyDataSource(final DataSource upstream, final NoBackupSqliteOpenHelperFactory config) {
        super();
        this.upstream = upstream;
        this.config = config;
    }

    @Override
    public void addTransferListener(final TransferListener transferListener) {
        transferListener.getClass();
        this.upstream.addTransferListener(transferListener);
    }

    @Override
    public void close() throws java.io.IOException {
        if (this.opened) {
            this.opened = false;
            this.upstream.close();
        }
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return this.upstream.getResponseHeaders();
    }

    @Override
    public Uri getUri() {
        final Uri uri = this.upstream.getUri();
        if (uri == null) {
            return null;
        } else {
            this.config.getClass();
            return uri;
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws java.io.IOException {
        final NoBackupSqliteOpenHelperFactory config = this.config;
        // Kotlin null checks: a null dataSpec or uri throws NullPointerException before any work.
        Intrinsics.checkNotNullParameter(dataSpec, "dataSpec");
        final Context context = config.context;
        Uri uri = dataSpec.uri;
        Object resolved = uri;
        Intrinsics.checkNotNullExpressionValue(resolved, "uri");
        final String rawScheme = uri.getScheme();
        String scheme;
        if (rawScheme != null) {
            // Locale.US keeps the lowercasing independent of the device locale, so HTTPS and Http
            // also match.
            scheme = rawScheme.toLowerCase(Locale.US);
        } else {
            scheme = null;
        }

        // Web addresses are resolved first; on failure the original uri is used.
        if (Intrinsics.areEqual(scheme, "http") || Intrinsics.areEqual(scheme, "https")) {
            Object result;
            try {
                final String uriString = uri.toString();
                Intrinsics.checkNotNullExpressionValue(uriString, "toString(...)");
                // A new ApiClient is built on each open, and signing runs inside open before
                // upstream is contacted.
                result = Uri.parse(new app.api.ApiClient(context).signGetUrl(uriString));
            } catch (Throwable e) {
                // Any Throwable, errors included, becomes a failure value instead of propagating.
                result = AppHelpers.createFailure(e);
            }
            // Only a successful result replaces resolved, which otherwise still holds the original
            // uri.
            if (!(result instanceof Result.Failure)) {
                resolved = result;
            }
            uri = (Uri) resolved;
        }

        // withUri keeps position, length, key and flags and changes only the uri.
        dataSpec = dataSpec.withUri(uri);
        // Set before upstream open, so close still forwards when that open throws.
        this.opened = true;
        return this.upstream.open(dataSpec);
    }

    @Override
    public int read(
            final byte[] buffer, final int offset, final int readLength
    ) throws java.io.IOException {
        return this.upstream.read(buffer, offset, readLength);
    }
}
