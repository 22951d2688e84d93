/*
 * Immutable snapshot of one download's display state: an identity key, title, optional poster and
 * state, progress as a percent and a byte count, a message, and grouping data (title group,
 * playlist, season, episode). equals, hashCode and toString each cover all eleven fields in
 * declaration order. Any single field change, even one percent step, therefore makes a new
 * snapshot unequal to the previous one.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;
import app.task.HashUtils;

public final class FileProgress {
    public final String key;
    public final String title;
    public final String poster;
    public final String state;
    public final int percent;
    public final long bytes;
    public final String message;
    public final String titleGroup;
    public final int playlist;
    public final int season;
    public final String episode;

    /**
     * Only key, title and message are null-checked. Poster, state, titleGroup and episode may be
     * null, and equals compares them null-safely.
     */
    public FileProgress(String key, String title, String poster, String state, int percent, long bytes, String message, String titleGroup, int playlist, int season, String episode) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(message, "message");
        this.key = key;
        this.title = title;
        this.poster = poster;
        this.state = state;
        this.percent = percent;
        this.bytes = bytes;
        this.message = message;
        this.titleGroup = titleGroup;
        this.playlist = playlist;
        this.season = season;
        this.episode = episode;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FileProgress)) {
            return false;
        }
        // Identical references short-circuit to true. Any other class, and null, is never equal.
        FileProgress it = (FileProgress) other;
        if (!Intrinsics.areEqual(key, it.key)) {
            return false;
        }
        if (!Intrinsics.areEqual(title, it.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(poster, it.poster)) {
            return false;
        }
        if (!Intrinsics.areEqual(state, it.state)) {
            return false;
        }
        if (percent != it.percent) {
            return false;
        }
        if (bytes != it.bytes) {
            return false;
        }
        if (!Intrinsics.areEqual(message, it.message)) {
            return false;
        }
        if (!Intrinsics.areEqual(titleGroup, it.titleGroup)) {
            return false;
        }
        if (playlist != it.playlist) {
            return false;
        }
        if (season != it.season) {
            return false;
        }
        return Intrinsics.areEqual(episode, it.episode);
    }

    @Override
    public final int hashCode() {
        // Folds the fields left to right. It starts from key's hash times 31, and each HashUtils
        // step takes the next field and the running hash, with 31 passed every time.
        int hash = key.hashCode() * 31;
        int hashTitle = HashUtils.hashString(title, hash, 31);
        int hashPoster = HashUtils.hashString(poster, hashTitle, 31);
        int hashState = HashUtils.hashString(state, hashPoster, 31);
        int hashPercent = HashUtils.hashInt(percent, hashState, 31);
        int hashBytes = HashUtils.hashLong(bytes, hashPercent, 31);
        int hashMessage = HashUtils.hashString(message, hashBytes, 31);
        int hashTitleGroup = HashUtils.hashString(titleGroup, hashMessage, 31);
        int hashPlaylist = HashUtils.hashInt(playlist, hashTitleGroup, 31);
        int hashSeason = HashUtils.hashInt(season, hashPlaylist, 31);
        // episode is added last without a multiply, and a null episode adds 0.
        return (episode == null ? 0 : episode.hashCode()) + hashSeason;
    }

    @Override
    public final String toString() {
        // Yields e.g. "FileProgress(key=k, title=t, …, episode=null)". The last field and ")" go
        // through HashUtils.appendClosing, which returns the final string.
        StringBuilder sb = new StringBuilder("FileProgress(key=");
        sb.append(key);
        sb.append(", title=");
        sb.append(title);
        sb.append(", poster=");
        sb.append(poster);
        sb.append(", state=");
        sb.append(state);
        sb.append(", percent=");
        sb.append(percent);
        sb.append(", bytes=");
        sb.append(bytes);
        sb.append(", message=");
        sb.append(message);
        sb.append(", titleGroup=");
        sb.append(titleGroup);
        sb.append(", playlist=");
        sb.append(playlist);
        sb.append(", season=");
        sb.append(season);
        sb.append(", episode=");
        return HashUtils.appendClosing(sb, episode, ")");
    }
}
