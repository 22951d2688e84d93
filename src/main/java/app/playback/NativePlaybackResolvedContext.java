/*
 * Immutable bundle of what opening native playback has resolved: the original request, its
 * session, the media items, the index to start from and an optional P2pSessionConfig. Equality
 * checks the fields in turn and returns at the first mismatch, and hashing and text cover the same
 * five fields.
 */
package app.playback;

import app.task.HashUtils;
import java.util.List;

public final class NativePlaybackResolvedContext {
    public final NativePlaybackOpenRequest request;
    public final PlaybackSession session;
    public final List mediaItems;
    public final int startIndex;
    /**
     * The only nullable reference field; a null value hashes as 0 and equals only another null.
     */
    public final P2pSessionConfig p2pConfig;

    /**
     * startIndex is stored as given and is not checked against the size of mediaItems.
     */
    public NativePlaybackResolvedContext(NativePlaybackOpenRequest request, PlaybackSession session, List mediaItems, int startIndex, P2pSessionConfig p2pConfig) {
        // request, session and mediaItems must be non-null, and these checks run before any field
        // is assigned.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(request, "request");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(session, "session");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mediaItems, "mediaItems");
        this.request = request;
        this.session = session;
        this.mediaItems = mediaItems;
        this.startIndex = startIndex;
        this.p2pConfig = p2pConfig;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NativePlaybackResolvedContext)) {
            return false;
        }
        NativePlaybackResolvedContext context = (NativePlaybackResolvedContext) obj;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.request, context.request)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.session, context.session)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.mediaItems, context.mediaItems)) {
            return false;
        }
        if (this.startIndex != context.startIndex) {
            return false;
        }
        return kotlin.jvm.internal.Intrinsics.areEqual(this.p2pConfig, context.p2pConfig);
    }

    @Override
    public int hashCode() {
        // Takes request's hash times 31 plus session's hash, multiplies by 31, feeds in mediaItems
        // and startIndex through HashUtils, then adds p2pConfig's hash or 0.
        return (this.p2pConfig == null ? 0 : this.p2pConfig.hashCode()) + HashUtils.combineInt(this.startIndex, HashUtils.combineHash(this.mediaItems, (this.session.hashCode() + (this.request.hashCode() * 31)) * 31, 31), 31);
    }

    @Override
    public String toString() {
        return "NativePlaybackResolvedContext(request=" + this.request + ", session=" + this.session + ", mediaItems=" + this.mediaItems + ", startIndex=" + this.startIndex + ", p2pConfig=" + this.p2pConfig + ")";
    }
}
