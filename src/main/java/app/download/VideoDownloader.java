/*
 * Prepares a Media3 download of an HTTPS stream and turns its tracks into user choices. prepare
 * validates the request and builds a DownloadHelper whose selector is forced to the highest
 * bitrate. It then hands the helper to PreparationTask under a 30-second timeout. audioOptions and
 * videoOptions read the helper's prepared tracks and build the audio and quality lists; each reads
 * only the first period that yields any options. selectTracks walks every period and pins one
 * video track and at most one audio track in each.
 */
package app.download;

import app.playback.TrackLabels;

import app.dispatch.ContentProbe;
import kotlin.Pair;

import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;
import androidx.media3.common.MediaMetadata;


import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import app.helpers.LiftHelpers;

import androidx.media3.exoplayer.offline.DownloadHelper;

import androidx.media3.common.util.Assertions;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.TimeoutKt;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.TrackSelector;
import kotlin.text.StringsKt;

public final class VideoDownloader {
    /**
     * Heights a request may ask for. prepare rejects any other maxVideoHeight, null included.
     */
    public static final Set<Integer> SUPPORTED_HEIGHTS = SetsKt.setOf(new Integer[]{480, 720, 1080, 2160});

    /**
     * Application context, so keeping this downloader does not hold on to a caller's short-lived
     * Context.
     */
    public final Context appContext;

