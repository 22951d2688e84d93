/*
 * Describes one playback of a title: its franchise and episode, the chosen audio and subtitle
 * tracks, online or downloaded source, and a random session id. The primary constructor stores
 * these and derives trackWatched and watchKey from franchiseId, contentType, season and episode.
 * The mask constructor fills in defaults and creates the id. copy$default rebuilds a session with
 * new episode or track fields and keeps its id. Every path goes through the primary constructor,
 * so the watch fields always agree with the stored ones. equals, hashCode and toString cover the
 * thirteen stored fields, not the derived ones.
 */
package app.playback;

import app.task.HashUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

public final class PlaybackSession {
    public final String sessionId;
    public final int franchiseId;
    public final String contentType;
    public final Integer season;
    public final String episode;
    public final String audioTitle;
    public final Integer audioTrack;
    public final String subtitleLabel;
    public final boolean subtitlesDisabled;
    public final SourceType sourceType;
    public final boolean isOffline;
    public final String downloadId;
    public final String offlineQualityLabel;
    /**
     * Counts for watch history: a title with a playlist id, and for a series an episode with its
     * season (above 0) and a non-blank episode key, as the watched sections keep them.
     */
    public final boolean trackWatched;
    /**
     * The key the item is marked watched under (null when not tracked): the exact-episode key of
     * the local store for a series episode, the playlist id for a movie.
     */
    public final String watchKey;

    /**
     * Only sourceType is null-checked; sessionId and contentType are accepted as null. A null
     * contentType matches neither literal below, so such a session is never tracked.
     */
    public PlaybackSession(String sessionId, int franchiseId, String contentType, Integer season, String episode, String audioTitle, Integer audioTrack, String subtitleLabel, boolean subtitlesDisabled, SourceType sourceType, boolean isOffline, String downloadId, String offlineQualityLabel) {
        Intrinsics.checkNotNullParameter(sourceType, "sourceType");
        this.sessionId = sessionId;
        this.franchiseId = franchiseId;
        this.contentType = contentType;
        this.season = season;
        this.episode = episode;
        this.audioTitle = audioTitle;
        this.audioTrack = audioTrack;
        this.subtitleLabel = subtitleLabel;
        this.subtitlesDisabled = subtitlesDisabled;
        this.sourceType = sourceType;
        this.isOffline = isOffline;
        this.downloadId = downloadId;
        this.offlineQualityLabel = offlineQualityLabel;
        // Example: franchiseId 42, series, season 2, episode "5" gives trackWatched true and an
        // episode key built from 2, "42" and "5". The same series with season 0, a null season or
        // a blank episode gives false and a null key. A movie with id 42 is keyed "42" whatever
        // its season.
        boolean episodeKnown = season != null && season.intValue() > 0 && episode != null && !kotlin.text.StringsKt.isBlank(episode);
        this.trackWatched = franchiseId > 0 && ("movie".equals(contentType) || "series".equals(contentType) && episodeKnown);
        // season.intValue() cannot throw here, because a tracked series requires episodeKnown,
        // which already rejected a null season.
        this.watchKey = !this.trackWatched ? null : "series".equals(contentType)
                ? app.favorites.LocalSyncRepository.buildLocalEpisodeKey(season.intValue(), String.valueOf(franchiseId), episode)
                : String.valueOf(franchiseId);
    }

    /**
     * Each set mask bit replaces one argument with its default. 8, 16, 32, 64 and 128 null the
     * season, episode, audioTitle, audioTrack and subtitleLabel. 256 and 1024 give false, 512
     * gives ONLINE, and 2048 and 4096 null the download fields. For example, mask 24 drops season
     * and episode, which leaves a series session untracked. franchiseId and contentType are always
     * taken as passed. Each call draws a fresh random UUID, so sessions built from the same
     * arguments still differ in sessionId.
     */
    public PlaybackSession(int franchiseId, String contentType, Integer season, String episode, String audioTitle, Integer audioTrack, String subtitleLabel, boolean subtitlesDisabled, SourceType sourceType, boolean isOffline, String downloadId, String offlineQualityLabel, int mask) {
        this(UUID.randomUUID().toString(), franchiseId, contentType, (mask & 8) != 0 ? null : season, (mask & 16) != 0 ? null : episode, (mask & 32) != 0 ? null : audioTitle, (mask & 64) != 0 ? null : audioTrack, (mask & 128) != 0 ? null : subtitleLabel, (mask & 256) != 0 ? false : subtitlesDisabled, (mask & 512) != 0 ? SourceType.ONLINE : sourceType, (mask & 1024) != 0 ? false : isOffline, (mask & 2048) != 0 ? null : downloadId, (mask & 4096) != 0 ? null : offlineQualityLabel);
    }

