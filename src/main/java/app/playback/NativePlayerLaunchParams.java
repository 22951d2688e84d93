/*
 * Holds the ten values used to start the native player: a playlist id, an API base URL, an
 * optional start season and episode, a torrent URL, title, quality, server id and session token,
 * and a local file URI. equals, hashCode and toString all cover every field in declaration order.
 * A second constructor fills chosen arguments with defaults selected by a bit mask.
 */
package app.playback;

import app.task.HashUtils;

public final class NativePlayerLaunchParams {
    public final int playlistId;
    public final String apiBaseUrl;
    /**
     * Nullable, as are startEpisode, torrentUrl, torrentServerId, torrentSessionToken and
     * localFileUri. In equals two nulls match, and in the inline hash steps null counts as 0.
     */
    public final Integer startSeason;
    public final String startEpisode;

    public final String torrentUrl;

    /**
     * In the mask constructor, torrentTitle and torrentQuality default to empty strings rather
     * than null.
     */
    public final String torrentTitle;
    public final String torrentQuality;

    public final String torrentServerId;

    public final String torrentSessionToken;
    public final String localFileUri;

    public NativePlayerLaunchParams(int playlistId,
            String apiBaseUrl,
            Integer startSeason,
            String startEpisode,
            String torrentUrl,
            String torrentTitle, String torrentQuality,
            String torrentServerId, String torrentSessionToken,
            String localFileUri) {

        this.playlistId = playlistId;

        this.apiBaseUrl = apiBaseUrl;

        this.startSeason = startSeason;

        this.startEpisode = startEpisode;

        this.torrentUrl = torrentUrl;

        this.torrentTitle = torrentTitle;

        this.torrentQuality = torrentQuality;

        this.torrentServerId = torrentServerId;

        this.torrentSessionToken = torrentSessionToken;

        this.localFileUri = localFileUri;

    }

    @Override
    public final boolean equals(Object other) {

        if (this == other) {

            return true;

        }

        // Null and any object of another type are unequal.
        if (!(other instanceof NativePlayerLaunchParams)) {

            return false;

        }

        NativePlayerLaunchParams o = (NativePlayerLaunchParams) other;

        // playlistId is compared first as a plain int; the remaining fields use null-safe
        // areEqual.
        if (this.playlistId != o.playlistId) {

            return false;

        }

        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.apiBaseUrl, o.apiBaseUrl)) {

            return false;

        }

        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.startSeason, o.startSeason)) {

            return false;

        }

        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.startEpisode, o.startEpisode)) {

            return false;

        }

        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.torrentUrl, o.torrentUrl)) {

            return false;

        }

        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.torrentTitle, o.torrentTitle)) {

            return false;

        }

        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.torrentQuality, o.torrentQuality)) {

            return false;

        }

        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.torrentServerId, o.torrentServerId)) {

            return false;

        }

        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.torrentSessionToken, o.torrentSessionToken)) {

            return false;

        }

        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.localFileUri, o.localFileUri)) {

            return false;

        }

        return true;

    }

    @Override
    public final int hashCode() {

        // Each inline step adds the next field's hash to the running value and multiplies by 31,
        // with null counting as 0. Fields handled by HashUtils.combineString are passed the
        // running value and 31 instead. The last field is added without a final multiply.
        int hashCode = Integer.hashCode(this.playlistId) * 31;

        int hashCode1 = HashUtils.combineString(this.apiBaseUrl, hashCode, 31);

        Integer startSeason = this.startSeason;

        int hashCode2 = (hashCode1 + (startSeason == null ? 0 : startSeason.hashCode())) * 31;

        String startEpisode = this.startEpisode;

        int hashCode3 = (hashCode2 + (startEpisode == null ? 0 : startEpisode.hashCode())) * 31;

        String torrentUrl = this.torrentUrl;

        int hashCode4 = (hashCode3 + (torrentUrl == null ? 0 : torrentUrl.hashCode())) * 31;

        int hashCode5 = HashUtils.combineString(this.torrentTitle, hashCode4, 31);

        int hashCode6 = HashUtils.combineString(this.torrentQuality, hashCode5, 31);

        String torrentServerId = this.torrentServerId;

        int hashCode7 = (hashCode6 + (torrentServerId == null ? 0 : torrentServerId.hashCode())) * 31;

        String torrentSessionToken = this.torrentSessionToken;

        int hashCode8 = (hashCode7 + (torrentSessionToken == null ? 0 : torrentSessionToken.hashCode())) * 31;

        String localFileUri = this.localFileUri;

        return hashCode8 + (localFileUri != null ? localFileUri.hashCode() : 0);
    }

    @Override
    public final String toString() {

        // Every field is printed as name=value in declaration order, and nulls print as null.
        StringBuilder sb = new StringBuilder("NativePlayerLaunchParams(playlistId=");

        sb.append(this.playlistId);

        sb.append(", apiBaseUrl=");
        sb.append(this.apiBaseUrl);
        sb.append(", startSeason=");

        sb.append(this.startSeason);

        sb.append(", startEpisode=");

        sb.append(this.startEpisode);

        sb.append(", torrentUrl=");

        sb.append(this.torrentUrl);

        sb.append(", torrentTitle=");

        sb.append(this.torrentTitle);

        sb.append(", torrentQuality=");

        sb.append(this.torrentQuality);

        sb.append(", torrentServerId=");

        sb.append(this.torrentServerId);

        sb.append(", torrentSessionToken=");

        sb.append(this.torrentSessionToken);

        sb.append(", localFileUri=");

        sb.append(this.localFileUri);

        sb.append(")");

        return sb.toString();
    }

    /*
     * Each set bit of the mask replaces the matching argument with its default value.
     */
    public NativePlayerLaunchParams(int playlistId, String apiBaseUrl, Integer startSeason, String startEpisode,
            String torrentUrl, String torrentTitle, String torrentQuality, String torrentServerId,
            String torrentSessionToken, String localFileUri, int mask) {

        // Bit 1 << i stands for the argument at zero-based position i, so bits 4 to 512 cover
        // startSeason through localFileUri. Bits 1 and 2 are never tested, so playlistId and
        // apiBaseUrl are always used as given. Example: mask 520 (8 + 512) sets startEpisode and
        // localFileUri to null and keeps everything else.
        this(playlistId, apiBaseUrl, (mask & 4) != 0 ? null : startSeason,

                (mask & 8) != 0 ? null : startEpisode,

                (mask & 16) != 0 ? null : torrentUrl,

                (mask & 32) != 0 ? "" : torrentTitle,

                (mask & 64) != 0 ? "" : torrentQuality,

                (mask & 128) != 0 ? null : torrentServerId,

                (mask & 256) != 0 ? null : torrentSessionToken,

                (mask & 512) != 0 ? null : localFileUri);

    }
}