    public VideoDownloader(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Builds the audio choices from the first period that yields at least one visible audio track.
     * A track's index comes from TrackLabels.extractIndex over language, label and id, or else
     * from its running position among the period's audio tracks. That index is used to look up a
     * name in audioInfo.names and a flag in audioInfo.visible. The result has one option per
     * index, sorted by DownloadTrackOrder.AUDIO_OPTIONS, and only the first entry gets a true
     * final flag.
     */
    public static final ArrayList audioOptions(VideoDownloader videoDownloader, androidx.media3.exoplayer.offline.DownloadHelper downloadTask, app.playback.PlaybackAudioDto audioInfo) {
        videoDownloader.getClass();
        List list = audioInfo != null ? audioInfo.names : null;
        List emptyList = EmptyList.INSTANCE;
        // A null audioInfo or a null list acts as empty. Every lookup below then returns null, and
        // titles fall back to the track's own label or language.
        if (list == null) {
            list = emptyList;
        }
        List list2 = audioInfo != null ? audioInfo.order : null;
        if (list2 == null) {
            list2 = emptyList;
        }
        List list3 = audioInfo != null ? audioInfo.visible : null;
        if (list3 != null) {
            emptyList = list3;
        }
        ArrayList arrayList = new ArrayList();
        // Periods are scanned in order, and the loop stops after the first one that produced any
        // option; i2 restarts at 0 for each period.
        int d = downloadTask.getPeriodCount();
        for (int i = 0; i < d; i++) {
            List groups = downloadTask.getTracks(i).getGroups();
            Intrinsics.checkNotNullExpressionValue(groups, "getGroups(...)");
            int size = groups.size();
            int i2 = 0;
            for (int i3 = 0; i3 < size; i3++) {
                Tracks.Group trackGroupInfo = (Tracks.Group) groups.get(i3);
                // Only groups of type 1, audio in Media3, are read.
                if (trackGroupInfo.getType() != 1) {
                    continue;
                }
                for (int i5 = 0; i5 < trackGroupInfo.length; i5++) {
                    Format format = trackGroupInfo.getTrackFormat(i5);
                    Intrinsics.checkNotNullExpressionValue(format, "getTrackFormat(...)");
                    String id = format.id;
                    String language = format.language;
                    String label = format.label;
                    Integer index = TrackLabels.extractIndex(new String[]{language, label, id});
                    // intValue groups and names the option. Its fallback i2 counts every audio
                    // track in the period, hidden ones included.
                    int intValue = index != null ? index.intValue() : i2;
                    int intValue1;
                    // intValue1 is the position in the playlist lists. When order is non-empty, an
                    // extracted index outside its bounds becomes -1. Example: order has 3 entries
                    // and extractIndex returns 5, giving -1, so no name or flag is found and the
                    // last constructor argument becomes Integer.MAX_VALUE.
                    if (index != null) {
                        intValue1 = index.intValue();
                        if ((!list2.isEmpty()) && (intValue1 < 0 || intValue1 >= list2.size())) {
                            intValue1 = -1;
                        }
                    } else {
                        intValue1 = i2;
                    }
                    // Only an explicit false in visible hides the track; a missing entry or a null
                    // keeps it.
                    if (!Intrinsics.areEqual(CollectionsKt.getOrNull(emptyList, intValue1), Boolean.FALSE)) {
                        String t0 = (String) CollectionsKt.getOrNull(list, intValue1);
                        if (t0 != null) {
                            t0 = StringsKt.trim(t0).toString();
                            if (StringsKt.isBlank(t0)) {
                                t0 = null;
                            }
                        }
                        // The title falls back in order: the trimmed playlist name, the trimmed
                        // format label, the trimmed language, then a numbered text using intValue
                        // + 1, so index 0 shows as 1. A blank string counts as missing at every
                        // step.
                        if (t0 == null) {
                            String str = null;
                            if (label != null) {
                                str = StringsKt.trim(label).toString();
                                if (StringsKt.isBlank(str)) {
                                    str = null;
                                }
                            }
                            if (str == null) {
                                String str2 = null;
                                if (language != null) {
                                    str2 = StringsKt.trim(language).toString();
                                    if (StringsKt.isBlank(str2)) {
                                        str2 = null;
                                    }
                                }
                                t0 = str2 == null ? "Озвучка " + (intValue + 1) : str2;
                            } else {
                                t0 = str;
                            }
                        }
                        // A zero or negative channel count is clamped to 0.
                        int i6 = format.channelCount;
                        if (i6 <= 0) {
                            i6 = 0;
                        }
                        // Six or more channels add a " - 5.1" suffix unless the title already
                        // contains 5.1, ignoring case. For example, "English" with 6 channels
                        // becomes "English - 5.1".
                        if (i6 >= 6 && !StringsKt.contains(t0, "5.1", true)) {
                            t0 = t0.concat(" - 5.1");
                        }
                        // The arguments are the option index, title, channel count, position in
                        // the period (read back as manifestTrackIndex) and playlist sort position.
                        arrayList.add(new PreparedAudioOption(intValue, t0, i6, i2, intValue1 >= 0 ? intValue1 : Integer.MAX_VALUE));
                    }
                    // i2 also advances for hidden tracks, so manifestTrackIndex stays the track's
                    // real position in the period.
                    i2++;
                }
            }
            if (!arrayList.isEmpty()) {
                break;
            }
        }
        // One option per audio index; a stereo or earlier track replaces a 5.1 or later one
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            PreparedAudioOption candidate = (PreparedAudioOption) it.next();
            PreparedAudioOption existing = (PreparedAudioOption) linkedHashMap.get(Integer.valueOf(candidate.track));
            if (existing != null) {
                int i7 = candidate.channelCount >= 6 ? 1 : 0;
                int i8 = existing.channelCount >= 6 ? 1 : 0;
                // The candidate is skipped unless it has fewer than 6 channels against an existing
                // 6 or more, or it has the same channel class and a smaller manifestTrackIndex.
                // Example: index 0 holds a 6-channel track at position 0; a 2-channel track with
                // index 0 at position 3 replaces it.
                if (i7 >= i8 && (i7 != i8 || candidate.manifestTrackIndex >= existing.manifestTrackIndex)) {
                    continue;
                }
            }
            linkedHashMap.put(Integer.valueOf(candidate.track), candidate);
        }
        Collection values = linkedHashMap.values();
        Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
        // After deduplication the map values are reordered by DownloadTrackOrder.AUDIO_OPTIONS, so
        // map insertion order does not decide the final order.
        Iterable sorted = CollectionsKt.sortedWith(values, DownloadTrackOrder.AUDIO_OPTIONS);
        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(sorted, 10));
        int i9 = 0;
        for (Object obj : sorted) {
            int i10 = i9 + 1;
            // The negative branch is reached only if the counter overflows int, which
            // throwIndexOverflow reports.
            if (i9 >= 0) {
                PreparedAudioOption candidate = (PreparedAudioOption) obj;
                arrayList2.add(new NativeDownloadAudioOption(candidate.track, candidate.channelCount, candidate.title, i9 == 0));
                i9 = i10;
            } else {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
        }
        return arrayList2;
    }

