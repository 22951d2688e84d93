/*
 * Immutable value holding a list of bands and a limiter threshold, with equality, hashing and text
 * built from both fields.
 */
package app.playback;

import java.util.List;

public final class DynamicsProfile {
    public final List bands;
    public final float limiterThreshold;

    public DynamicsProfile(List bands) {
        this.bands = bands;
        // The only constructor always sets the threshold to -1.0f, so two instances are equal
        // exactly when their bands are equal.
        this.limiterThreshold = -1.0f;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DynamicsProfile)) {
            return false;
        }
        DynamicsProfile dynamicsProfile = (DynamicsProfile) obj;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.bands, dynamicsProfile.bands) && Float.compare(this.limiterThreshold, dynamicsProfile.limiterThreshold) == 0;
    }

    public int hashCode() {
        // Dereferences bands, so hashing expects a non-null list, while equals tolerates null
        // through areEqual.
        return Float.hashCode(this.limiterThreshold) + (this.bands.hashCode() * 31);
    }

    public String toString() {
        return "DynamicsProfile(bands=" + this.bands + ", limiterThreshold=" + this.limiterThreshold + ")";
    }
}
