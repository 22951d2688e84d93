/*
 * A zero-argument deferred action whose behaviour depends on the constructor that built it. Kind 0
 * holds a playback controller and kind 1 holds a tracker client, and invoke casts target to match
 * the kind. Both paths use the token captured at construction and return Unit.
 */
package app.playback;

import androidx.media3.exoplayer.ExoPlayer;

import app.p2p.TimedSession;
import app.p2p.TrackerClient;

public final class DeferredTask implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final long token;
    public final Object target;

    public DeferredTask(long token, PlaybackHostController playbackSession) {
        this.kind = 0;
        this.token = token;
        this.target = playbackSession;
    }

    public DeferredTask(TrackerClient trackerClient, long token, int attempt, String reason, TimedSession timedSession) {
        this.kind = 1;
        this.target = trackerClient;
        this.token = token;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 1:
                kotlin.text.Regex pattern = TrackerClient.md5Pattern;
                // A reconnect is scheduled only when failAttempt accepts this token; a false
                // result leaves the client unchanged.
                if (((TrackerClient) this.target).failAttempt(this.token)) {
                    ((TrackerClient) this.target).scheduleReconnect();
                }
                return kotlin.Unit.INSTANCE;
            default:
                // The resume prompt was declined; a newer load makes this task stale.
                PlaybackHostMembersKt.ignoreRemoteProgress((PlaybackHostController) this.target, this.token);
                return kotlin.Unit.INSTANCE;
        }
    }
}
