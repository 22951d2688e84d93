/*
 * Bundles four player hooks. The ads and download hooks are always fresh DashUtil objects, and the
 * p2p and offline hooks come from the caller unless mask bits replace them with DashUtil too;
 * equality, hashing and the string cover all four.
 */
package app.playback;

import app.channel.ChannelSender;
import app.dispatch.ContentProbe;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerFeatureHooks {
    public final DashUtil adsHook;
    public final PlayerBackend p2pHook;
    public final PlayerCallback offlineHook;
    public final DashUtil downloadHook;

    // Bits 2 and 4 of mask replace the given p2p and offline hooks with new DashUtil instances.
    public PlayerFeatureHooks(PlayerBackend contentProbe, PlayerCallback channelSender, int mask) {
        // A new DashUtil is made for each bundle, so whether two bundles compare equal depends on
        // how DashUtil defines equals.
        DashUtil adsHook = new DashUtil();
        // DashUtil can fill both the PlayerBackend and the PlayerCallback slot; for example, mask
        // 2 replaces only the p2p hook and mask 6 replaces both.
        PlayerBackend p2pHook = (mask & 2) != 0 ? new DashUtil() : contentProbe;
        PlayerCallback offlineHook = (mask & 4) != 0 ? new DashUtil() : channelSender;
        DashUtil downloadHook = new DashUtil();

        this.adsHook = adsHook;

        this.p2pHook = p2pHook;

        this.offlineHook = offlineHook;

        this.downloadHook = downloadHook;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PlayerFeatureHooks)) {
            return false;
        }
        PlayerFeatureHooks playerFeatureHooks = (PlayerFeatureHooks) other;
        return Intrinsics.areEqual(this.adsHook, playerFeatureHooks.adsHook) && Intrinsics.areEqual(this.p2pHook, playerFeatureHooks.p2pHook) && Intrinsics.areEqual(this.offlineHook, playerFeatureHooks.offlineHook) && Intrinsics.areEqual(this.downloadHook, playerFeatureHooks.downloadHook);
    }

    public final int hashCode() {
        // Every hook is dereferenced, so a null contentProbe or channelSender whose bit is clear
        // makes hashCode throw.
        return this.downloadHook.hashCode() + ((this.offlineHook.hashCode() + ((this.p2pHook.hashCode() + (this.adsHook.hashCode() * 31)) * 31)) * 31);
    }

    public final String toString() {
        return "NativePlayerFeatureHooks(adsHook=" + this.adsHook + ", p2pHook=" + this.p2pHook + ", offlineHook=" + this.offlineHook + ", downloadHook=" + this.downloadHook + ")";
    }
}
