// Stand-in for media3's HLS module (androidx.media3:media3-exoplayer-hls, not served by a registry here); see README, stubs/java.
package androidx.media3.exoplayer.hls;

import android.net.Uri;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.source.CompositeMediaSource;
import androidx.media3.exoplayer.source.ConcatenatingMediaSource2;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaPeriod;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.upstream.Allocator;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;
import androidx.media3.exoplayer.upstream.Loader;
import androidx.media3.exoplayer.upstream.ParsingLoadable;
import androidx.media3.extractor.DefaultExtractorsFactory;
import java.io.IOException;

/**
 * STAND-IN for media3's HlsMediaSource (its module is not served here), with the members media3's
 * DefaultMediaSourceFactory uses: it loads the playlist (and, from a multivariant playlist, the
 * first variant or the one the item's stream keys name), then plays the media playlist's segments
 * as one window: a ConcatenatingMediaSource2 of ProgressiveMediaSources, each segment read by
 * media3's own extractors (TsExtractor for MPEG-TS). No adaptive switching, no live playlists.
 */
public final class HlsMediaSource extends CompositeMediaSource<Integer>
        implements Loader.Callback<ParsingLoadable<HlsPlaylistReader.Playlist>> {

    /** What DefaultMediaSourceFactory loads by name for HLS items. */
    public static final class Factory implements MediaSource.Factory {
        private final DataSource.Factory dataSourceFactory;
        @Nullable private DrmSessionManagerProvider drmSessionManagerProvider;
        private LoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        @Override
        public Factory setDrmSessionManagerProvider(DrmSessionManagerProvider drmSessionManagerProvider) {
            this.drmSessionManagerProvider = drmSessionManagerProvider;
            return this;
        }

        @Override
        public Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
            this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
            return this;
        }

        @Override
        public int[] getSupportedTypes() {
            return new int[] {C.CONTENT_TYPE_HLS};
        }

        @Override
        public HlsMediaSource createMediaSource(MediaItem mediaItem) {
            ProgressiveMediaSource.Factory segments = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory())
                    .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy);
            if (drmSessionManagerProvider != null) segments.setDrmSessionManagerProvider(drmSessionManagerProvider);
            return new HlsMediaSource(mediaItem, dataSourceFactory, segments, loadErrorHandlingPolicy);
        }
    }

    private static final int CHILD = 0;
    private final MediaItem mediaItem;
    private final DataSource.Factory dataSourceFactory;
    private final ProgressiveMediaSource.Factory segmentSourceFactory;
    private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
    @Nullable private Loader loader;
    @Nullable private MediaSource segments;

    private HlsMediaSource(MediaItem mediaItem, DataSource.Factory dataSourceFactory,
            ProgressiveMediaSource.Factory segmentSourceFactory, LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
        this.mediaItem = mediaItem;
        this.dataSourceFactory = dataSourceFactory;
        this.segmentSourceFactory = segmentSourceFactory;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
    }

    @Override
    public MediaItem getMediaItem() {
        return mediaItem;
    }

    @Override
    protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
        super.prepareSourceInternal(mediaTransferListener);
        loader = new Loader("HlsMediaSource");
        loadPlaylist(mediaItem.localConfiguration.uri);
    }

    private void loadPlaylist(Uri uri) {
        ParsingLoadable<HlsPlaylistReader.Playlist> loadable = new ParsingLoadable<>(
                dataSourceFactory.createDataSource(), uri, C.DATA_TYPE_MANIFEST, new HlsPlaylistReader());
        loader.startLoading(loadable, this, loadErrorHandlingPolicy.getMinimumLoadableRetryCount(C.DATA_TYPE_MANIFEST));
    }

    @Override
    public void onLoadCompleted(ParsingLoadable<HlsPlaylistReader.Playlist> loadable, long elapsedRealtimeMs, long loadDurationMs) {
        HlsPlaylistReader.Playlist playlist = loadable.getResult();
        if (playlist.segments.isEmpty()) {
            loadPlaylist(playlist.variantsFor(mediaItem.localConfiguration.streamKeys).get(0));
            return;
        }
        ConcatenatingMediaSource2.Builder concatenation = new ConcatenatingMediaSource2.Builder().setMediaItem(mediaItem);
        for (int i = 0; i < playlist.segments.size(); i++) {
            long durationUs = playlist.segmentDurationsUs.get(i);
            concatenation.add(segmentSourceFactory.createMediaSource(MediaItem.fromUri(playlist.segments.get(i))),
                    durationUs == C.TIME_UNSET ? C.TIME_UNSET : Util.usToMs(durationUs));
        }
        segments = concatenation.build();
        prepareChildSource(CHILD, segments);
    }

    @Override
    public void onLoadCanceled(ParsingLoadable<HlsPlaylistReader.Playlist> loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released) {}

    @Override
    public Loader.LoadErrorAction onLoadError(ParsingLoadable<HlsPlaylistReader.Playlist> loadable, long elapsedRealtimeMs,
            long loadDurationMs, IOException error, int errorCount) {
        LoadEventInfo event = new LoadEventInfo(loadable.loadTaskId, loadable.dataSpec, loadable.getUri(),
                loadable.getResponseHeaders(), elapsedRealtimeMs, loadDurationMs, loadable.bytesLoaded());
        long retryDelayMs = loadErrorHandlingPolicy.getRetryDelayMsFor(new LoadErrorHandlingPolicy.LoadErrorInfo(
                event, new MediaLoadData(C.DATA_TYPE_MANIFEST), error, errorCount));
        return retryDelayMs == C.TIME_UNSET ? Loader.DONT_RETRY_FATAL : Loader.createRetryAction(false, retryDelayMs);
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        if (loader != null) loader.maybeThrowError();
        super.maybeThrowSourceInfoRefreshError();
    }

    @Override
    protected void onChildSourceInfoRefreshed(Integer childSourceId, MediaSource mediaSource, Timeline newTimeline) {
        refreshSourceInfo(newTimeline);
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        return segments.createPeriod(id, allocator, startPositionUs);
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        segments.releasePeriod(mediaPeriod);
    }

    @Override
    protected void releaseSourceInternal() {
        super.releaseSourceInternal();
        if (loader != null) {
            loader.release();
            loader = null;
        }
        segments = null;
    }
}
