package app.playback;

public final class FallbackContinuation extends Y3.c_2 {
    public int label;
    public final PlaybackSyncController owner;
    public int state;
    public Object result;

    public FallbackContinuation(PlaybackSyncController playbackSyncController, Y3.c_2 continuation) {
        super(continuation);
        this.owner = playbackSyncController;
    }

    @Override
    public final Object k(Object obj) {
        this.result = obj;
        // Sets the high bit of state before re-entering updateSyncPosition; the placeholder
        // arguments are ignored.
        this.state |= Integer.MIN_VALUE;
        return this.owner.updateSyncPosition(null, 0, this);
    }
}
