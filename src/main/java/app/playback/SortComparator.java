/*
 * One Comparator whose mode, fixed at construction, picks the element type and the sort key, and
 * every branch hands the actual comparison to TorrentPlaybackUtils.compareNullable. The keys are
 * sample timestamps, lowercased player labels, the second Integer of a Pair, season numbers,
 * parsed episode numbers, active-area heights, skip-section start times, or, for any other mode,
 * whether a source's manifest extension is mpd. Callers must pass elements of the type their mode
 * expects, or the cast throws ClassCastException.
 */
package app.playback;

import java.util.Comparator;
import java.util.Locale;

import app.media.Sample;
import app.torrent.TorrentPlaybackUtils;

public final class SortComparator implements Comparator {
    public final int mode;

    public SortComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (this.mode) {
            case 0:
                return TorrentPlaybackUtils.compareNullable(((Sample) o1).timeUs, ((Sample) o2).timeUs);
            case 1:
                String lower1 = ((Player) o1).label.toLowerCase(Locale.ROOT);
                String lower2 = ((Player) o2).label.toLowerCase(Locale.ROOT);
                return TorrentPlaybackUtils.compareNullable(lower1, lower2);
            case 2:
                return TorrentPlaybackUtils.compareNullable((Integer) ((kotlin.Pair) o1).getSecond(), (Integer) ((kotlin.Pair) o2).getSecond());
            case 3:
                return TorrentPlaybackUtils.compareNullable(((PlaybackSeasonDto) o1).season, ((PlaybackSeasonDto) o2).season);
            case 4:
                return TorrentPlaybackUtils.compareNullable(DashUtil.parseLeadingInt(((PlaybackEpisodeDto) o1).episode), DashUtil.parseLeadingInt(((PlaybackEpisodeDto) o2).episode));
            case 5:
                return TorrentPlaybackUtils.compareNullable(((NativeVideoActiveArea) o1).height, ((NativeVideoActiveArea) o2).height);
            case 6:
                return TorrentPlaybackUtils.compareNullable(((PlaybackSkipSectionDto) o1).startMs, ((PlaybackSkipSectionDto) o2).startMs);
            default:
                // Key is 0 when kotlin.jvm.internal.Intrinsics.areEqual(extension, "mpd") holds and 1 otherwise, so in ascending
                // order mpd sources come first. Ties keep their relative order under a stable
                // sort.
                ExternalPlaybackSource a6 = (ExternalPlaybackSource) o1;
                String mp1 = a6.manifestExtension;
                Integer res1 = 0;
                if (!kotlin.jvm.internal.Intrinsics.areEqual(mp1, "mpd")) { res1 = 1; }
                ExternalPlaybackSource a7 = (ExternalPlaybackSource) o2;
                String mp2 = a7.manifestExtension;
                Integer res2 = 0;
                if (!kotlin.jvm.internal.Intrinsics.areEqual(mp2, "mpd")) { res2 = 1; }
                return TorrentPlaybackUtils.compareNullable(res1, res2);
        }
    }
}
