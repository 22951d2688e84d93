/*
 * Value holder for a P2P session: a main tracker URL, a reserve tracker URL and a list of ICE
 * servers, with field-wise equality, hashing and a debug string.
 */
package app.playback;

import app.task.HashUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class P2pSessionConfig {
    public final List iceServers;
    public final String reserveTrackerUrl;
    public final String trackerUrl;

    /**
     * Arguments arrive in the order tracker, reserve, servers; positional callers must keep that
     * order, since both URLs are Strings and a swap still compiles.
     */
    public P2pSessionConfig(String trackerUrl, String reserveTrackerUrl, List iceServers) {
        this.trackerUrl = trackerUrl;
        this.iceServers = iceServers;
        this.reserveTrackerUrl = reserveTrackerUrl;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof P2pSessionConfig)) {
            return false;
        }
        P2pSessionConfig p2pSessionConfig = (P2pSessionConfig) other;
        return Intrinsics.areEqual(this.trackerUrl, p2pSessionConfig.trackerUrl) && Intrinsics.areEqual(this.iceServers, p2pSessionConfig.iceServers) && Intrinsics.areEqual(this.reserveTrackerUrl, p2pSessionConfig.reserveTrackerUrl);
    }

    public final int hashCode() {
        // trackerUrl and reserveTrackerUrl are dereferenced directly, so hashing needs both to be
        // non-null; the server list is folded in through HashUtils.combineList.
        return this.reserveTrackerUrl.hashCode() + HashUtils.combineList(this.iceServers, this.trackerUrl.hashCode() * 31, 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("NativeP2pSessionConfig(trackerUrl=");
        sb.append(this.trackerUrl);
        sb.append(", iceServers=");
        sb.append(this.iceServers);
        sb.append(", reserveTrackerUrl=");
        return HashUtils.appendClosing(sb, this.reserveTrackerUrl, ")");
    }
}
