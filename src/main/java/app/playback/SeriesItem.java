/*
 * Records the same kind of immutable value as the movie item, with a season number and an episode
 * identifier added. It stores a position and audio and subtitle choices for one episode, and
 * compares, hashes and prints all seven fields.
 */
package app.playback;

import app.task.HashUtils;
import kotlin.jvm.internal.Intrinsics;

public final class SeriesItem extends PlaybackItem {
    public final int season;
    public final String episode;
    public final long positionMs;
    public final String audioTitle;
    public final Integer audioTrack;
    public final String subtitleLabel;
    public final boolean subtitlesDisabled;

    public SeriesItem(int season, String episode, long positionMs, String audioTitle, Integer audioTrack, String subtitleLabel, boolean subtitlesDisabled) {
        // Episode is the only field checked: a null episode is rejected with an exception before
        // any field is set, while the audio and subtitle fields may be null.
        Intrinsics.checkNotNullParameter(episode, "episode");
        this.season = season;
        this.episode = episode;
        this.positionMs = positionMs;
        this.audioTitle = audioTitle;
        this.audioTrack = audioTrack;
        this.subtitleLabel = subtitleLabel;
        this.subtitlesDisabled = subtitlesDisabled;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SeriesItem)) {
            return false;
        }
        SeriesItem seriesItem = (SeriesItem) obj;
        // Equality needs all seven fields to match, so the same position in another episode or
        // season is a different item.
        if (this.season != seriesItem.season || !Intrinsics.areEqual(this.episode, seriesItem.episode) || this.positionMs != seriesItem.positionMs || !Intrinsics.areEqual(this.audioTitle, seriesItem.audioTitle) || !Intrinsics.areEqual(this.audioTrack, seriesItem.audioTrack) || !Intrinsics.areEqual(this.subtitleLabel, seriesItem.subtitleLabel) || this.subtitlesDisabled != seriesItem.subtitlesDisabled) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Season seeds the chain, and episode and position are folded in through the HashUtils
        // helpers with multiplier 31. The nullable fields are then added as in the movie item,
        // with a null counting as 0.
        int seasonHash = Integer.hashCode(this.season) * 31;
        int positionHash = HashUtils.combineLongHash(this.positionMs, HashUtils.combineStringHash(this.episode, seasonHash, 31), 31);
        String title = this.audioTitle;
        int titleHash = (positionHash + (title == null ? 0 : title.hashCode())) * 31;
        Integer track = this.audioTrack;
        int trackHash = (titleHash + (track == null ? 0 : track.hashCode())) * 31;
        String subtitle = this.subtitleLabel;
        return Boolean.hashCode(this.subtitlesDisabled) + ((trackHash + (subtitle != null ? subtitle.hashCode() : 0)) * 31);
    }

    @Override
    public final String toString() {
        int season = this.season;
        String episode = this.episode;
        long position = this.positionMs;
        String title = this.audioTitle;
        Integer track = this.audioTrack;
        String subtitle = this.subtitleLabel;
        boolean disabled = this.subtitlesDisabled;
        // Prints, for example, Series(season=1, episode=E03, positionMs=0, audioTitle=null,
        // audioTrack=null, subtitleLabel=null, subtitlesDisabled=false).
        StringBuilder sb = new StringBuilder("Series(season=");
        sb.append(season);
        sb.append(", episode=");
        sb.append(episode);
        sb.append(", positionMs=");
        sb.append(position);
        sb.append(", audioTitle=");
        sb.append(title);
        sb.append(", audioTrack=");
        sb.append(track);
        sb.append(", subtitleLabel=");
        sb.append(subtitle);
        sb.append(", subtitlesDisabled=");
        sb.append(disabled);
        sb.append(")");
        return sb.toString();
    }
}
