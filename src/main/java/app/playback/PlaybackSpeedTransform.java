package app.playback;

public final class PlaybackSpeedTransform implements kotlin.jvm.functions.Function1 {
    public final float speed;

    public PlaybackSpeedTransform(float speed) {
        this.speed = speed;
    }

    @Override
    public final Object invoke(Object old) {
        PlayerGlobalPreferences old2 = (PlayerGlobalPreferences) old;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(old2, "old");
        // this.speed goes in the speed position of PlayerGlobalPreferences.copy. The placeholder
        // arguments and the final mask must stay in step with that method's parameter list.
        return PlayerGlobalPreferences.copy(old2, 0L, 0L, false, false, false, false, false, 0, 0, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, this.speed, false, false, null, 125829119);
    }
}
