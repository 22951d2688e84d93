package app.download;

import java.util.Comparator;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

/**
 * The orders VideoDownloader sorts and picks download tracks by. Video options and video tracks
 * run from the smallest to the largest, so the k-th one is offered and picked as the k-th
 * supported height; among audio tracks a stereo one comes before a 5.1 one (six or more channels),
 * then the earlier one in the manifest.
 */
final class DownloadTrackOrder {
    /** Audio options: by their order in the title's audio list, then by manifest position. */
    static final Comparator<PreparedAudioOption> AUDIO_OPTIONS = (left, right) -> {
        int result = ComparisonsKt.compareValues(left.uiOrder, right.uiOrder);
        return result != 0 ? result : ComparisonsKt.compareValues(left.manifestTrackIndex, right.manifestTrackIndex);
    };

    /** Video options, (size, bitrate) pairs: by size. */
    static final Comparator<Pair<Integer, Integer>> VIDEO_SIZES = (left, right) -> ComparisonsKt.compareValues(left.getFirst(), right.getFirst());

    /** Video tracks: by height, else width, else bitrate in thousands; a track with none of these last. */
    static final Comparator<PreparedVideoTrack> VIDEO_TRACKS = (left, right) -> ComparisonsKt.compareValues(size(left), size(right));

    /** Audio tracks: stereo (fewer than six channels) first, then by manifest position. */
    static final Comparator<PreparedAudioTrack> AUDIO_TRACKS = (left, right) -> {
        int result = ComparisonsKt.compareValues(left.channelCount >= 6 ? 1 : 0, right.channelCount >= 6 ? 1 : 0);
        return result != 0 ? result : ComparisonsKt.compareValues(left.manifestTrackIndex, right.manifestTrackIndex);
    };

    private DownloadTrackOrder() {
    }

    /** A bitrate of 2,500,000 gives 2500, on the same scale as heights. */
    static int size(PreparedVideoTrack track) {
        if (track.height > 0) {
            return track.height;
        }
        if (track.width > 0) {
            return track.width;
        }
        return track.bitrate > 0 ? track.bitrate / 1000 : Integer.MAX_VALUE;
    }
}
