/*
 * Function1 callback with two behaviors, fixed by which constructor ran. The first stores a
 * continue-watching limit picked from a list. The second applies a set of watched episodes to a
 * player overlay. target and state are typed Object and cast inside each case, so they must hold
 * the types that constructor takes.
 */
package app.settings;





import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import app.cast.ui.PlayerOverlay;
import app.playback.PlaybackHostController;

import java.util.List;
import java.util.Set;

public final class ContinueLimitHandler implements Function1 {
    public final int index;
    public final Object target;
    public final int value;
    public final Object state;

    /**
     * For index 0, target is the option list, state the settings fragment, and value the limit
     * currently in effect.
     */
    public ContinueLimitHandler(int value, SettingsFragment state, List target) {
        this.index = 0;
        this.target = target;
        this.value = value;
        this.state = state;
    }

    public ContinueLimitHandler(PlayerOverlay target, PlaybackHostController state, int value) {
        this.index = 1;
        this.target = target;
        this.state = state;
        this.value = value;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.index) {
            case 0: {
                Integer limit = (Integer) CollectionsKt.getOrNull((List) this.target, (Integer) obj);
                if (limit != null) {
                    int intValue = limit;
                    // Picking the limit already in effect writes nothing and skips the summary
                    // refresh.
                    if (intValue != this.value) {
                        SettingsFragment settingsFragment = (SettingsFragment) this.state;
                        TvUiPreferences prefs = settingsFragment.getInputPrefs();
                        // The limit must be one of continueLimitOptions, or
                        // IllegalArgumentException is thrown before the write.
                        if (!TvUiPreferences.continueLimitOptions.contains(limit)) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        prefs.prefs.edit().putInt("continue_watching_limit_v1", intValue).apply();
                        settingsFragment.refreshSummaries();
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                Set watched = (Set) obj;
                Intrinsics.checkNotNullParameter(watched, "watchedEpisodes");
                PlayerOverlay playerOverlay = (PlayerOverlay) this.target;
                // The set is applied only while the overlay's activity still uses the controller
                // captured at construction. A callback arriving after the controller was replaced
                // changes nothing.
                if (playerOverlay.host.activity.playerComponent == (PlaybackHostController) this.state) {
                    playerOverlay.hiddenItems = watched;
                    // For index 1, value is the number handed to refreshEpisodes after the hidden
                    // set is replaced.
                    playerOverlay.refreshEpisodes(this.value);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
