/*
 * Immutable key of api, franchise id, season and episode, with value equality, so it can serve as
 * a map or set key.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

public final class UploadKey {
    public final String api;
    public final int franchiseId;
    public final int season;
    public final String episode;

    /**
     * The parameter order (franchiseId, season, api, episode) differs from the field order, so
     * callers that pass arguments by position must follow the parameters.
     */
    public UploadKey(int franchiseId, int season, String api, String episode) {
        this.api = api;
        this.franchiseId = franchiseId;
        this.season = season;
        this.episode = episode;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof UploadKey)) {
            return false;
        }
        // Strings compare by content; franchiseId and season compare as plain ints.
        if(!Intrinsics.areEqual(this.api, ((UploadKey)other).api)) {
            return false;
        }
        if(this.franchiseId != ((UploadKey)other).franchiseId) {
            return false;
        }
        if(this.season != ((UploadKey)other).season) {
            return false;
        }
        return Intrinsics.areEqual(this.episode, ((UploadKey)other).episode);
    }

    @Override
    public final int hashCode() {
        // Combines the fields with multiplier 31 in field order. api and episode must be non-null
        // here, though equals tolerates null.
        return ((this.api.hashCode() * 0x1F + this.franchiseId) * 0x1F + this.season) * 0x1F + this.episode.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UploadKey(api=");
        sb.append(this.api);
        sb.append(", franchiseId=");
        sb.append(this.franchiseId);
        sb.append(", season=");
        sb.append(this.season);
        sb.append(", episode=");
        sb.append(this.episode);
        sb.append(")");
        return sb.toString();
    }
}