    /**
     * Here a set bit keeps the old value and a clear bit takes the argument. For example, mask 376
     * (8+16+32+64+256) changes only subtitleLabel. Only season, episode, audio and subtitle fields
     * can change. The id, franchise, content type, source and download fields are always carried
     * over, and the primary constructor recomputes the watch fields.
     */
    public static PlaybackSession copy$default(PlaybackSession playbackSession, Integer season, String episode, String audioTitle, Integer audioTrack, String subtitleLabel, boolean subtitlesDisabled, int mask) {
        String newSessionId = playbackSession.sessionId;
        int newFranchiseId = playbackSession.franchiseId;
        String newContentType = playbackSession.contentType;
        Integer newSeason = (mask & 8) != 0 ? playbackSession.season : season;
        String newEpisode = (mask & 16) != 0 ? playbackSession.episode : episode;
        String newAudioTitle = (mask & 32) != 0 ? playbackSession.audioTitle : audioTitle;
        Integer newAudioTrack = (mask & 64) != 0 ? playbackSession.audioTrack : audioTrack;
        String newSubtitleLabel = (mask & 128) != 0 ? playbackSession.subtitleLabel : subtitleLabel;
        boolean newSubtitlesDisabled = (mask & 256) != 0 ? playbackSession.subtitlesDisabled : subtitlesDisabled;
        SourceType sourceType = playbackSession.sourceType;
        boolean newIsOffline = playbackSession.isOffline;
        String newDownloadId = playbackSession.downloadId;
        String newOfflineQualityLabel = playbackSession.offlineQualityLabel;
        playbackSession.getClass();
        playbackSession.getClass();
        // Unlike the primary constructor, copying requires non-null sessionId and contentType, so
        // a session built with either one null cannot be copied.
        Intrinsics.checkNotNullParameter(newSessionId, "sessionId");
        Intrinsics.checkNotNullParameter(newContentType, "contentType");
        Intrinsics.checkNotNullParameter(sourceType, "sourceType");
        return new PlaybackSession(newSessionId, newFranchiseId, newContentType, newSeason, newEpisode, newAudioTitle, newAudioTrack, newSubtitleLabel, newSubtitlesDisabled, sourceType, newIsOffline, newDownloadId, newOfflineQualityLabel);
    }

    /**
     * All thirteen stored fields must match, sourceType by enum identity. trackWatched and
     * watchKey are left out because they are derived from fields that are compared.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof PlaybackSession)) {
                return false;
            }
            PlaybackSession playbackSession = (PlaybackSession) obj;
            if (!Intrinsics.areEqual(this.sessionId, playbackSession.sessionId)) {
                return false;
            }
            if (this.franchiseId != playbackSession.franchiseId) {
                return false;
            }
            if (!Intrinsics.areEqual(this.contentType, playbackSession.contentType)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.season, playbackSession.season)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.episode, playbackSession.episode)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.audioTitle, playbackSession.audioTitle)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.audioTrack, playbackSession.audioTrack)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.subtitleLabel, playbackSession.subtitleLabel)) {
                return false;
            }
            if (this.subtitlesDisabled != playbackSession.subtitlesDisabled) {
                return false;
            }
            if (this.sourceType != playbackSession.sourceType) {
                return false;
            }
            if (this.isOffline != playbackSession.isOffline) {
                return false;
            }
            if (!Intrinsics.areEqual(this.downloadId, playbackSession.downloadId)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.offlineQualityLabel, playbackSession.offlineQualityLabel)) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // Nullable fields add 0 when null, and the running value is multiplied by 31 before each
        // next field, in the same field order as equals.
        int hashCode = this.sessionId.hashCode() * 31;
        int franchiseHash = HashUtils.hashInt(this.franchiseId, hashCode, 31);
        int contentTypeHash = HashUtils.hashString(this.contentType, franchiseHash, 31);
        Integer season = this.season;
        int hashCode3 = (contentTypeHash + (season == null ? 0 : season.hashCode())) * 31;
        String episode = this.episode;
        int hashCode4 = (hashCode3 + (episode == null ? 0 : episode.hashCode())) * 31;
        String audioTitle = this.audioTitle;
        int hashCode5 = (hashCode4 + (audioTitle == null ? 0 : audioTitle.hashCode())) * 31;
        Integer audioTrack = this.audioTrack;
        int hashCode6 = (hashCode5 + (audioTrack == null ? 0 : audioTrack.hashCode())) * 31;
        String subtitleLabel = this.subtitleLabel;
        int hashCode7 = (hashCode6 + (subtitleLabel == null ? 0 : subtitleLabel.hashCode())) * 31;
        int subtitlesDisabledHash = HashUtils.hashBoolean(hashCode7, 31, this.subtitlesDisabled);
        int isOfflineHash = HashUtils.hashBoolean((this.sourceType.hashCode() + subtitlesDisabledHash) * 31, 31, this.isOffline);
        String downloadId = this.downloadId;
        int hashCode9 = (isOfflineHash + (downloadId == null ? 0 : downloadId.hashCode())) * 31;
        String offlineQualityLabel = this.offlineQualityLabel;
        // The trailing factor accounts for the always-null p2pRoomId.
        return (hashCode9 + (offlineQualityLabel == null ? 0 : offlineQualityLabel.hashCode())) * 31;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PlaybackSession(sessionId=");
        sb.append(this.sessionId);
        sb.append(", franchiseId=");
        sb.append(this.franchiseId);
        sb.append(", contentType=");
        sb.append(this.contentType);
        sb.append(", season=");
        sb.append(this.season);
        sb.append(", episode=");
        sb.append(this.episode);
        sb.append(", audioTitle=");
        sb.append(this.audioTitle);
        sb.append(", audioTrack=");
        sb.append(this.audioTrack);
        sb.append(", subtitleLabel=");
        sb.append(this.subtitleLabel);
        sb.append(", subtitlesDisabled=");
        sb.append(this.subtitlesDisabled);
        sb.append(", sourceType=");
        sb.append(this.sourceType);
        sb.append(", isOffline=");
        sb.append(this.isOffline);
        sb.append(", downloadId=");
        sb.append(this.downloadId);
        sb.append(", offlineQualityLabel=");
        sb.append(this.offlineQualityLabel);
        // p2pRoomId has no field and is printed as null for every session.
        sb.append(", p2pRoomId=");
        sb.append((Object) null);
        sb.append(")");
        return sb.toString();
    }
}
