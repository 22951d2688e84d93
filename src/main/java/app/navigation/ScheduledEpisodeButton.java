/*
 * Value holder for one scheduled episode: a season number, non-null episode text and a nullable
 * release date. equals, hashCode and toString all cover the three fields.
 */
package app.navigation;

import kotlin.jvm.internal.Intrinsics;

import app.task.HashUtils;

public final class ScheduledEpisodeButton {

    public final int season;

    public final String episode;
    public final String releaseDate;

    public ScheduledEpisodeButton(int i, String str, String str2) {
        // Passing null for episode throws at construction, so every instance carries an episode
        // string.
        Intrinsics.checkNotNullParameter(str, "episode");
        this.season = i;
        this.episode = str;
        this.releaseDate = str2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ScheduledEpisodeButton)) {
            return false;
        }
        ScheduledEpisodeButton scheduledEpisodeButton = (ScheduledEpisodeButton) obj;
        if (this.season != scheduledEpisodeButton.season) {
            return false;
        }
        if (!Intrinsics.areEqual(this.episode, scheduledEpisodeButton.episode)) {
            return false;
        }
        return Intrinsics.areEqual(this.releaseDate, scheduledEpisodeButton.releaseDate);
    }

    public final int hashCode() {
        // Combines season times 31 with episode through HashUtils, then adds releaseDate's hash,
        // or 0 when it is null, so equal instances hash equally.
        return (this.releaseDate == null ? 0 : this.releaseDate.hashCode()) + HashUtils.hashWithString(this.episode, Integer.hashCode(this.season) * 31, 31);
    }

    public final String toString() {
        // releaseDate is appended through finishToString, which also closes the text with ")".
        return HashUtils.finishToString(new StringBuilder("ScheduledEpisodeButton(season=").append(this.season).append(", episode=").append(this.episode)
                .append(", releaseDate="), this.releaseDate, ")");
    }
}
