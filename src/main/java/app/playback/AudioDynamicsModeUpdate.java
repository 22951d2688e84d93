package app.playback;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Settings update for StateStore.updateState: copies the old PlayerGlobalPreferences with
 * audioDynamicsMode set to value, the dynamics mode (0 to 5 from the TV overlay); every other field is kept (copy's mask).
 */
public final class AudioDynamicsModeUpdate implements Function1<PlayerGlobalPreferences, PlayerGlobalPreferences> {
    public final int value;

    public AudioDynamicsModeUpdate(int value) {
        this.value = value;
    }

    @Override
    public PlayerGlobalPreferences invoke(PlayerGlobalPreferences old) {
        Intrinsics.checkNotNullParameter(old, "old");
        return PlayerGlobalPreferences.copy(old, 0L, 0L, false, false, false, false, false, 0, value, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0F, false, false, null, 134217471);
    }
}
