/*
 * Media3 data source that streams one byte range from a single configured server over HTTP with
 * OkHttp. open checks that the URL belongs to that server, adds Basic auth and a Range header,
 * validates the response and records how many bytes may still be read. read counts that number
 * down and reports end of input at zero or when the body ends. close releases the stream, response
 * and call and resets every field, so the same instance can be opened again. The opened flag pairs
 * open with close, so listeners get each transferStarted matched by one transferEnded.
 */
package app.nordavio;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public final class NordaVioDataSource extends androidx.media3.datasource.BaseDataSource {
    public final ServerEntry server;
    public final okhttp3.OkHttpClient client;
    public okhttp3.Call connection;
    public okhttp3.Response response;
    public InputStream stream;

    public Uri uri;
    /**
     * -1 means the length is unknown; otherwise this is the number of bytes read may still return,
     * counted down to 0.
     */
    public long bytesRemaining;
    public boolean opened;

    public NordaVioDataSource(ServerEntry entry) {
        // Marks this source as network-backed for the transfer listeners managed by
        // BaseDataSource.
        super(true);
        this.server = entry;
        okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(10L, unit);
        builder.readTimeout(65L, unit);
        // With redirects off, a 3xx response reaches open itself and is rejected there instead of
        // being followed to another address.
        builder.followRedirects(false);
        builder.followSslRedirects(false);
        this.client = new okhttp3.OkHttpClient(builder);
        this.bytesRemaining = -1L;
    }

    @Override
    public long open(androidx.media3.datasource.DataSpec dataSpec) {
        try {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dataSpec, "dataSpec");
            // A second open without close in between is refused; close clears the flag.
            if (this.opened) {
                throw new IllegalStateException("NordaVio stream already open");
            }
            Uri rawUri = dataSpec.uri;
            String uriString = rawUri.toString();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uriString, "toString(...)");
            // The host check runs before any request is built, so the Authorization header is only
            // attached to URLs that isUrlForServer accepts.
            if (!app.torrent.TorrentPlaybackUtils.isUrlForServer(uriString, this.server)) {
                throw new IllegalArgumentException("Unexpected NordaVio stream URL");
            }
            transferInitializing(dataSpec);
            okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
            String uriString2 = rawUri.toString();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uriString2, "toString(...)");
            requestBuilder.url(uriString2);
            if (this.server.authEnabled) {
                String credentials = this.server.username;
                String password = this.server.password;
                requestBuilder.header("Authorization", okhttp3.Credentials.basic(credentials, password));
            }
            // Position 100 with length 50 gives "bytes=100-149", and position 100 with unknown
            // length gives "bytes=100-". Position 0 with unknown length sends no Range header.
            boolean rangeRequest = dataSpec.position > 0 || dataSpec.length != -1;
            if (rangeRequest) {
                StringBuilder range = new StringBuilder("bytes=");
                range.append(dataSpec.position);
                range.append('-');
                if (dataSpec.length != -1) {
                    range.append((dataSpec.position + dataSpec.length) - 1);
                }
                String rangeText = range.toString();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(rangeText, "toString(...)");
                requestBuilder.header("Range", rangeText);
            }
            okhttp3.Request request = requestBuilder.build();
            try {
                okhttp3.Call call = this.client.newCall(request);
                this.connection = call;
                this.response = call.execute();
                int responseCode = this.response.code();
                // Checked in this order: auth failures first, then redirects, then any other
                // non-2xx status.
                if (responseCode == 401 || responseCode == 403) {
                    throw new IOException("NordaVio: неверный логин или пароль");
                }
                if (300 <= responseCode && responseCode < 400) {
                    throw new IOException("NordaVio: перенаправление потока запрещено");
                }
                if (!this.response.isSuccessful()) {
                    throw new IOException("NordaVio: HTTP " + responseCode);
                }
                // A 200 to a request starting past byte 0 would carry the file from its start, so
                // only 206 is accepted. A request from 0 with a set length still accepts 200.
                if (dataSpec.position > 0 && responseCode != 206) {
                    throw new IOException("NordaVio не поддерживает HTTP Range");
                }
                okhttp3.ResponseBody body = this.response.body();
                if (body == null) {
                    throw new IOException("NordaVio: пустой ответ");
                }
                this.stream = body.source().inputStream();
                // The requested length wins. Otherwise Content-Length is used, which OkHttp
                // reports as -1 when the server gives none, and that ends as -1 below.
                long contentLength = dataSpec.length != -1 ? dataSpec.length : body.contentLength();
                Long contentLengthOrNull;
                if (dataSpec.length == -1 && contentLength < 0) {
                    contentLengthOrNull = null;
                } else {
                    contentLengthOrNull = contentLength;
                }
                this.bytesRemaining = contentLengthOrNull != null ? contentLengthOrNull : -1L;
                this.uri = rawUri;
                // Set only after every check passes, so the close in the catch below fires no
                // transferEnded for an open that never started.
                this.opened = true;
                transferStarted(dataSpec);
                return this.bytesRemaining;
            } catch (Exception exception) {
                // Releases the response and call on any failure before the exception leaves open.
                close();
                throw exception;
            }
        } catch (Throwable throwable) {
            // Rethrows checked exceptions such as IOException unchanged, without declaring them.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public Uri getUri() {
        return this.uri;
    }

    @Override
    public Map getResponseHeaders() {
        okhttp3.Response response = this.response;
        if (response == null) {
            return kotlin.collections.MapsKt.emptyMap();
        }
        okhttp3.Headers headers = response.headers();
        if (headers == null) {
            return kotlin.collections.MapsKt.emptyMap();
        } else {
            // Names are lowercased and the map also ignores case, so "Content-Type" and
            // "content-type" share one list that holds values in the order they arrived.
            Comparator comparator = String.CASE_INSENSITIVE_ORDER;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(comparator, "CASE_INSENSITIVE_ORDER");
            TreeMap headerMap = new TreeMap(comparator);
            int size = headers.size();
            for (int i = 0; i < size; i++) {
                String name = headers.name(i);
                Locale locale = Locale.US;
                String lowercase = name.toLowerCase(locale);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowercase, "this as java.lang.String).toLowerCase(locale)");
                List values = (List) headerMap.get(lowercase);
                if (values == null) {
                    values = new ArrayList(2);
                    headerMap.put(lowercase, values);
                }
                values.add(headers.value(i));
            }
            return headerMap;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        try {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(buffer, "buffer");
            // A zero-length read returns 0 before the end-of-data and open-state checks.
            if (length == 0) {
                return 0;
            }
            if (this.bytesRemaining == 0) {
                return -1;
            }
            InputStream inputStream = this.stream;
            if (inputStream == null) {
                throw new IOException("NordaVio stream is not open");
            }
            // Caps the read at the bytes left: with 10 remaining and length 4096 it asks for 10.
            // The cast cannot overflow because the minimum is at most length.
            int bytesToRead = this.bytesRemaining == -1 ? length : (int) Math.min(length, this.bytesRemaining);
            int bytesRead = inputStream.read(buffer, offset, bytesToRead);
            // A body that ends early returns -1 even while bytesRemaining is still above zero.
            if (bytesRead == -1) {
                return -1;
            }
            if (this.bytesRemaining != -1) {
                this.bytesRemaining -= bytesRead;
            }
            bytesTransferred(bytesRead);
            return bytesRead;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void close() {
        // Can run repeatedly and after a failed open; every resource is null-checked, released and
        // then cleared.
        InputStream inputStream = this.stream;
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignored) {}
        }
        this.stream = null;
        if (this.response != null) {
            this.response.close();
        }
        this.response = null;
        if (this.connection != null) {
            // Cancels the underlying call, so a request still in progress is abandoned.
            this.connection.cancel();
        }
        this.connection = null;
        this.uri = null;
        this.bytesRemaining = -1L;
        // Only a source that open fully started reports transferEnded, and only once per open.
        if (this.opened) {
            this.opened = false;
            transferEnded();
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
