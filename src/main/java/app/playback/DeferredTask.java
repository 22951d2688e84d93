package app.playback;

import androidx.media3.exoplayer.ExoPlayer;

import app.p2p.TimedSession;
import app.p2p.TrackerClient;

public final class DeferredTask implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final long token;
    public final Object target;

    public DeferredTask(long token, PlaybackSession playbackSession) {
        this.kind = 0;
        this.token = token;
        this.target = playbackSession;
    }

    /**
     * The kind field selects the branch in b(); this form handles tracker failures.
     */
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
                // A reconnect is scheduled only if failAttempt accepts this token.
                if (((TrackerClient) this.target).failAttempt(this.token)) {
                    ((TrackerClient) this.target).scheduleReconnect();
                }
                return kotlin.Unit.INSTANCE;
            default:
                PlaybackSession session = (PlaybackSession) this.target;
                // Acts only if no newer progress request has replaced this one; stale tasks do
                // nothing.
                if (this.token == session.progressRequestId) {
                    session.progressRestored = false;
                    // Both restoring flags are cleared before the ended handling runs.
                    session.progressTracker.restoring = false;
                    EpisodeItem currentEpisode = session.currentSession();
                    if (currentEpisode != null) {
                        ExoPlayer player = session.playerHolder.player;
                        session.analyticsReporter.logEvent("remote_progress_ignored", session.contentId, currentEpisode, player, kotlin.collections.MapsKt.emptyMap());
                    }
                    session.handlePlaybackEnded();
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
