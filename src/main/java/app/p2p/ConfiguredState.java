/*
 * Immutable value that pairs a franchise id with a P2pSessionConfig. equals, hashCode and toString
 * all read exactly these two fields, so two instances built from equal inputs compare equal and
 * behave as the same map key.
 */
package app.p2p;

import app.playback.P2pSessionConfig;

import kotlin.jvm.internal.Intrinsics;

public final class ConfiguredState {
    public final int franchiseId;
    public final P2pSessionConfig config;

    public ConfiguredState(int franchiseId, P2pSessionConfig config) {
        this.franchiseId = franchiseId;
        this.config = config;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof ConfiguredState)) {
                return false;
            }
            ConfiguredState that = (ConfiguredState) obj;
            if (this.franchiseId != that.franchiseId || !Intrinsics.areEqual(this.config, that.config)) {
                return false;
            }
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Combines the fields as 31 * hash(franchiseId) + config.hashCode(). For example,
        // franchiseId 2 and a config hashing to 5 give 62 + 5 = 67.
        return this.config.hashCode() + (Integer.hashCode(this.franchiseId) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "ConfiguredState(franchiseId=" + this.franchiseId + ", config=" + this.config + ")";
    }
}
