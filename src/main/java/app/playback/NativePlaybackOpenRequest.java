/*
 * Value object describing one request to open playback: a playlist id with its API base URL and
 * starting season and episode, a surface type, optional torrent details and an optional local file
 * URI. equals, hashCode and toString all cover the same nine fields. Two requests with identical
 * fields therefore compare equal and hash alike.
 */
package app.playback;

import java.util.Objects;

/**
 * Payload that asks the native player to open a specific playback session.
 *
 * The torrent fields are only set for torrent playlists; {@code localFileUri} points at a file
 * that is already on the device and is {@code null} otherwise.
 */
public final class NativePlaybackOpenRequest {
    public final int playlistId;
    public final String apiBaseUrl;
    public final Integer startSeason;
    public final String startEpisode;
    public final String surfaceType;
    public final String torrentUrl;
    public final String torrentTitle;
    public final String torrentServerId;
    public final String localFileUri;

    /**
     * Stores every argument as given, without validation; startSeason is a boxed Integer and may
     * be null, unlike the primitive playlistId.
     */
    public NativePlaybackOpenRequest(int playlistId, String apiBaseUrl, Integer startSeason, String startEpisode,
            String surfaceType, String torrentUrl, String torrentTitle, String torrentServerId,
            String localFileUri) {
        this.playlistId = playlistId;
        this.apiBaseUrl = apiBaseUrl;
        this.startSeason = startSeason;
        this.startEpisode = startEpisode;
        this.surfaceType = surfaceType;
        this.torrentUrl = torrentUrl;
        this.torrentTitle = torrentTitle;
        this.torrentServerId = torrentServerId;
        this.localFileUri = localFileUri;
    }

    /**
     * Compares all nine fields in declaration order and stops at the first mismatch;
     * Objects.equals lets two null values of the same field match.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false.
        if (!(o instanceof NativePlaybackOpenRequest)) {
            return false;
        }
        NativePlaybackOpenRequest other = (NativePlaybackOpenRequest) o;
        if (playlistId != other.playlistId) {
            return false;
        }
        if (!Objects.equals(apiBaseUrl, other.apiBaseUrl)) {
            return false;
        }
        if (!Objects.equals(startSeason, other.startSeason)) {
            return false;
        }
        if (!Objects.equals(startEpisode, other.startEpisode)) {
            return false;
        }
        if (!Objects.equals(surfaceType, other.surfaceType)) {
            return false;
        }
        if (!Objects.equals(torrentUrl, other.torrentUrl)) {
            return false;
        }
        if (!Objects.equals(torrentTitle, other.torrentTitle)) {
            return false;
        }
        if (!Objects.equals(torrentServerId, other.torrentServerId)) {
            return false;
        }
        if (!Objects.equals(localFileUri, other.localFileUri)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Polynomial hash with multiplier 31: each field's hash is added, then the sum is
        // multiplied by 31, and the last field is added without a final multiply; for playlistId 1
        // the seed is 31. apiBaseUrl and surfaceType are dereferenced directly, so they must be
        // non-null here, while every other field contributes 0 when null.
        int result = Integer.hashCode(playlistId) * 31;
        result = (result + apiBaseUrl.hashCode()) * 31;
        result = (result + (startSeason == null ? 0 : startSeason.hashCode())) * 31;
        result = (result + (startEpisode == null ? 0 : startEpisode.hashCode())) * 31;
        result = (result + surfaceType.hashCode()) * 31;
        result = (result + (torrentUrl == null ? 0 : torrentUrl.hashCode())) * 31;
        result = (result + (torrentTitle == null ? 0 : torrentTitle.hashCode())) * 31;
        result = (result + (torrentServerId == null ? 0 : torrentServerId.hashCode())) * 31;
        return result + (localFileUri != null ? localFileUri.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Produces text such as NativePlaybackOpenRequest(playlistId=5, apiBaseUrl=..., ...,
        // localFileUri=null), with null fields printed as the word null.
        return new StringBuilder("NativePlaybackOpenRequest(playlistId=").append(playlistId)
                .append(", apiBaseUrl=").append(apiBaseUrl)
                .append(", startSeason=").append(startSeason)
                .append(", startEpisode=").append(startEpisode)
                .append(", surfaceType=").append(surfaceType)
                .append(", torrentUrl=").append(torrentUrl)
                .append(", torrentTitle=").append(torrentTitle)
                .append(", torrentServerId=").append(torrentServerId)
                .append(", localFileUri=").append(localFileUri)
                .append(")")
                .toString();
    }
}
