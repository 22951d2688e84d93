package app.playback;

import kotlin.jvm.functions.Function1;

/**
 * The player-settings changes the TV overlay's menu rows apply through
 * SettingsRepository.updateSettings: each takes the current settings and returns a copy with one
 * setting switched.
 */
public final class SettingsToggles {
    private SettingsToggles() {
    }

    /** Frame-rate matching (AFR) on/off. */
    public static final Function1<PlayerGlobalPreferences, PlayerGlobalPreferences> FRAME_RATE_MATCHING = old ->
            PlayerGlobalPreferences.copy(old, 0L, 0L, false, false, false, false, false, 0, 0, null, !old.afrEnabled, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0f, false, false, null, 134216703);

    /** Automatic switch to the next episode on/off. */
    public static final Function1<PlayerGlobalPreferences, PlayerGlobalPreferences> AUTO_EPISODE_SWITCH = old ->
            PlayerGlobalPreferences.copy(old, 0L, 0L, !old.autoEpisodeSwitchEnabled, false, false, false, false, 0, 0, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0f, false, false, null, 134217723);

    /** The debug statistics overlay on/off. */
    public static final Function1<PlayerGlobalPreferences, PlayerGlobalPreferences> DEBUG_STATS = old ->
            PlayerGlobalPreferences.copy(old, 0L, 0L, false, !old.debugStatsEnabled, false, false, false, 0, 0, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0f, false, false, null, 134217719);

    /**
     * The on-screen clock steps through its modes: off -> with background -> without background ->
     * only with the panel -> off.
     */
    public static final Function1<PlayerGlobalPreferences, PlayerGlobalPreferences> SCREEN_CLOCK = old ->
            !old.screenClockEnabled ? PlayerGlobalPreferences.copy(old, 0L, 0L, false, false, true, false, false, 0, 0, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0f, false, false, null, 134217615)
                    : old.tvScreenClockPanelOnly ? PlayerGlobalPreferences.copy(old, 0L, 0L, false, false, false, false, false, 0, 0, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0f, false, false, null, 134217615)
                    : !old.screenClockWithoutBackground ? PlayerGlobalPreferences.copy(old, 0L, 0L, false, false, true, true, false, 0, 0, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0f, false, false, null, 134217615)
                    : PlayerGlobalPreferences.copy(old, 0L, 0L, false, false, true, false, true, 0, 0, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0f, false, false, null, 134217615);
}
