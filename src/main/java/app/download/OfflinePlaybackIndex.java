package app.download;

import android.content.Context;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.offline.Download;
import app.offline.DownloadKeysKt;
import app.playback.NativePlaybackOpenRequest;
import app.playback.OfflineSource;
import app.playback.PlaybackEntry;
import app.playback.PlaybackFeatures;
import app.playback.PlaybackSession;
import app.playback.PlayerCallback;
import app.playback.PreparedPlayback;
import app.playback.SourceType;
import app.playback.VideoCodec;
import java.io.IOException;
import java.util.Locale;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/**
 * The native players' offline hook (PlayerFeatureHooks.offlineHook): the completed download of the
 * requested title, if this device has one, as a prepared playback that plays the stored copy.
 * The download is found under the ids DownloadRepository gives it ("episode:..." for an episode,
 * "movie:<playlist>" otherwise); null when there is none or it is not complete, so the title is
 * resolved online.
 */
public final class OfflinePlaybackIndex implements PlayerCallback {
    public final Context appContext;

    public OfflinePlaybackIndex(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /** Looked up on the IO dispatcher (the download index is a database). */
    @Override
    public Object onResult(NativePlaybackOpenRequest request, Continuation continuation) {
        return BuildersKt.withContext(Dispatchers.getIO(), (scope, cont) -> find(request), continuation);
    }

    public PreparedPlayback find(NativePlaybackOpenRequest request) {
        int playlistId = request.playlistId;
        if (playlistId <= 0) {
            return null;
        }
        Integer season = request.startSeason;
        String episode = request.startEpisode != null ? kotlin.text.StringsKt.trim(request.startEpisode).toString() : "";
        boolean isSeries = season != null && season.intValue() > 0 && !episode.isEmpty();
        String downloadId = isSeries ? DownloadKeysKt.episodeDownloadKey(episode, playlistId, season.intValue()) : "movie:" + playlistId;
        Download download;
        try {
            download = DownloadRuntime.getDownloadManager(appContext).getDownloadIndex().getDownload(downloadId);
        } catch (IOException e) {
            return null;
        }
        if (download == null || download.state != Download.STATE_COMPLETED) {
            return null;
        }
        DownloadMetadata metadata = MetadataJson.parsePlaylist(download.request.data);
        MediaItem mediaItem = download.request.toMediaItem();
        String title = null;
        VideoCodec codec = VideoCodec.H264;
        String quality = null;
        String audioTitle = null;
        Integer audioTrack = null;
        if (metadata != null) {
            title = metadata.episodeTitle != null && isSeries ? metadata.episodeTitle : metadata.title;
            quality = metadata.quality;
            audioTitle = metadata.audioTitle;
            audioTrack = metadata.audioTrack;
            // The codec is stored lowercase (av1, vp9, h264).
            for (VideoCodec candidate : VideoCodec.values()) {
                if (candidate.name().toLowerCase(Locale.US).equals(metadata.codec)) {
                    codec = candidate;
                }
            }
        }
        PlaybackSession session = new PlaybackSession(playlistId, isSeries ? "series" : "movie", isSeries ? season : null, isSeries ? episode : null,
                audioTitle, audioTrack, null, false, SourceType.OFFLINE, true, downloadId, quality, 0);
        PlaybackEntry entry = new PlaybackEntry(session, codec, null, null, CollectionsKt.emptyList(), null, title,
                CollectionsKt.emptyList(), CollectionsKt.emptyList());
        return new PreparedPlayback(session, new OfflineSource(downloadId, mediaItem.mediaId), CollectionsKt.emptyList(),
                CollectionsKt.listOf(entry), CollectionsKt.listOf(mediaItem), 0, null, new PlaybackFeatures(false, true));
    }
}
