/*
 * Immutable pair of a boost level and a dynamics level with value equality, so two instances
 * holding the same two numbers are equal and hash alike.
 */
package app.playback;

import app.media3.ViewUtils;

public final class AudioSettings {
    public final int boost;
    public final int dynamics;
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AudioSettings)) {
            return false;
        }
        AudioSettings audioSettings = (AudioSettings) obj;
        if (this.boost != audioSettings.boost) {
            return false;
        }
        return this.dynamics == audioSettings.dynamics;
    }

    public final int hashCode() {
        // Yields boost * 31 + dynamics; boost 2 with dynamics 1 hashes to 63.
        return Integer.hashCode(this.dynamics) + (Integer.hashCode(this.boost) * 31);
    }

    public final String toString() {
        return ViewUtils.appendIntAndString(new StringBuilder("Settings(boost=").append(this.boost).append(", dynamics="), this.dynamics, ")");
    }

    public AudioSettings(int boost, int dynamics) {
        this.boost = boost;
        this.dynamics = dynamics;
    }
}
