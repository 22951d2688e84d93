package app.playback;

import java.util.List;

/**
 * Three-method contract: attach, listCandidates for a resolved context, and release.
 */
public interface PlayerBackend {
    void attach(f0.e0_2 player, h4.a_2 listener);

    List listCandidates(NativePlaybackResolvedContext context);

    void release();
}
