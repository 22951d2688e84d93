/*
 * Passes reads through from an upstream source while copying the bytes into cache files through
 * the shared CacheWriter, whose fields this class sets and advances directly. open opens upstream,
 * then gives the writer the request, a per-file size limit and a first file. read writes each
 * upstream chunk and moves to a new file when the current one is full. close closes upstream and
 * then finishes the current file. Before any open, bytesRemaining is zero, so read reports end of
 * input.
 */
package app.datasource;

import android.net.Uri;

import app.datasource.cache.CacheWriter;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;
import app.media.util.MediaUtil;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public final class CacheWritingDataSource implements DataSource {
    public final DataSource upstream;
    public final CacheWriter cacheWriter;

    /**
     * Length reported by upstream open and counted down by read. -1 means the length is unknown
     * and is left as is; 0 makes read return -1 without touching upstream.
     */
    public long bytesRemaining;
    /**
     * True only after an open with a nonzero length, so close finishes a cache file at most once
     * per such open.
     */
    public boolean opened;

    public CacheWritingDataSource(final DataSource upstream, final CacheWriter cacheWriter) {
        // getClass serves as a null check, so a null argument fails here with
        // NullPointerException.
        upstream.getClass();
        this.upstream = upstream;
        cacheWriter.getClass();
        this.cacheWriter = cacheWriter;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        transferListener.getClass();
        this.upstream.addTransferListener(transferListener);
    }

    @Override
    public void close() {
        try {
            try {
                this.upstream.close();
            } finally {
                // Runs even if upstream close throws; if finishing the file then also fails, that
                // exception replaces the upstream one.
                if (this.opened) {
                    this.opened = false;
                    // Only an active cache write has a file to finish.
                    if (this.cacheWriter.dataSpec != null) {
                        try {
                            this.cacheWriter.closeFile();
                        } catch (IOException e) {
                            throw new CacheWriteException(e);
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            // close declares no checked exception, so rethrow lets an IOException from upstream
            // escape unchanged.
            throw rethrow(thrown);
        }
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
        final long length = this.upstream.open(dataSpec);
        this.bytesRemaining = length;
        // A zero-length response returns before opened is set, so no file is opened and close
        // leaves the writer alone.
        if (length == 0L) {
            return 0L;
        } else {
            DataSpec spec = dataSpec;
            // An unbounded request is narrowed to what upstream reported: with length -1 and 5000
            // reported, spec covers bytes 0 to 4999, so the writer sees a known length and the
            // flag-2 skip cannot apply.
            if (dataSpec.length == -1L && length != -1L) {
                spec = dataSpec.subrange(0L, length);
            }

            this.opened = true;
            final CacheWriter cacheWriter = this.cacheWriter;
            // A cache key is required for writing.
            spec.key.getClass();
            final long specLength = spec.length;
            final int flags = spec.flags;
            // Flag 2 skips caching of data with unknown length; flag 4 limits each file to the fragment size.
            if (specLength == -1L && (flags & 2) == 2) {
                // A null dataSpec turns writing off, so read and close pass through without
                // touching any file.
                cacheWriter.dataSpec = null;
            } else {
                cacheWriter.dataSpec = spec;
                // With flag 4 set, each file holds at most fragmentSize bytes; otherwise the limit
                // is Long.MAX_VALUE and one file takes the whole stream.
                cacheWriter.fileSizeLimit = (flags & 4) == 4 ? cacheWriter.fragmentSize : Long.MAX_VALUE;
                cacheWriter.totalBytesWritten = 0L;
                try {
                    cacheWriter.openNextFile(spec);
                } catch (IOException e) {
                    throw new CacheWriteException(e);
                }
            }
            return this.bytesRemaining;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws java.io.IOException {
        try {
            if (this.bytesRemaining == 0L) {
                return -1;
            }
            final int bytesRead = this.upstream.read(buffer, offset, readLength);
            if (bytesRead > 0) {
                final CacheWriter cacheWriter = this.cacheWriter;
                final DataSpec dataSpec = cacheWriter.dataSpec;
                // Upstream bytes are still returned when caching is off; only the copy is skipped.
                if (dataSpec != null) {
                    int written = 0;
                    while (written < bytesRead) {
                        try {
                            // Start a new file once the current one is full.
                            if (cacheWriter.fileBytesWritten == cacheWriter.fileSizeLimit) {
                                cacheWriter.closeFile();
                                cacheWriter.openNextFile(dataSpec);
                            }
                            // The cast stays in int range because the minimum is at most bytesRead
                            // - written. For example, with limit 1000, 900 bytes already in the
                            // file and 250 read, 100 bytes go here and the full file is swapped
                            // for a new one on the next pass.
                            final int chunk = (int) Math.min(bytesRead - written, cacheWriter.fileSizeLimit - cacheWriter.fileBytesWritten);
                            final OutputStream outputStream = cacheWriter.outputStream;
                            final String deviceInfo = MediaUtil.DEVICE_INFO;
                            outputStream.write(buffer, offset + written, chunk);
                            written += chunk;
                            cacheWriter.fileBytesWritten += chunk;
                            cacheWriter.totalBytesWritten += chunk;
                        } catch (IOException e) {
                            // Write and file-switch failures surface as CacheWriteException, while
                            // upstream read errors pass through unwrapped.
                            throw new CacheWriteException(e);
                        }
                    }
                }
                if (this.bytesRemaining != -1L) {
                    this.bytesRemaining -= bytesRead;
                }
            }
            return bytesRead;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
