package app.settings;

import android.view.View;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.util.List;

/**
 * Card density choice of the settings screen (kind 0 of SelectionHandler): stores the picked
 * density, refreshes the summaries and offers the restart.
 */
public final class DensityChoiceHandler implements Function1 {
    public final List densities; public final DisplayConfig current; public final SettingsFragment fragment; public final View anchor;

    public DensityChoiceHandler(List densities, DisplayConfig current, SettingsFragment fragment, View anchor) {
        this.densities = densities; this.current = current; this.fragment = fragment; this.anchor = anchor;
    }

    @Override
    public final Object invoke(Object obj) {
        DisplayConfig density = (DisplayConfig) CollectionsKt.getOrNull(densities, (Integer) obj);
        // Nothing is written or refreshed when the chosen density equals the current one.
        if (density != null && density != current) {
            TvUiPreferences prefs = fragment.getInputPrefs();
            prefs.prefs.edit().putString("tv_card_density_v1", density.value).apply();
            fragment.refreshSummaries();
            // Posting to the view defers the prompt until the current click handling has returned.
            anchor.post(new DensityRestartPrompt(fragment));
        }
        return Unit.INSTANCE;
    }
}
