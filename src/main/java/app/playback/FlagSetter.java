/*
 * A preferences update that writes a fixed flag, chosen at construction, into
 * PlayerGlobalPreferences through copy.
 */
package app.playback;

public final class FlagSetter implements kotlin.jvm.functions.Function1 {
    public final boolean flag;

    public FlagSetter(boolean z) {
        this.flag = z;
    }

    @Override
    public final Object invoke(Object obj) {
        // Puts the stored flag in the argument position that ResultMapper case 8 fills with the
        // negated debugStatsEnabled. Repeated calls therefore give the same value instead of
        // toggling it.
        PlayerGlobalPreferences playbackSettings = (PlayerGlobalPreferences) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playbackSettings, "old");
        return PlayerGlobalPreferences.copy(playbackSettings, 0L, 0L, false, this.flag, false, false, false, 0, 0, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0f, false, false, null, 134217719);
    }
}
