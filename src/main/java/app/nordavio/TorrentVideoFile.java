/*
 * One video file of a torrent: its index and path in the torrent, its size, the parsed season and
 * episode range, and whether it is an extra. getDisplayTitle gives the label shown for it; equals,
 * hashCode and toString cover every field.
 */
package app.nordavio;

import app.task.HashUtils;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public final class TorrentVideoFile {
    public final int index;
    public final String name;
    public final long size;
    public final Integer season;
    public final Integer firstEpisode;
    public final Integer lastEpisode;
    public final boolean extra;

    public TorrentVideoFile(int index, String name, long size, Integer season, Integer firstEpisode, Integer lastEpisode, boolean extra) {
        this.index = index;
        this.name = name;
        this.size = size;
        this.season = season;
        this.firstEpisode = firstEpisode;
        this.lastEpisode = lastEpisode;
        this.extra = extra;
    }

    public final String getDisplayTitle() {
        Integer localLastEpisode;
        String episodeStr;
        // The season label needs both season and first episode. A file with only one of them falls
        // back to its file name, as do extras from FileNamePatterns.videoFile, which carry no
        // numbers.
        if (this.season != null && this.firstEpisode != null) {
            Integer firstEp = this.firstEpisode;
            localLastEpisode = this.lastEpisode;
            // A missing last episode, or one equal to the first, shows a single episode. Example:
            // season 1 with episodes 2 and 3 gives Сезон 1 · Серии 2–3, and season 1 with episode
            // 2 alone gives Сезон 1 · Серия 2.
            if (localLastEpisode == null || localLastEpisode.equals(firstEp)) {
                episodeStr = "Серия " + firstEp;
            } else {
                episodeStr = "Серии " + firstEp + "–" + localLastEpisode;
            }
            return "Сезон " + this.season + " · " + episodeStr;
        }

        // Strips everything up to the last slash, then up to the last backslash. Example:
        // show/disk1\ep.mkv gives disk1\ep.mkv, then ep.mkv; a name without separators is returned
        // whole.
        String baseName = StringsKt.substringAfterLast(this.name, '/', this.name);
        return StringsKt.substringAfterLast(baseName, '\\', baseName);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TorrentVideoFile)) {
            return false;
        }
        TorrentVideoFile that = (TorrentVideoFile) other;
        if (this.index != that.index) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, that.name)) {
            return false;
        }
        if (this.size != that.size) {
            return false;
        }
        if (!Intrinsics.areEqual(this.season, that.season)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.firstEpisode, that.firstEpisode)) {
            return false;
        }
        return Intrinsics.areEqual(this.lastEpisode, that.lastEpisode) && this.extra == that.extra;
    }

    @Override
    public final int hashCode() {
        // Folds each field into the running value with factor 31 in declaration order, counting
        // null numbers as 0, so equal objects get equal hashes.
        int result = Integer.hashCode(this.index) * 31;
        int nameHash = HashUtils.hashString(this.name, result, 31);
        int sizeHash = HashUtils.hashLong(this.size, nameHash, 31);
        int seasonHash = sizeHash + (this.season == null ? 0 : this.season.hashCode());
        int firstHash = ((seasonHash * 31) + (this.firstEpisode == null ? 0 : this.firstEpisode.hashCode())) * 31;
        int lastHash = firstHash + (this.lastEpisode != null ? this.lastEpisode.hashCode() : 0);
        return (lastHash * 31) + Boolean.hashCode(this.extra);
    }

    @Override
    public final String toString() {
        return "TorrentVideoFile(index=" + this.index + ", name=" + this.name + ", size=" + this.size + ", season=" + this.season + ", firstEpisode=" + this.firstEpisode + ", lastEpisode=" + this.lastEpisode + ", extra=" + this.extra + ")";
    }
}