    /**
     * Builds up to four quality options from the video tracks of the first period that has any.
     * Each track becomes a (size, bitrate) pair; the pairs are sorted by
     * DownloadTrackOrder.VIDEO_SIZES and cut to four. The k-th kept pair gets the k-th label of
     * 480, 720, 1080, 2160, whatever its real height. The flagged option is the largest label not
     * above i, or the first label when every label exceeds i.
     */
    public static final ArrayList videoOptions(VideoDownloader videoDownloader, androidx.media3.exoplayer.offline.DownloadHelper downloadTask, int i) {
        videoDownloader.getClass();
        ArrayList arrayList = new ArrayList();
        int d = downloadTask.getPeriodCount();
        for (int i2 = 0; i2 < d; i2++) {
            ArrayList arrayList2 = new ArrayList();
            List groups = downloadTask.getTracks(i2).getGroups();
            Intrinsics.checkNotNullExpressionValue(groups, "getGroups(...)");
            int size = groups.size();
            for (int g = 0; g < size; g++) {
                Tracks.Group trackGroupInfo = (Tracks.Group) groups.get(g);
                if (trackGroupInfo.getType() == 2) {
                    int i3 = 0;
                    while (i3 < trackGroupInfo.length) {
                        Format format = trackGroupInfo.getTrackFormat(i3);
                        Intrinsics.checkNotNullExpressionValue(format, "getTrackFormat(...)");
                        int i4 = format.bitrate;
                        int i5 = format.height;
                        // The size key falls back from height to width, then to bitrate divided by
                        // 1000, then to Integer.MAX_VALUE. For example, height 0, width 0 and
                        // bitrate 2500000 give 2500.
                        if (i5 <= 0) {
                            int i6 = format.width;
                            i5 = i6 > 0 ? i6 : i4 > 0 ? i4 / 1000 : Integer.MAX_VALUE;
                        }
                        // An unknown or negative bitrate is stored as 0.
                        if (i4 <= 0) {
                            i4 = 0;
                        }
                        arrayList2.add(new Pair(Integer.valueOf(i5), Integer.valueOf(i4)));
                        i3++;
                    }
                }
            }
            if (!arrayList2.isEmpty()) {
                CollectionsKt.addAll(arrayList, arrayList2);
                break;
            }
        }
        List heights = CollectionsKt.listOf(new Integer[]{480, 720, 1080, 2160});
        List bestTracks = CollectionsKt.take(CollectionsKt.sortedWith(arrayList, DownloadTrackOrder.VIDEO_SIZES), heights.size());
        // Only as many labels as there are kept tracks are offered. For example, two tracks get
        // 480 and 720.
        List offeredHeights = CollectionsKt.take(heights, bestTracks.size());
        ArrayList allowedHeights = new ArrayList();
        Iterator it2 = offeredHeights.iterator();
        while (it2.hasNext()) {
            Object obj = it2.next();
            if (((Number) obj).intValue() <= i) {
                allowedHeights.add(obj);
            }
        }
        // Example: three tracks and i = 1080 give labels 480, 720 and 1080, and 1080 is flagged.
        // With i = 360 nothing is allowed, so the first label, 480, is flagged.
        Integer num = (Integer) CollectionsKt.maxOrNull((List<Integer>) allowedHeights);
        if (num == null) {
            num = (Integer) CollectionsKt.firstOrNull(offeredHeights);
        }
        ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(bestTracks, 10));
        int i7 = 0;
        for (Object obj2 : bestTracks) {
            int i8 = i7 + 1;
            if (i7 >= 0) {
                Pair pair2 = (Pair) obj2;
                int intValue = ((Number) heights.get(i7)).intValue();
                // Each option carries its assigned label and the track's bitrate, not the track's
                // measured height.
                arrayList3.add(new NativeDownloadVideoOption(intValue, ((Number) pair2.getSecond()).intValue(), num != null && intValue == num.intValue()));
                i7 = i8;
            } else {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
        }
        return arrayList3;
    }

