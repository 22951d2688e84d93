/*
 * Passes every DataSource call through to an upstream source while counting the bytes read and the
 * time since open, then reports a fully read transfer to StatsReporter.measure on close. Each open
 * resets the counters, and each read adds to them and marks end of input or failure. Close clears
 * opened before closing upstream, so one instance handles one open-read-close cycle at a time.
 */
package app.playback;

import android.net.Uri;
import android.os.SystemClock;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;
import app.lift.util.AppHelpers;
import kotlin.Unit;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class CountingDataSource implements DataSource {
    public final StatsReporter reporter;
    public final DataSource upstream;

    public String url = "";
    public long bytesRead = 0;
    public long openedAtMs = 0;
    /**
     * Stays -1 until an open succeeds; a negative length means only an end-of-input read counts as
     * complete.
     */
    public long contentLength = -1;
    public boolean opened = false;
    public boolean reachedEnd = false;
    public boolean failed = false;

    public CountingDataSource(DataSource upstream, StatsReporter reporter) {
        this.upstream = upstream;
        this.reporter = reporter;
    }

    @Override public void addTransferListener(TransferListener listener) {
        upstream.addTransferListener(listener);
    }

    @Override public Uri getUri() { return upstream.getUri(); }

    @Override public Map<String, List<String>> getResponseHeaders() { return upstream.getResponseHeaders(); }

    @Override public long open(DataSpec dataSpec) throws IOException {
        url = dataSpec.uri.toString();
        bytesRead = 0; reachedEnd = false; failed = false; opened = false;
        // Stamped before the upstream open, so the reported time covers connecting as well as
        // reading.
        openedAtMs = SystemClock.elapsedRealtime();
        try {
            contentLength = upstream.open(dataSpec);
            opened = true;
            return contentLength;
        } catch (Exception e) {
            failed = true;
            throw e;
        }
    }

    @Override public int read(byte[] b, int off, int len) throws IOException {
        try {
            int n = upstream.read(b, off, len);
            // A negative result means end of input and is not added to bytesRead.
            if (n < 0) { reachedEnd = true; return n; }
            bytesRead += n;
            return n;
        } catch (Exception e) { failed = true; throw e; }
    }

    @Override public void close() throws IOException {
        try {
            // Only a segment that was read completely is reported; reporting errors are swallowed
            if (opened && !failed && bytesRead > 0
                    && (reachedEnd || (contentLength >= 0 && bytesRead >= contentLength))) {
                Object result;
                try {
                    // Headers are read here, before upstream.close in the finally block. Elapsed
                    // runs from open to close: opened at 10000 ms and closed at 10450 ms reports
                    // 450.
                    StatsReporter.measure(reporter, url, upstream.getResponseHeaders(),
                            bytesRead, SystemClock.elapsedRealtime() - openedAtMs);
                    result = Unit.INSTANCE;
                } catch (Throwable e) {
                    result = AppHelpers.createFailure(e);
                }
            }
        } finally {
            // Clearing opened means a second close reports nothing; the upstream is closed whether
            // or not a report was made.
            opened = false;
            upstream.close();
        }
    }
}
