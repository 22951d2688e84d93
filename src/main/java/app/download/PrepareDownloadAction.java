/*
 * Coroutine body that turns downloaded items into an offline PlaybackSession for a playback
 * request that has no stream URL. It reads the download index through the DownloadManager, keeps
 * entries whose parsed metadata carries the request's contentId, sorts them and optionally picks
 * the requested season and episode. For each entry it builds a MediaItem, a PlaylistItem with
 * PlaybackInfo and, for series, a SeasonEpisode, then returns a session positioned at the chosen
 * entry. It returns null when the URL is set, the contentId is not positive, nothing matches, or
 * the requested episode was not downloaded.
 */
package app.download;

import app.task.HashUtils;




import kotlin.collections.MapsKt;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DefaultDownloadIndex;
import kotlin.coroutines.jvm.internal.SuspendLambda;













import kotlin.io.CloseableKt;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import androidx.media3.exoplayer.offline.DownloadRequest;
import androidx.media3.exoplayer.offline.Download;
import androidx.media3.common.MediaItem;
import kotlinx.coroutines.CoroutineScope;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import player.AudioTrackList;
import player.EpisodeInfo;
import player.OfflineReference;
import player.PlaybackInfo;
import player.PlaybackRequest;
import app.playback.PlaybackSession;
import player.PlaybackSource;
import player.PlayerSettings;
import player.PlaylistItem;
import player.SeasonEpisode;
import player.VideoCodec;
import player.VideoSource;

import metadata.MetadataParser;
import offline.OfflinePlaybackRepository;

