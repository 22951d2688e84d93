/*
 * Holds two groups of probe results, healthy and unhealthy. The constructor takes Lists, but the
 * fields are typed Object.
 */
package app.api;

import java.util.List;

public final class ProbeRanking {
    public final Object healthy;
    public final Object unhealthy;

    public ProbeRanking(List healthy, List unhealthy) {
        this.healthy = healthy;
        this.unhealthy = unhealthy;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        // Calls equals on both fields directly, so neither list may be null.
        return other instanceof ProbeRanking && this.healthy.equals(((ProbeRanking)other).healthy) && this.unhealthy.equals(((ProbeRanking)other).unhealthy);
    }

    @Override
    public int hashCode() {
        return this.unhealthy.hashCode() + this.healthy.hashCode() * 0x1F;
    }

    @Override
    public String toString() {
        return "ProbeRanking(healthy=" + this.healthy + ", unhealthy=" + this.unhealthy + ")";
    }
}
