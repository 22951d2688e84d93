/*
 * Derives two capability flags from a mask and a requested p2p value, with equality, hashing and a
 * string that also prints a constant false ads flag.
 */
package app.playback;

import app.task.HashUtils;

public final class PlayerCapabilities {
    public final boolean offlineSupported;
    public final boolean p2pSupported;

    // Bit 2 of mask forces p2pSupported off; bit 4 turns offlineSupported off.
    public PlayerCapabilities(int mask, boolean p2pSupported) {
        // For example, mask 6 gives p2p false and offline false, while mask 0 keeps the requested
        // p2p value and sets offline true.
        boolean p2p = (mask & 2) != 0 ? false : p2pSupported;
        // offline depends on nothing but mask: it is true exactly when bit 4 is clear.
        boolean offline = (mask & 4) == 0;
        this.p2pSupported = p2p;
        this.offlineSupported = offline;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PlayerCapabilities)) {
            return false;
        }
        PlayerCapabilities playerCapabilities = (PlayerCapabilities) other;
        return false == false && this.p2pSupported == playerCapabilities.p2pSupported && this.offlineSupported == playerCapabilities.offlineSupported;
    }

    public final int hashCode() {
        // The constant false enters first, so the result varies only with p2pSupported and
        // offlineSupported.
        return Boolean.hashCode(this.offlineSupported) + HashUtils.combineBoolean(Boolean.hashCode(false) * 31, 31, this.p2pSupported);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("PlayerFutureCapabilities(adsSupported=");
        sb.append(false);
        sb.append(", p2pSupported=");
        sb.append(this.p2pSupported);
        sb.append(", offlineSupported=");
        sb.append(this.offlineSupported);
        sb.append(")");
        return sb.toString();
    }
}
