/*
 * A deferred step that resets progress-restore state on a PlaybackHostController and applies a
 * remote progress snapshot to it. It acts only while the controller's load generation still equals
 * the token given at construction.
 */
package app.playback;

public final class ResetCallback implements kotlin.jvm.functions.Function0 {
    public final long token;
    public final PlaybackHostController state;
    public final NativeProgressSyncSnapshot session;

    public ResetCallback(long j, PlaybackHostController playbackSession, NativeProgressSyncSnapshot playerSession) {
        this.token = j;
        this.state = playbackSession;
        this.session = playerSession;
    }

    @Override
    public final Object invoke() {
        long j = this.token;
        PlaybackHostController playbackSession = this.state;
        NativeProgressSyncSnapshot playerSession = this.session;
        // A token from an earlier load no longer matches, so late runs do nothing. The flags are
        // cleared before applyRemoteProgress, so it runs with progress marked not restored and the
        // tracker not stopped.
        if (j == playbackSession.getLoadGeneration()) {
            PlaybackHostNamesKt.setProgressRestored(playbackSession, false);
            playbackSession.progressTracker.stopped = false;
            playbackSession.applyRemoteProgress(playerSession);
        }
        return kotlin.Unit.INSTANCE;
    }
}
