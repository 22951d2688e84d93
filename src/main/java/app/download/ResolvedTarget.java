/*
 * Immutable result of resolving a download. It holds an id and titles, an int franchise id, a
 * content type, an optional season and episode, the stream URL with its manifest MIME type, a
 * codec tier, optional audio metadata and a list of external subtitles. Value semantics cover all
 * twelve fields, so two resolutions that differ only in stream URL, or in subtitle order, compare
 * unequal.
 */
package app.download;

import app.playback.PlaybackAudioDto;
import app.playback.VideoCodec;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class ResolvedTarget {

    public final String downloadId;

    public final String playbackTitle;

    public final int franchiseId;

    public final String contentType;

    public final Integer season;

    public final String episode;

    public final String episodeTitle;

    public final String streamUrl;

    public final String manifestMimeType;

    public final VideoCodec codecTier;

    public final PlaybackAudioDto audioMetadata;

    public final List externalSubtitles;

    /**
     * No argument is checked here. hashCode dereferences every reference field except season,
     * episode and audioMetadata, so those others must be non-null before the object is hashed.
     */
    public ResolvedTarget(
        String downloadId,
        String playbackTitle,
        int franchiseId,
        String contentType,
        Integer season,
        String episode,
        String episodeTitle,
        String streamUrl,
        String manifestMimeType,
        VideoCodec codecTier,
        PlaybackAudioDto audioMetadata,
        List externalSubtitles
    ) {
        this.downloadId = downloadId;
        this.playbackTitle = playbackTitle;
        this.franchiseId = franchiseId;
        this.contentType = contentType;
        this.season = season;
        this.episode = episode;
        this.episodeTitle = episodeTitle;
        this.streamUrl = streamUrl;
        this.manifestMimeType = manifestMimeType;
        this.codecTier = codecTier;
        this.audioMetadata = audioMetadata;
        this.externalSubtitles = externalSubtitles;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ResolvedTarget)) return false;
        ResolvedTarget that = (ResolvedTarget) other;
        if (!Intrinsics.areEqual(downloadId, that.downloadId)) return false;
        if (!Intrinsics.areEqual(playbackTitle, that.playbackTitle)) return false;
        if (franchiseId != that.franchiseId) return false;
        if (!Intrinsics.areEqual(contentType, that.contentType)) return false;
        if (!Intrinsics.areEqual(season, that.season)) return false;
        if (!Intrinsics.areEqual(episode, that.episode)) return false;
        if (!Intrinsics.areEqual(episodeTitle, that.episodeTitle)) return false;
        if (!Intrinsics.areEqual(streamUrl, that.streamUrl)) return false;
        if (!Intrinsics.areEqual(manifestMimeType, that.manifestMimeType)) return false;
        // codecTier is compared by reference, while every other object field goes through equals.
        if (codecTier != that.codecTier) return false;
        if (!Intrinsics.areEqual(audioMetadata, that.audioMetadata)) return false;
        // The subtitle lists compare through List.equals, element by element in order.
        if (!Intrinsics.areEqual(externalSubtitles, that.externalSubtitles)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result = downloadId.hashCode();
        result = 31 * result + playbackTitle.hashCode();
        result = 31 * result + Integer.hashCode(franchiseId);
        result = 31 * result + contentType.hashCode();
        // Only the three optional fields are null-guarded, each contributing 0 when null, which
        // agrees with equals treating two nulls as equal.
        result = 31 * result + (season != null ? season.hashCode() : 0);
        result = 31 * result + (episode != null ? episode.hashCode() : 0);
        result = 31 * result + episodeTitle.hashCode();
        result = 31 * result + streamUrl.hashCode();
        result = 31 * result + manifestMimeType.hashCode();
        result = 31 * result + codecTier.hashCode();
        result = 31 * result + (audioMetadata != null ? audioMetadata.hashCode() : 0);
        result = 31 * result + externalSubtitles.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "ResolvedTarget(" +
            "downloadId=" + downloadId + ", " +
            "playbackTitle=" + playbackTitle + ", " +
            "franchiseId=" + franchiseId + ", " +
            "contentType=" + contentType + ", " +
            "season=" + season + ", " +
            "episode=" + episode + ", " +
            "episodeTitle=" + episodeTitle + ", " +
            "streamUrl=" + streamUrl + ", " +
            "manifestMimeType=" + manifestMimeType + ", " +
            "codecTier=" + codecTier + ", " +
            "audioMetadata=" + audioMetadata + ", " +
            "externalSubtitles=" + externalSubtitles +
            ")";
    }
}
