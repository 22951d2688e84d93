package app.playback;

public final class FlagSetter implements h4.l {
    public final boolean flag;

    public FlagSetter(boolean z) {
        this.flag = z;
    }

    @Override
    public final Object a(Object obj) {
        PlaybackSettings playbackSettings = (PlaybackSettings) obj;
        i4.i_2.e(playbackSettings, "old");
        return PlaybackSettings.copy$default(playbackSettings, 0L, 0L, false, this.flag, false, false, false, 0, 0, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0f, false, false, null, 134217719);
    }
}
