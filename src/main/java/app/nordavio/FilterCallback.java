/*
 * Single-argument callback bound to a TorrentSearchActivity, where the kind fixed at construction
 * picks the action. Kind 0 writes an entered query into the query field and restarts the search.
 * Kinds 1 and 2 turn a set of chosen menu positions into the activity's selectedQualities and
 * reapply the content filters. Any other kind maps an integer quality to its display label through
 * TorrentSearchActivity.qualityLabel. Menu positions count from 1 because position 0 is a leading
 * 'any quality' row, so position p maps to availableQualities[p-1].
 */
package app.nordavio;

import android.widget.TextView;

import io.lift.app.torrent.TorrentSearchActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public final class FilterCallback implements kotlin.jvm.functions.Function1 {
    /**
     * kind selects the branch in invoke. activity is the screen whose fields every branch reads
     * and writes.
     */
    public final int kind; public final TorrentSearchActivity activity;

    public FilterCallback(TorrentSearchActivity activity, int i) {
        this.kind = i; this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        TorrentSearchActivity torrentSearchActivity = this.activity;
        switch (this.kind) {
            case 0:
                String entered = (String) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(entered, "entered");
                TextView textView = torrentSearchActivity.query;
                // If the query view has not been assigned yet, the branch throws instead of
                // searching.
                if (textView != null) {
                    textView.setText(entered);
                    torrentSearchActivity.startSearch(true);
                    return unit;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("query");
                throw null;
            case 1:
                Set indices = (Set) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(indices, "indices");
                ArrayList arrayList = new ArrayList();
                Iterator it = indices.iterator();
                while (it.hasNext()) {
                    // Position 0 (the 'any quality' row) gives index -1, and getOrNull returns
                    // null for it, so it is dropped. For example, with availableQualities [1080,
                    // 720], positions {0, 2} yield {720}.
                    Integer num = (Integer) kotlin.collections.CollectionsKt.getOrNull(torrentSearchActivity.availableQualities, ((Number) it.next()).intValue() - 1);
                    if (num != null) {
                        arrayList.add(num);
                    }
                }
                // When only position 0 or out-of-range positions were chosen, selectedQualities
                // becomes an empty set.
                torrentSearchActivity.selectedQualities = kotlin.collections.CollectionsKt.toSet(arrayList);
                torrentSearchActivity.applyContentFilters();
                return unit;
            case 2:
                // Kind 2 performs exactly the same mapping as kind 1. It is the TV-dialog
                // counterpart of the popup callback.
                Set selected = (Set) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(selected, "selected");
                ArrayList arrayList2 = new ArrayList();
                Iterator it2 = selected.iterator();
                while (it2.hasNext()) {
                    Integer num2 = (Integer) kotlin.collections.CollectionsKt.getOrNull(torrentSearchActivity.availableQualities, ((Number) it2.next()).intValue() - 1);
                    if (num2 != null) {
                        arrayList2.add(num2);
                    }
                }
                torrentSearchActivity.selectedQualities = kotlin.collections.CollectionsKt.toSet(arrayList2);
                torrentSearchActivity.applyContentFilters();
                return unit;
            default:
                // Here the callback returns the label string instead of Unit, so an instance of
                // this kind works as a formatter.
                int intValue = ((Integer) obj).intValue();
                torrentSearchActivity.getClass();
                return TorrentSearchActivity.qualityLabel(intValue);
        }
    }
}
