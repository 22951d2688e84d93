/*
 * Single-argument callback that writes one filter or sort choice from a menu back onto a
 * TorrentSearchActivity, using items as the list that the chosen position indexes into. Kinds 0, 4
 * and 5 receive a position where 0 means 'all', pick items[position-1] as the voice, season or
 * episode, and then call applyContentFilters. Kinds 1 and 2 receive a direct index into a list of
 * sort modes. Kind 3 receives a set of tracker indices. The sort and tracker branches end with
 * updateFilterButtons, renderReleases and saveFilters, in that order.
 */
package app.nordavio;

import io.lift.app.torrent.TorrentSearchActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FilterSelectListener implements kotlin.jvm.functions.Function1 {
    /**
     * items is read by position in every branch, so it must be the same list, in the same order,
     * that the menu labels were built from.
     */
    public final int kind; public final TorrentSearchActivity activity; public final List items;

    public FilterSelectListener(TorrentSearchActivity activity, List items, int i) {
        this.kind = i; this.activity = activity; this.items = items;
    }

    /**
     * Shortcut for kind 0, where items holds voice id-to-name map entries.
     */
    public FilterSelectListener(List items, TorrentSearchActivity activity) {
        this.kind = 0; this.items = items; this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        TorrentSearchActivity torrentSearchActivity = this.activity;
        switch (this.kind) {
            case 0:
                int intValue = ((Integer) obj).intValue();
                // Position 0 gives a null entry, which clears the voice: the id becomes null and
                // the name becomes the empty string.
                Map.Entry entry = (Map.Entry) kotlin.collections.CollectionsKt.getOrNull(this.items, intValue - 1);
                torrentSearchActivity.selectedVoiceId = entry != null ? (Long) entry.getKey() : null;
                String name = entry != null ? (String) entry.getValue() : null;
                torrentSearchActivity.selectedVoiceName = name == null ? "" : name;
                torrentSearchActivity.applyContentFilters();
                return unit;
            case 1:
                int intValue2 = ((Integer) obj).intValue();
                // There is no -1 shift here: the index selects items directly, and an index
                // outside the list throws.
                torrentSearchActivity.sortMode = ((Number) this.items.get(intValue2)).intValue();
                torrentSearchActivity.updateFilterButtons();
                torrentSearchActivity.renderReleases();
                torrentSearchActivity.saveFilters();
                return unit;
            case 2:
                int intValue3 = ((Integer) obj).intValue();
                torrentSearchActivity.sortMode = ((Number) this.items.get(intValue3)).intValue();
                torrentSearchActivity.updateFilterButtons();
                torrentSearchActivity.renderReleases();
                torrentSearchActivity.saveFilters();
                return unit;
            case 3:
                Set indices = (Set) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(indices, "indices");
                Set obj2 = null;
                // All trackers checked means no tracker filter
                if (indices.size() != this.items.size()) {
                    // Otherwise each checked index maps straight to a tracker key. For example,
                    // items [a, b, c] with indices {0, 2} gives {a, c}.
                    ArrayList arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(indices, 10));
                    Iterator it = indices.iterator();
                    while (it.hasNext()) {
                        arrayList.add((String) this.items.get(((Number) it.next()).intValue()));
                    }
                    obj2 = kotlin.collections.CollectionsKt.toSet(arrayList);
                }
                torrentSearchActivity.selectedTrackers = obj2;
                torrentSearchActivity.updateFilterButtons();
                torrentSearchActivity.renderReleases();
                torrentSearchActivity.saveFilters();
                return unit;
            case 4:
                int intValue4 = ((Integer) obj).intValue();
                // Position 0 gives null, which means all seasons. Choosing a season also clears
                // the episode, because the episode list is built from the selected season's entry.
                torrentSearchActivity.selectedSeason = (Integer) kotlin.collections.CollectionsKt.getOrNull(this.items, intValue4 - 1);
                torrentSearchActivity.selectedEpisode = null;
                torrentSearchActivity.applyContentFilters();
                return unit;
            default:
                int intValue5 = ((Integer) obj).intValue();
                // The episode is chosen without changing the season. Position 0 again gives null,
                // meaning all episodes.
                torrentSearchActivity.selectedEpisode = (Integer) kotlin.collections.CollectionsKt.getOrNull(this.items, intValue5 - 1);
                torrentSearchActivity.applyContentFilters();
                return unit;
        }
    }
}
