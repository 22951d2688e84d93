/*
 * Holds two switchable player flags, p2p and offline playback, and reports four more as fixed
 * constants in its hash and string form.
 */
package app.playback;

import app.task.HashUtils;

public final class PlayerFeatureFlags {
    public final boolean p2pEnabled;
    public final boolean offlinePlaybackEnabled;

    /**
     * Only these two values are stored; the constants printed by toString cannot be set through
     * this constructor.
     */
    public PlayerFeatureFlags(boolean p2pEnabled, boolean offlinePlaybackEnabled) {
        this.p2pEnabled = p2pEnabled;
        this.offlinePlaybackEnabled = offlinePlaybackEnabled;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof PlayerFeatureFlags) {
                PlayerFeatureFlags playerFeatureFlags = (PlayerFeatureFlags) obj;
                playerFeatureFlags.getClass();
                // Equality compares only the two stored flags, because the other four never differ
                // between instances.
                if (this.p2pEnabled == playerFeatureFlags.p2pEnabled && this.offlinePlaybackEnabled == playerFeatureFlags.offlinePlaybackEnabled) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    // The native player, ads, offline downloads and debug overlay flags are fixed (true, false, false, false).
    public int hashCode() {
        // The fold order follows toString: native player, ads, p2p, offline downloads, offline
        // playback, and finally the debug overlay added without a multiply.
        return Boolean.hashCode(false) + HashUtils.combineBoolean(HashUtils.combineBoolean(HashUtils.combineBoolean(HashUtils.combineBoolean(Boolean.hashCode(true) * 31, 31, false), 31, this.p2pEnabled), 31, false), 31, this.offlinePlaybackEnabled);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("NativePlayerFeatureFlags(nativePlayerEnabled=true, adsEnabled=false, p2pEnabled=");
        sb.append(this.p2pEnabled);
        sb.append(", offlineDownloadsEnabled=false, offlinePlaybackEnabled=");
        sb.append(this.offlinePlaybackEnabled);
        sb.append(", debugOverlayEnabled=false)");
        return sb.toString();
    }
}
