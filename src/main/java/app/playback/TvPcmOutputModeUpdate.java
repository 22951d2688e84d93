package app.playback;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Settings update for StateStore.updateState: copies the old PlayerGlobalPreferences with
 * tvPcmOutputMode set to value, the TV PCM output mode (0 to 3); every other field is kept (copy's mask).
 */
public final class TvPcmOutputModeUpdate implements Function1<PlayerGlobalPreferences, PlayerGlobalPreferences> {
    public final int value;

    public TvPcmOutputModeUpdate(int value) {
        this.value = value;
    }

    @Override
    public PlayerGlobalPreferences invoke(PlayerGlobalPreferences old) {
        Intrinsics.checkNotNullParameter(old, "old");
        return PlayerGlobalPreferences.copy(old, 0L, 0L, false, false, false, false, false, 0, 0, null, false, null, false, false, value, false, false, false, false, null, null, null, null, 0.0F, false, false, null, 134201343);
    }
}
