/*
 * One Function0 class serves ten overlay callbacks, chosen by the action code fixed at
 * construction. Codes 0 and 2 to 7 read the host controller's current settings or summaries and
 * return labels or boxed values. Code 1, code 8 and the default branch perform actions and return
 * Unit.
 */
package app.tv.display;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import app.playback.PlaybackHostController;
import app.playback.PlayerGlobalPreferences;
import app.playback.SettingsToggles;

import io.lift.app.player.tv.TvNativePlayerActivity;

public final class OverlayLabelProvider implements Function0 {

    /**
     * Codes 0 to 8 pick a specific callback; any other value, including a negative one, runs the
     * previous-episode step.
     */
    public final int action;

    public final PlaybackHostController hostController;

    public OverlayLabelProvider(PlaybackHostController hostController, int action) {
        this.action = action;
        this.hostController = hostController;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0: {
                int ignored = TvNativePlayerActivity.classInitMarker;
                // Returns the auto episode switch state as a Russian on/off label.
                return this.hostController.settings.current.autoEpisodeSwitchEnabled ? "Автопереход серий: вкл" : "Автопереход серий: выкл";
            }
            case 1: {
                int ignored = TvNativePlayerActivity.classInitMarker;
                PlaybackHostController controller = this.hostController;
                // Flips the stored auto episode switch flag, then notifies the controller through
                // onSettingsChanged.
                controller.settings.updateSettings(SettingsToggles.AUTO_EPISODE_SWITCH);
                controller.onSettingsChanged();
                return Unit.INSTANCE;
            }
            case 2: {
                int ignored = TvNativePlayerActivity.classInitMarker;
                PlayerGlobalPreferences preferences = this.hostController.settings.current;
                // Picks one of four clock labels in priority order: off when the clock is
                // disabled, else panel-only, else without background, else with background. E.g.
                // enabled with both panel-only and no-background set gives the panel-only label.
                return !preferences.screenClockEnabled ? "Время на экране: выкл" : preferences.tvScreenClockPanelOnly ? "Время на экране: только с панелью" : preferences.screenClockWithoutBackground ? "Время на экране: без подложки" : "Время на экране: с подложкой";
            }
            case 3: {
                PlaybackHostController controller2 = this.hostController;
                int ignored = TvNativePlayerActivity.classInitMarker;
                // The value is boxed because a Function0 returns Object.
                return Long.valueOf(controller2.settings.current.seekBackStepMs);
            }
            case 4: {
                PlaybackHostController controller3 = this.hostController;
                int ignored = TvNativePlayerActivity.classInitMarker;
                return Long.valueOf(controller3.settings.current.seekForwardStepMs);
            }
            case 5: {
                int ignored = TvNativePlayerActivity.classInitMarker;
                return this.hostController.skipSummary();
            }
            case 6: {
                int ignored = TvNativePlayerActivity.classInitMarker;
                return this.hostController.settings.summary();
            }
            case 7: {
                PlaybackHostController controller4 = this.hostController;
                int ignored = TvNativePlayerActivity.classInitMarker;
                return Boolean.valueOf(controller4.settings.current.afrEnabled);
            }
            case 8: {
                int ignored = TvNativePlayerActivity.classInitMarker;
                // Moves one episode forward; the default branch below moves one back.
                this.hostController.seekEpisodeBy(1);
                return Unit.INSTANCE;
            }
            default: {
                int ignored = TvNativePlayerActivity.classInitMarker;
                this.hostController.seekEpisodeBy(-1);
                return Unit.INSTANCE;
            }
        }
    }
}
