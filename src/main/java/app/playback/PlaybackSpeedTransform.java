package app.playback;

public final class PlaybackSpeedTransform implements h4.l {
    public final float speed;

    public PlaybackSpeedTransform(float speed) {
        this.speed = speed;
    }

    @Override
    public final Object a(Object old) {
        PlaybackSettings old2 = (PlaybackSettings) old;
        i4.i_2.e(old2, "old");
        // this.speed goes in the speed position of PlaybackSettings.copy. The placeholder
        // arguments and the final mask must stay in step with that method's parameter list.
        return PlaybackSettings.copy(old2, 0L, 0L, false, false, false, false, false, 0, 0, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, this.speed, false, false, null, 125829119);
    }
}
