package app.playback;

public final class ResetCallback implements kotlin.jvm.functions.Function0 {
    public final long token;
    public final PlaybackSession state;
    public final PlayerSession session;

    public ResetCallback(long j, PlaybackSession playbackSession, PlayerSession playerSession) {
        this.token = j;
        this.state = playbackSession;
        this.session = playerSession;
    }

    @Override
    public final Object invoke() {
        long j = this.token;
        PlaybackSession playbackSession = this.state;
        PlayerSession playerSession = this.session;
        if (j == playbackSession.loadGeneration) {
            playbackSession.progressRestored = false;
            playbackSession.progressTracker.restored = false;
            PlaybackSession.applyRemoteProgress(playbackSession, playerSession);
        }
        return kotlin.Unit.INSTANCE;
    }
}