import Z2.x0_2;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class PrepareDownloadAction extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Supplies url, contentId, season and episode, which decide whether offline playback starts
     * and at which entry.
     */
    public final PlaybackRequest request;
    /**
     * Provides the app context for the download manager and the subtitle store, and is also passed
     * into the sort comparator.
     */
    public final OfflinePlaybackRepository repository;

    public PrepareDownloadAction(PlaybackRequest request, OfflinePlaybackRepository repository, Continuation continuation) {
        super(2, continuation);
        this.request = request;
        this.repository = repository;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        // Each call builds a fresh instance bound to the given continuation and runs it at once
        // with Unit as the resume value.
        return ((PrepareDownloadAction) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new PrepareDownloadAction(request, repository, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The whole body sits in one try, so an IOException from resolving subtitle paths leaves
        // as the original checked exception via sneakyThrow.
        try {
            ResultKt.throwOnFailure(result);
            PlaybackRequest request = this.request;
            // Offline playback is only prepared when the request carries no stream URL
            if (!StringsKt.isBlank(request.url)) {
                return null;
            }
            OfflinePlaybackRepository repository = this.repository;
            // One shared empty list serves as the entries when contentId is not positive and as
            // the empty collections passed to EpisodeInfo.
            List emptyList = CollectionsKt.emptyList();
            int contentId = request.contentId;
            List entries;
            if (contentId <= 0) {
                entries = emptyList;
            } else {
                DownloadManager downloadManager = DownloadRuntime.getDownloadManager((Context) repository.appContext);
                ArrayList<OfflineEntry> found = new ArrayList<>();
                C0.a_2 cursor = downloadManager.b.g(new int[]{3});
                try {
                    while (cursor.b()) {
                        Download download = DefaultDownloadIndex.e(cursor.i);
                        // Rows whose request data does not parse to metadata, or whose contentId
                        // differs from the request's, are skipped.
                        DownloadMetadata metadata = MetadataParser.parse(download.request.data);
                        if (metadata != null && metadata.contentId == contentId) {
                            found.add(new OfflineEntry(download, metadata));
                        }
                    }
                } catch (Throwable e) {
                    // A failing scan closes the cursor before rethrowing; the close after the loop
                    // covers the normal path.
                    CloseableKt.closeFinally(cursor, e);
                    throw e;
                }
                cursor.close();
                // The sorted order fixes the playlist order, and every index used later,
                // selectedIndex included, points into this sorted list.
                entries = CollectionsKt.sortedWith(found, new B3.l(13, new B3.k(new A.j_2(7), 1, repository)));
            }
            if (entries.isEmpty()) {
                // No matching downloads means no offline session.
                return null;
            }

            // When a season and episode are requested, start from that episode or give up if it was not downloaded
            String episode = request.episode;
            Integer season = request.season;
            // -1 means no episode was requested; the session then starts at index 0.
            int selectedIndex = -1;
            if (season != null && episode != null && !StringsKt.isBlank(episode)) {
                // The requested episode and each entry's episode go through the same normalize
                // call, so they are compared in one form. Season must match exactly, so an entry
                // without a season never matches a requested one.
                String normalizedEpisode = OfflinePlaybackRepository.normalize(episode);
                int index = 0;
                for (Object item : entries) {
                    DownloadMetadata metadata = ((OfflineEntry) item).metadata;
                    if (Intrinsics.areEqual(metadata.season, season)
                            && OfflinePlaybackRepository.normalize(metadata.episode).equals(normalizedEpisode)) {
                        selectedIndex = index;
                        break;
                    }
                    index++;
                }
                if (selectedIndex < 0) {
                    return null;
                }
            }

            // mediaItems and playlistItems get exactly one element per entry, in entry order, so
            // one index addresses the same entry in all three lists. episodes skips entries
            // without a season or episode, so its indices do not line up with the others.
            ArrayList<MediaItem> mediaItems = new ArrayList<>(entries.size());
            ArrayList<PlaylistItem> playlistItems = new ArrayList<>(entries.size());
            ArrayList<SeasonEpisode> episodes = new ArrayList<>();
            for (Object item : entries) {
                OfflineEntry entry = (OfflineEntry) item;
                DownloadMetadata metadata = entry.metadata;

                String codecName = metadata.codec;
                String normalizedCodec;
                if (codecName != null) {
                    normalizedCodec = B1.c_2.s(Locale.US, "US", StringsKt.trim((CharSequence) ((CharSequence) codecName)).toString(), Locale.US,
                            "toLowerCase(...)");
                } else {
                    normalizedCodec = null;
                }
                VideoCodec codec;
                // h264 and avc map to H264, av1 maps to AV1, and any other value, including a
                // missing codec, falls back to VP9.
                if ("h264".equals(normalizedCodec) || "avc".equals(normalizedCodec)) {
                    codec = VideoCodec.H264;
                } else if ("av1".equals(normalizedCodec)) {
                    codec = VideoCodec.AV1;
                } else {
                    codec = VideoCodec.VP9;
                }

                String audioTrack = metadata.audioTrack;
                AudioTrackList audioTracks;
                // A non-blank audio track name becomes a one-entry list at index 0 marked
                // selected, and PlaybackInfo then gets 0 as the selected audio index. A blank or
                // missing name gives no list.
                if (audioTrack == null || StringsKt.isBlank(audioTrack)) {
                    audioTracks = null;
                } else {
                    audioTracks = new AudioTrackList(java.util.Collections.singletonList(new Integer(0)), java.util.Collections.singletonList(audioTrack),
                            java.util.Collections.singletonList(Boolean.TRUE));
                }

                String title = metadata.episodeTitle;
                // The title falls back from episodeTitle to title, and to a fixed placeholder when
                // both are blank.
                if (title == null || StringsKt.isBlank(title)) {
                    title = metadata.title;
                    if (StringsKt.isBlank(title)) {
                        title = "Видео";
                    }
                }

                SubtitleStore subtitleStore = (SubtitleStore) repository.subtitleStore;
                ArrayList<f0.M_2> subtitles = new ArrayList<>();
                for (OfflineSubtitle subtitle : (Iterable<OfflineSubtitle>) metadata.subtitles) {
                    String fileName = subtitle.fileName;
                    File file = null;
                    if (!StringsKt.isBlank(fileName)) {
                        // Both paths are canonicalised, which resolves '..' segments, so a name
                        // such as '../x.vtt' lands outside the directory and is rejected.
                        File subtitlesDir = new File(subtitleStore.context.getFilesDir(), "native_download_subtitles")
                                .getCanonicalFile();
                        File candidate = new File(subtitlesDir, fileName).getCanonicalFile();
                        // The prefix ends in the separator, so a sibling directory whose name
                        // merely starts with the same text, such as native_download_subtitles2,
                        // does not pass.
                        String prefix = app.media3.F_2.b(subtitlesDir.getPath(), File.separator);
                        // Only non-empty files that stay inside the subtitles directory are used
                        if (StringsKt.startsWith(candidate.getPath(), prefix, false) && candidate.isFile()
                                && candidate.length() > 0L) {
                            file = candidate;
                        }
                    }
                    // Subtitles whose file is missing, empty or outside the directory are dropped
                    // silently rather than failing the session.
                    if (file != null) {
                        f0.L_2 subtitleBuilder = new f0.L_2(Uri.fromFile(file));
                        subtitleBuilder.b = f0.U_2.p("text/vtt");
                        subtitleBuilder.f = subtitle.label;
                        String language = subtitle.language;
                        // A blank or missing language leaves the language unset.
                        if (language != null && !StringsKt.isBlank(language)) {
                            subtitleBuilder.c = language;
                        }
                        subtitles.add(new f0.M_2(subtitleBuilder));
                    }
                }

                DownloadRequest downloadRequest = entry.download.a;
                f0.B_2 clippingBuilder = new f0.B_2();
                f0.E_2 drmBuilder = new f0.E_2();
                x0_2 noSubtitleConfigurations = x0_2.m;
                f0.G_2 liveBuilder = new f0.G_2();
                f0.J_2 requestMetadata = f0.J_2.d;
                String id = downloadRequest.i;
                List streamKeys = downloadRequest.l;
                List keys;
                // Stream keys are copied into an unmodifiable list; a null or empty list gives the
                // shared empty list instead.
                if (streamKeys != null && !streamKeys.isEmpty()) {
                    keys = Collections.unmodifiableList(new ArrayList<>(streamKeys));
                } else {
                    keys = Collections.EMPTY_LIST;
                }
                n2.g.t(drmBuilder.b == null || drmBuilder.a != null);
                Uri uri = downloadRequest.j;
                f0.I localConfiguration;
                // The local configuration is built only when the request has a URI.
                if (uri != null) {
                    localConfiguration = new f0.I(uri, downloadRequest.k,
                            drmBuilder.a != null ? new f0.F_2(drmBuilder) : null, null, keys, downloadRequest.n,
                            noSubtitleConfigurations, null, -9223372036854775807L);
                } else {
                    localConfiguration = null;
                }
                f0.A_2 mediaBuilder = new MediaItem(id, new f0.D_2(clippingBuilder), localConfiguration,
                        new f0.H_2(liveBuilder), f0.Q_2.M, requestMetadata).a();
                mediaBuilder.a = downloadRequest.i;
                f0.P_2 metadataBuilder = new f0.P_2();
                metadataBuilder.a = title;
                mediaBuilder.l = new f0.Q_2(metadataBuilder);
                mediaBuilder.h = Z2.M_2.j(subtitles);
                MediaItem mediaItem = mediaBuilder.a();

                Integer itemId = new Integer(metadata.itemId);
                // A non-positive itemId is dropped and contentId becomes the playback id: itemId 0
                // with contentId 42 gives 42, while itemId 7 gives 7.
                if (itemId.intValue() <= 0) {
                    itemId = null;
                }
                int playbackId = itemId != null ? itemId.intValue() : metadata.contentId;
                String contentType = metadata.contentType;
                Integer seasonNumber = metadata.season;
                // A blank contentType is inferred: any season number means series, otherwise
                // movie.
                if (StringsKt.isBlank(contentType)) {
                    contentType = seasonNumber != null ? "series" : "movie";
                }
                String label = metadata.label;
                String trimmedLabel = null;
                // The label is trimmed, and a blank result becomes null so whitespace-only labels
                // are not carried.
                if (label != null) {
                    trimmedLabel = StringsKt.trim((CharSequence) ((CharSequence) label)).toString();
                    if (StringsKt.isBlank(trimmedLabel)) {
                        trimmedLabel = null;
                    }
                }
                PlaybackInfo info = new PlaybackInfo(playbackId, contentType, metadata.season, metadata.episode,
                        metadata.audioTrack, audioTracks != null ? new Integer(0) : null, null, false,
                        PlaybackSource.OFFLINE, true, downloadRequest.i, trimmedLabel, 8577);

                // The download URI's text fills both URL slots of the single video source and the
                // codec-matching slot of EpisodeInfo.
                String url = downloadRequest.j.toString();
                mediaItems.add(mediaItem);
                List sources = java.util.Collections.singletonList(new VideoSource(codec, url, url));
                playlistItems.add(new PlaylistItem(mediaItem, info, sources, codec, null, null, null, subtitles,
                        audioTracks, null, null, 3312));
                // Only entries with a season and a non-blank episode become SeasonEpisode rows.
                // The URL goes into the slot for the entry's codec, and the other two slots stay
                // null.
                if (seasonNumber != null) {
                    String episodeKey = metadata.episode;
                    if (episodeKey != null && !StringsKt.isBlank(episodeKey)) {
                        EpisodeInfo episodeInfo = new EpisodeInfo(episodeKey, episodeKey, title, null, 0L, 0L,
                                codec == VideoCodec.VP9 ? url : null, codec == VideoCodec.AV1 ? url : null,
                                codec == VideoCodec.H264 ? url : null, MapsKt.emptyMap(), audioTracks, emptyList, null,
                                emptyList);
                        episodes.add(new SeasonEpisode(seasonNumber.intValue(), episodeInfo));
                    }
                }
            }

            // Without a requested episode the session opens at the first sorted entry.
            int index = selectedIndex >= 0 ? selectedIndex : 0;
            OfflineEntry selected = (OfflineEntry) entries.get(index);
            PlaylistItem selectedItem = playlistItems.get(index);
            // A blank metadata title falls back to the playlist item's displayTitle.
            String sessionTitle = StringsKt.isBlank(selected.metadata.title) ? selectedItem.displayTitle()
                    : selected.metadata.title;
            OfflineReference reference = new OfflineReference(selected.download.request.id, mediaItems.get(index).a);
            return new PlaybackSession(sessionTitle, mediaItems, index, selectedItem.info, reference, episodes,
                    new PlayerSettings(3, false), playlistItems, null, 256);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the IOException propagates unchanged while the compiler treats it
        // as unchecked. The declared return value is never produced.
        throw (T) thrown;
    }
}
