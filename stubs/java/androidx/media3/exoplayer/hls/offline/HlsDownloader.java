// Stand-in for media3's HLS module (androidx.media3:media3-exoplayer-hls, not served by a registry here); see README, stubs/java.
package androidx.media3.exoplayer.hls.offline;

import android.net.Uri;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.StreamKey;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.CacheKeyFactory;
import androidx.media3.datasource.cache.CacheWriter;
import androidx.media3.exoplayer.hls.HlsPlaylistReader;
import androidx.media3.exoplayer.offline.Downloader;
import androidx.media3.exoplayer.upstream.ParsingLoadable;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * STAND-IN for media3's HlsDownloader (its module is not served here), built by media3's
 * DefaultDownloaderFactory for HLS requests: it reads the playlist through the cache (so the
 * playlists are cached as read), takes the variants the stream keys name (all when none), and
 * writes each variant's playlist and segments into the cache with CacheWriter, reporting progress
 * by segments. cancel() stops the segment being written; remove() drops every cached playlist and segment.
 */
public final class HlsDownloader implements Downloader {
    private final Uri uri;
    private final List<StreamKey> streamKeys;
    private final CacheDataSource.Factory cacheDataSourceFactory;
    private volatile boolean cancelled;
    @Nullable private volatile CacheWriter activeWriter;

    /** The constructor DefaultDownloaderFactory looks up; the segments are written on the calling thread. */
    public HlsDownloader(MediaItem mediaItem, CacheDataSource.Factory cacheDataSourceFactory, Executor executor) {
        this.uri = mediaItem.localConfiguration.uri;
        this.streamKeys = mediaItem.localConfiguration.streamKeys;
        this.cacheDataSourceFactory = cacheDataSourceFactory;
    }

    @Override
    public void download(@Nullable ProgressListener progressListener) throws IOException, InterruptedException {
        CacheDataSource dataSource = cacheDataSourceFactory.createDataSourceForDownloading();
        List<DataSpec> segments = new ArrayList<>();
        readPlaylists(dataSource, new ArrayList<>(), segments);
        long[] bytesDownloaded = new long[1];
        for (int i = 0; i < segments.size(); i++) {
            float percent = 100f * i / segments.size();
            CacheWriter writer = new CacheWriter(dataSource, segments.get(i), null, (requestLength, bytesCached, newBytesCached) -> {
                bytesDownloaded[0] += newBytesCached;
                if (progressListener != null) progressListener.onProgress(C.LENGTH_UNSET, bytesDownloaded[0], percent);
            });
            activeWriter = writer;
            if (cancelled) throw new InterruptedException();
            writer.cache();
            if (progressListener != null) progressListener.onProgress(C.LENGTH_UNSET, bytesDownloaded[0], 100f * (i + 1) / segments.size());
        }
        activeWriter = null;
    }

    @Override
    public void cancel() {
        cancelled = true;
        CacheWriter writer = activeWriter;
        if (writer != null) writer.cancel();
    }

    @Override
    public void remove() {
        Cache cache = cacheDataSourceFactory.getCache();
        CacheKeyFactory keys = cacheDataSourceFactory.getCacheKeyFactory();
        List<DataSpec> playlists = new ArrayList<>();
        List<DataSpec> segments = new ArrayList<>();
        try {
            readPlaylists(cacheDataSourceFactory.createDataSourceForRemovingDownload(), playlists, segments);
        } catch (IOException e) {
            // What could be read is removed below; the request's own playlist always is.
        }
        if (playlists.isEmpty()) playlists.add(new DataSpec(uri));
        for (DataSpec spec : segments) cache.removeResource(keys.buildCacheKey(spec));
        for (DataSpec spec : playlists) cache.removeResource(keys.buildCacheKey(spec));
    }

    /** Reads the request's playlist and, for a multivariant one, the chosen variants' playlists. */
    private void readPlaylists(CacheDataSource dataSource, List<DataSpec> playlists, List<DataSpec> segments) throws IOException {
        HlsPlaylistReader reader = new HlsPlaylistReader();
        HlsPlaylistReader.Playlist top = ParsingLoadable.load(dataSource, reader, uri, C.DATA_TYPE_MANIFEST);
        playlists.add(new DataSpec(uri));
        List<HlsPlaylistReader.Playlist> media = new ArrayList<>();
        if (top.segments.isEmpty()) {
            for (Uri variant : top.variantsFor(streamKeys)) {
                if (cancelled) throw new InterruptedIOException();
                media.add(ParsingLoadable.load(dataSource, reader, variant, C.DATA_TYPE_MANIFEST));
                playlists.add(new DataSpec(variant));
            }
        } else {
            media.add(top);
        }
        for (HlsPlaylistReader.Playlist playlist : media) {
            for (Uri segment : playlist.segments) segments.add(new DataSpec(segment));
        }
    }
}
