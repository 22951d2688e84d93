package app.playback;

public final class FlagSetter implements kotlin.jvm.functions.Function1 {
    public final boolean flag;

    public FlagSetter(boolean z) {
        this.flag = z;
    }

    @Override
    public final Object invoke(Object obj) {
        PlaybackSettings playbackSettings = (PlaybackSettings) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playbackSettings, "old");
        return PlaybackSettings.copy$default(playbackSettings, 0L, 0L, false, this.flag, false, false, false, 0, 0, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0f, false, false, null, 134217719);
    }
}
