/*
 * Backend contract: attach to a media3 Player with a callback, list candidates for a resolved
 * context, and release.
 */
package app.playback;

import java.util.List;

public interface PlayerBackend {
    void attach(androidx.media3.common.Player player, kotlin.jvm.functions.Function0 listener);

    List listCandidates(NativePlaybackResolvedContext context);

    void release();
}