    public final Object prepare(NativeDownloadPreparationRequest downloadPreparationRequest, kotlin.coroutines.Continuation resolveSubtitlesContinuation) {
        String str = downloadPreparationRequest.downloadId;
        if (StringsKt.isBlank(str)) {
            throw new IllegalArgumentException("Download id is empty");
        }
        if (str.length() > 300) {
            throw new IllegalArgumentException("Download id is too long");
        }
        String str2 = downloadPreparationRequest.manifestUrl;
        boolean z = false;
        if (!StringsKt.startsWith(str2, "https://", false)) {
            throw new IllegalArgumentException("Only HTTPS downloads are allowed");
        }
        String str3 = downloadPreparationRequest.manifestMimeType;
        if (!str3.equals("application/dash+xml") && !str3.equals("application/x-mpegURL") && !str3.equals("video/mp4")) {
            throw new IllegalArgumentException("Unsupported download mime type");
        }
        Integer num = downloadPreparationRequest.maxVideoHeight;
        if (!SUPPORTED_HEIGHTS.contains(num)) {
            throw new IllegalArgumentException("Unsupported video height");
        }
        if (downloadPreparationRequest.metadata.playlistId <= 0) {
            throw new IllegalArgumentException("Invalid metadata playlist id");
        }
        // Starts from Media3's context-free defaults. It lifts the size cap and forces the highest
        // supported bitrate, even past renderer capabilities, so the helper's first selection is
        // not trimmed to what this device plays.
        DefaultTrackSelector.Parameters defaults = DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS_WITHOUT_CONTEXT;
        defaults.getClass();
        DefaultTrackSelector.Parameters.Builder parametersBuilder = defaults.buildUpon();
        parametersBuilder.setMaxVideoSize(Integer.MAX_VALUE, Integer.MAX_VALUE);
        parametersBuilder.setForceHighestSupportedBitrate(true);
        parametersBuilder.setExceedRendererCapabilitiesIfNecessary(true);
        DefaultTrackSelector.Parameters parameters = parametersBuilder.build();
        List list = Collections.EMPTY_LIST;
        Uri parse = Uri.parse(str2);
        // The download id doubles as the media id of the item.
        MediaItem mediaRequest = new MediaItem.Builder().setMediaId(str).setUri(parse).setMimeType(str3).build();
        DownloadPrefsListener prefsListener = DownloadRuntime.preferenceListener;
        Context context = this.appContext;
        Intrinsics.checkNotNullExpressionValue(context, "appContext");
        // Manifest and segments are loaded through the data source factory that DownloadRuntime
        // builds from the application context.
        DataSource.Factory sourceFactory = DownloadRuntime.createDownloadManagerFactory(context);
        DefaultRenderersFactory renderersConfig = new DefaultRenderersFactory(context);
        // Extension renderer mode 1 and decoder fallback shape the renderers the helper uses when
        // mapping tracks to capabilities.
        renderersConfig.setExtensionRendererMode(1);
        renderersConfig.setEnableDecoderFallback(true);
        DownloadHelper task = DownloadHelper.forMediaItem(mediaRequest, parameters, renderersConfig, sourceFactory);
        // PreparationTask receives this downloader, the helper, the validated request and the same
        // selector parameters.
        return TimeoutKt.withTimeout(30000L, new PreparationTask(this, task, downloadPreparationRequest, parameters, null), resolveSubtitlesContinuation);
    }

