/*
 * Callback for three settings pickers on the host fragment, chosen by index: keyboard size
 * percent, visible catalog categories, and watched threshold. Case 0 and the default case receive
 * the picked position and look it up in items with getOrNull, so an out-of-range position skips
 * the save. Case 1 receives a checked-flags array parallel to items. Case 0 and the default case
 * always finish with refreshSummaries. Case 1 refreshes only after a successful save.
 */
package app.settings;





import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import android.content.Context;
import android.widget.Toast;

import app.catalog3.MediaTypeFilter;
import app.favorites.PlaybackCompletion;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class CategoryHandler implements Function1 {
    public final int index;
    public final List items;
    public final SettingsFragment host;

    public CategoryHandler(int i, SettingsFragment settingsFragment, List list) {
        this.index = i;
        this.items = list;
        this.host = settingsFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.index) {
            case 0: {
                // items holds Integer values. With items [80, 90, 100], position 2 gives 100;
                // position 5 gives null and nothing is written.
                Number number = (Integer) CollectionsKt.getOrNull(this.items, (Integer) obj);
                if (number != null) {
                    TvUiPreferences prefs = this.host.getInputPrefs();
                    int intValue = number.intValue();
                    Integer size = intValue;
                    // Only values in TvUiPreferences.sizePercentOptions may be stored. Any other
                    // value throws IllegalArgumentException out of invoke before the preference is
                    // edited.
                    if (!TvUiPreferences.sizePercentOptions.contains(size)) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    prefs.prefs.edit().putInt("tv_keyboard_size_percent_v1", intValue).apply();
                }

                this.host.refreshSummaries();
                return Unit.INSTANCE;
            }
            case 1: {
                boolean[] checked = (boolean[]) obj;
                Intrinsics.checkNotNullParameter(checked, "checked");

                ArrayList selected = new ArrayList();
                int j = 0;

                for (Object type : this.items) {
                    // j is the position in items. The negative check guards against the counter
                    // wrapping past Integer.MAX_VALUE.
                    if (j < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }

                    // If the checked array is shorter than items, the trailing items count as
                    // unticked instead of causing an exception.
                    if (j >= 0 && j < checked.length && checked[j]) {
                        selected.add(type);
                    }
                    j++;
                }

                // With nothing ticked, a short toast is shown and neither the stored set nor the
                // summaries change.
                if (selected.isEmpty()) {
                    Toast.makeText(this.host.requireContext(),
                            "\u041e\u0441\u0442\u0430\u0432\u044c\u0442\u0435 \u0445\u043e\u0442\u044f \u0431\u044b \u043e\u0434\u043d\u0443 \u043a\u0430\u0442\u0435\u0433\u043e\u0440\u0438\u044e",
                            0).show();
                } else {
                    Context context = this.host.requireContext();
                    ArrayList filtered = new ArrayList<>();

                    for (Object type : selected) {
                        MediaTypeFilter values = (MediaTypeFilter) type;

                        // Only these eight filter values survive. Any selected value outside this
                        // list is dropped before saving.
                        if (CollectionsKt.listOf(new MediaTypeFilter[]{
                                MediaTypeFilter.ALL, MediaTypeFilter.FILMS_ONLY,
                                MediaTypeFilter.CARTOONS, MediaTypeFilter.CARTOON_SERIES,
                                MediaTypeFilter.SERIES_ONLY, MediaTypeFilter.TVSHOWS,
                                MediaTypeFilter.ANIME_FILMS, MediaTypeFilter.ANIME_SERIES
                        }).contains(values)) {
                            filtered.add(type);
                        }
                    }

                    ArrayList labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(filtered, 10));

                    for (Object type : filtered) {
                        // Each filter's types value becomes a label. toSet then removes
                        // duplicates, so two filters sharing the same types value store one entry.
                        labels.add(((MediaTypeFilter) type).types);
                    }

                    Set selectedSet = CollectionsKt.toSet((Iterable) labels);

                    // This is reached when every ticked item was dropped by the allow list above.
                    // The exception leaves the stored set unchanged.
                    if (selectedSet.isEmpty()) {
                        throw new IllegalArgumentException("Select at least one category");
                    }

                    // Mode 0 opens the app-private preference file, and apply() writes the new set
                    // asynchronously.
                    context.getApplicationContext()
                            .getSharedPreferences("native_tv_catalog_ui", 0)
                            .edit()
                            .putStringSet("visible_catalog_categories", selectedSet)
                            .apply();

                    this.host.refreshSummaries();
                }

                return Unit.INSTANCE;
            }
            default: {
                Number number = (Integer) CollectionsKt.getOrNull(this.items, (Integer) obj);

                if (number != null) {
                    int selectedVal = number.intValue();
                    List thresholds = PlaybackCompletion.thresholdOptions;
                    // The looked-up value goes to PlaybackCompletion as is; this class does no
                    // range check on it.
                    PlaybackCompletion.setWatchedThresholdPercent(this.host.requireContext(), selectedVal);
                }

                this.host.refreshSummaries();
                return Unit.INSTANCE;
            }
        }
    }
}
