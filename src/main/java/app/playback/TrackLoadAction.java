package app.playback;

/**
 * Coroutine body with no arguments that asks tracker.contextHolder to load the track at index.
 */
public final class TrackLoadAction extends Y3.i_2 implements h4.l {
    public final PlaybackTracker2 tracker;
    public final int index;

    public TrackLoadAction(PlaybackTracker2 tracker, int index, W3.d_2 continuation) {
        super(1, continuation);
        this.tracker = tracker;
        this.index = index;
    }

    @Override
    public final Object a(Object continuation) {
        // Runs a fresh instance and returns whatever loadTrack returns.
        return new TrackLoadAction(this.tracker, this.index, (W3.d_2) continuation).k(R3.l.a);
    }

    @Override
    public final Object k(Object obj) {
        T1.H_2.S(obj);
        return this.tracker.contextHolder.loadTrack(this.index);
    }
}
