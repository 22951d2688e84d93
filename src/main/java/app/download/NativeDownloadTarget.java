/*
 * Immutable value describing what to download: a playlist, optional season and episode, a quality,
 * an optional audio track and title, content identity and display metadata, and codec preferences.
 * copy derives a target for another episode. equals, hashCode and toString cover all thirteen
 * fields in declaration order, so two targets that differ only in poster are different keys.
 */
package app.download;

import kotlin.jvm.internal.Intrinsics;

public final class NativeDownloadTarget {

    public final int playlistId;

    public final Integer season;

    public final String episode;

    public final int quality;

    public final Integer audioTrack;

    public final String audioTitle;

    public final String contentId;

    public final Integer favoriteType;

    public final String title;

    public final String poster;

    public final String year;

    public final String fileCodec;

    public final boolean chooseAvailableFileCodec;

    /**
     * Every argument is stored as given and none is checked here, yet hashCode later needs
     * contentId, title, poster and year to be non-null.
     */
    public NativeDownloadTarget(
        int playlistId,
        Integer season,
        String episode,
        int quality,
        Integer audioTrack,
        String audioTitle,
        String contentId,
        Integer favoriteType,
        String title,
        String poster,
        String year,
        String fileCodec,
        boolean chooseAvailableFileCodec
    ) {
        this.playlistId = playlistId;
        this.season = season;
        this.episode = episode;
        this.quality = quality;
        this.audioTrack = audioTrack;
        this.audioTitle = audioTitle;
        this.contentId = contentId;
        this.favoriteType = favoriteType;
        this.title = title;
        this.poster = poster;
        this.year = year;
        this.fileCodec = fileCodec;
        this.chooseAvailableFileCodec = chooseAvailableFileCodec;
    }

    // ── Copy ─────────────────────────────────────────────────
    public static NativeDownloadTarget copy(NativeDownloadTarget target, String episode) {
        // These four are the fields hashCode reads without a null guard. Checking them up front
        // makes a null fail during copy, with the field named in the error, rather than later when
        // the copy is hashed.
        Intrinsics.checkNotNullParameter(target.contentId, "contentId");
        Intrinsics.checkNotNullParameter(target.title, "title");
        Intrinsics.checkNotNullParameter(target.poster, "poster");
        Intrinsics.checkNotNullParameter(target.year, "year");

        // Only episode is replaced. Every other field, season included, carries over unchanged, so
        // copying a season 2 target yields another season 2 target.
        return new NativeDownloadTarget(
            target.playlistId, target.season, episode, target.quality,
            target.audioTrack, target.audioTitle, target.contentId, target.favoriteType,
            target.title, target.poster, target.year, target.fileCodec, target.chooseAvailableFileCodec
        );
    }

    // ── equals ────────────────────────────────────────────────
    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NativeDownloadTarget)) return false;
        NativeDownloadTarget that = (NativeDownloadTarget) other;

        // Ints are compared directly and the nullable fields through Intrinsics.areEqual, which
        // treats two nulls as equal, so targets with no season or audio track still compare equal.
        if (playlistId != that.playlistId) return false;
        if (!Intrinsics.areEqual(season, that.season)) return false;
        if (!Intrinsics.areEqual(episode, that.episode)) return false;
        if (quality != that.quality) return false;
        if (!Intrinsics.areEqual(audioTrack, that.audioTrack)) return false;
        if (!Intrinsics.areEqual(audioTitle, that.audioTitle)) return false;
        if (!Intrinsics.areEqual(contentId, that.contentId)) return false;
        if (!Intrinsics.areEqual(favoriteType, that.favoriteType)) return false;
        if (!Intrinsics.areEqual(title, that.title)) return false;
        if (!Intrinsics.areEqual(poster, that.poster)) return false;
        if (!Intrinsics.areEqual(year, that.year)) return false;
        if (!Intrinsics.areEqual(fileCodec, that.fileCodec)) return false;
        return this.chooseAvailableFileCodec == that.chooseAvailableFileCodec;
    }

    // ── hashCode ──────────────────────────────────────────────
    @Override
    public final int hashCode() {
        int result = Integer.hashCode(playlistId);
        // Each nullable field contributes 0 when null, which agrees with equals treating null as
        // equal to null. Every step multiplies by 31 in field order and wraps in int.
        result = 31 * result + (season != null ? season.hashCode() : 0);
        result = 31 * result + (episode != null ? episode.hashCode() : 0);
        result = 31 * result + Integer.hashCode(quality);
        result = 31 * result + (audioTrack != null ? audioTrack.hashCode() : 0);
        result = 31 * result + (audioTitle != null ? audioTitle.hashCode() : 0);
        result = 31 * result + contentId.hashCode();
        result = 31 * result + (favoriteType != null ? favoriteType.hashCode() : 0);
        result = 31 * result + title.hashCode();
        result = 31 * result + poster.hashCode();
        result = 31 * result + year.hashCode();
        result = 31 * result + (fileCodec != null ? fileCodec.hashCode() : 0);
        result = 31 * result + Boolean.hashCode(chooseAvailableFileCodec);
        return result;
    }

    // ── toString ──────────────────────────────────────────────
    @Override
    public final String toString() {
        return "NativeDownloadTarget(" +
            "playlistId=" + playlistId + ", " +
            "season=" + season + ", " +
            "episode=" + episode + ", " +
            "quality=" + quality + ", " +
            "audioTrack=" + audioTrack + ", " +
            "audioTitle=" + audioTitle + ", " +
            "contentId=" + contentId + ", " +
            "favoriteType=" + favoriteType + ", " +
            "title=" + title + ", " +
            "poster=" + poster + ", " +
            "year=" + year + ", " +
            "fileCodec=" + fileCodec + ", " +
            "chooseAvailableFileCodec=" + chooseAvailableFileCodec +
            ")";
    }
}
