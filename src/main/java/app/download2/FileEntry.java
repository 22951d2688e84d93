/*
 * Immutable record of one downloaded file: its URI, file name, MIME type, poster, size in bytes,
 * and the title, playlist, season, episode and franchise id it belongs to. DownloadSettings
 * serializes these ten fields to JSON one to one. equals, hashCode and toString all cover the same
 * ten fields in declaration order.
 */
package app.download2;

import app.media3.ViewUtils;
import app.task.HashUtils;

import java.util.Objects;

public final class FileEntry {
    public final String uri;
    public final String name;
    public final String mime;
    public final String poster;
    public final long bytes;
    public final String title;
    public final int playlist, season;
    public final String episode;
    public final int franchiseId;
    public FileEntry(String uri, String name, String mime, String poster,
                     long bytes, String title, int playlist, int season, String episode, int franchiseId) {
        this.uri = uri;
        this.name = name;
        this.mime = mime;
        this.poster = poster;
        this.bytes = bytes;
        this.title = title;
        this.playlist = playlist;
        this.season = season;
        this.episode = episode;
        this.franchiseId = franchiseId;
    }

    /**
     * Value equality over all ten fields; string fields go through Objects.equals, so two nulls
     * count as equal.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FileEntry)) return false;
        FileEntry fileEntry = (FileEntry) other;

        if (!Objects.equals(this.uri, fileEntry.uri)) return false;
        if (!Objects.equals(this.name, fileEntry.name)) return false;
        if (!Objects.equals(this.mime, fileEntry.mime)) return false;
        if (!Objects.equals(this.poster, fileEntry.poster)) return false;
        if (this.bytes != fileEntry.bytes) return false;
        if (!Objects.equals(this.title, fileEntry.title)) return false;
        if (this.playlist != fileEntry.playlist) return false;
        if (this.season != fileEntry.season) return false;
        if (!Objects.equals(this.episode, fileEntry.episode)) return false;
        return this.franchiseId == fileEntry.franchiseId;
    }

    public int hashCode() {
        // Folds the fields in the same order as equals, passing 31 as the multiplier to each
        // HashUtils step and starting from the uri hash times 31; the franchiseId hash is added
        // last without a further multiply.
        int h = this.uri.hashCode() * 31;
        h = HashUtils.combineString(this.name, h, 31);
        h = HashUtils.combineString(this.mime, h, 31);
        h = HashUtils.combineString(this.poster, h, 31);
        h = HashUtils.combineLong(this.bytes, h, 31);
        h = HashUtils.combineString(this.title, h, 31);
        h = HashUtils.combineInt(this.playlist, h, 31);
        h = HashUtils.combineInt(this.season, h, 31);
        h = HashUtils.combineString(this.episode, h, 31);
        return Integer.hashCode(this.franchiseId) + h;
    }

    /**
     * Builds FileEntry(uri=…, name=…, …) with fields in declaration order; the franchiseId and the
     * closing parenthesis are passed to ViewUtils.appendIntAndString.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("FileEntry(uri=");
        sb.append(this.uri);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", mime=");
        sb.append(this.mime);
        sb.append(", poster=");
        sb.append(this.poster);
        sb.append(", bytes=");
        sb.append(this.bytes);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", playlist=");
        sb.append(this.playlist);
        sb.append(", season=");
        sb.append(this.season);
        sb.append(", episode=");
        sb.append(this.episode);
        sb.append(", franchiseId=");
        return ViewUtils.appendIntAndString(sb, this.franchiseId, ")");
    }
}