    /**
     * Replaces each period's selection with exactly one video track and at most one audio track,
     * with text disabled. i picks the video rank: 480 → 0, 720 → 1, 2160 → 3, anything else → 2.
     * The result holds the total count of selected tracks and a flag. The flag is set once any
     * period has more than one video or audio track, or any text track.
     */
    public static final ExactSelectionResult selectTracks(VideoDownloader videoDownloader, DownloadHelper downloadTask, int i, Integer num, TrackSelectionParameters playbackBuilder) {
        int i2;
        videoDownloader.getClass();
        if (i == 480) {
            i2 = 0;
        } else if (i == 720) {
            i2 = 1;
        } else {
            i2 = 2;
            if (i != 1080 && i == 2160) {
                i2 = 3;
            }
        }
        Integer num2 = null;
        // A negative requested audio index is treated as no request.
        if (num != null && num.intValue() >= 0) {
            num2 = num;
        }
        int d = downloadTask.getPeriodCount();
        int i3 = 0;
        boolean z = false;
        for (int i4 = 0; i4 < d; i4++) {
            ArrayList arrayList = new ArrayList();
            ArrayList arrayList2 = new ArrayList();
            List groups = downloadTask.getTracks(i4).getGroups();
            Intrinsics.checkNotNullExpressionValue(groups, "getGroups(...)");
            int size = groups.size();
            int i5 = 0;
            int i6 = 0;
            int i7 = 0;
            for (int g = 0; g < size; g++) {
                Tracks.Group next = (Tracks.Group) groups.get(g);
                int i8 = next.getType();
                int i9 = next.length;
                if (i8 == 1) {
                    for (int i10 = 0; i10 < i9; i10++) {
                        Format format = next.getTrackFormat(i10);
                        Intrinsics.checkNotNullExpressionValue(format, "getTrackFormat(...)");
                        String str = format.id;
                        Integer d2 = TrackLabels.extractIndex(new String[]{format.language, format.label, str});
                        // Without an extracted index, the track's position among the period's
                        // audio tracks is used as its playlist index.
                        int intValue = d2 != null ? d2.intValue() : i5;
                        int i11 = format.channelCount;
                        if (i11 <= 0) {
                            i11 = 0;
                        }
                        arrayList2.add(new PreparedAudioTrack(next, i10, i5, intValue, i11));
                        i5++;
                    }
                } else if (i8 == 2) {
                    for (int i12 = 0; i12 < i9; i12++) {
                        i6++;
                        Format format2 = next.getTrackFormat(i12);
                        Intrinsics.checkNotNullExpressionValue(format2, "getTrackFormat(...)");
                        int i13 = format2.width;
                        int i14 = i13 <= 0 ? 0 : i13;
                        int i15 = format2.height;
                        int i16 = i15 <= 0 ? 0 : i15;
                        int i17 = format2.bitrate;
                        arrayList.add(new PreparedVideoTrack(next, i12, i14, i16, i17 > 0 ? i17 : 0));
                    }
                } else if (i8 == 3) {
                    // Text tracks are only counted for the flag, never selected.
                    i7 += i9;
                }
            }
            List sortedVideo = CollectionsKt.sortedWith(arrayList, DownloadTrackOrder.VIDEO_TRACKS);
            // Example: with i = 720 and four video tracks, the second in VIDEO_TRACKS order is
            // chosen; with one track, getOrNull misses and that single track is used. A period
            // with no video throws.
            PreparedVideoTrack videoTrack = (PreparedVideoTrack) CollectionsKt.getOrNull(sortedVideo, i2);
            if (videoTrack == null) {
                videoTrack = (PreparedVideoTrack) CollectionsKt.lastOrNull(sortedVideo);
                if (videoTrack == null) {
                    throw new IllegalStateException("download_video_track_not_found");
                }
            }
            PreparedAudioTrack audioTrack;
            // With a requested index, only audio tracks whose playlistTrackIndex matches compete,
            // and no match throws. Without one, the best of all audio tracks by AUDIO_TRACKS is
            // taken. A period without audio then gets no audio override.
            if (num2 != null) {
                ArrayList arrayList3 = new ArrayList();
                int size2 = arrayList2.size();
                for (int i18 = 0; i18 < size2; i18++) {
                    Object obj = arrayList2.get(i18);
                    if (((PreparedAudioTrack) obj).playlistTrackIndex == num2.intValue()) {
                        arrayList3.add(obj);
                    }
                }
                audioTrack = (PreparedAudioTrack) CollectionsKt.minWithOrNull(arrayList3, DownloadTrackOrder.AUDIO_TRACKS);
                if (audioTrack == null) {
                    throw new IllegalStateException("download_audio_track_not_found");
                }
            } else {
                audioTrack = (PreparedAudioTrack) CollectionsKt.minWithOrNull(arrayList2, DownloadTrackOrder.AUDIO_TRACKS);
            }
            // Once set, the flag stays true for all later periods.
            if (z || i6 > 1 || arrayList2.size() > 1 || i7 > 0) {
                z = true;
            }
            // clearOverrides drops any overrides carried in playbackBuilder, so only this period's
            // picks apply. Video and audio stay enabled and text (type 3) is disabled.
            TrackSelectionParameters.Builder selectionBuilder = playbackBuilder.buildUpon().clearOverrides().setTrackTypeDisabled(2, false).setTrackTypeDisabled(1, false).setTrackTypeDisabled(3, true).addOverride(new TrackSelectionOverride(videoTrack.group.getMediaTrackGroup(), videoTrack.trackIndex));
            if (audioTrack != null) {
                selectionBuilder.addOverride(new TrackSelectionOverride(audioTrack.group.getMediaTrackGroup(), audioTrack.trackIndex));
            }
            // Each period adds 2 with audio or 1 without. For example, two periods with audio give
            // 4.
            i3 += (audioTrack != null ? 1 : 0) + 1;
            TrackSelectionParameters selection = selectionBuilder.build();
            try {
                if (false) {
                    throw (ExoPlaybackException) null;
                }
                // Clearing first makes the new selection replace the helper's earlier one for this
                // period instead of adding to it. An ExoPlaybackException is rethrown as
                // IllegalStateException.
                downloadTask.clearTrackSelections(i4);
                downloadTask.addTrackSelection(i4, selection);
            } catch (ExoPlaybackException e) {
                throw new IllegalStateException(e);
            }
        }
        return new ExactSelectionResult(i3, z);
    }
}
