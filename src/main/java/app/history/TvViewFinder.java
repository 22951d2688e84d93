/*
 * Small lookups used as one-argument functions, chosen by kind: 0 gives a history row's poster, 1
 * trims a string, 2 tells whether a RecyclerView is shown, 3 returns its adapter when that is a
 * ShelfAdapter, 4 picks the view to focus in a shelf, and any other value returns the shelf's view
 * at position 0. The argument's type depends on kind, so a mismatched kind throws
 * ClassCastException.
 */
package app.history;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.melnenia.Entry;
import app.melnenia.PosterViewHolder;
import app.melnenia.ShelfAdapter;
import io.lift.app.nativeui.tv.history.NativeTvHistoryActivity;
import java.util.Iterator;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class TvViewFinder implements Function1 {

    public final int kind;

    public TvViewFinder(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        PosterViewHolder posterViewHolder;
        switch (this.kind) {
            case 0:
                TvHistoryRow tvHistoryRow = (TvHistoryRow) obj;
                int noRow = NativeTvHistoryActivity.NO_ROW;
                Intrinsics.checkNotNullParameter(tvHistoryRow, "it");
                return tvHistoryRow.item.poster;
            case 1:
                String str = (String) obj;
                // Throws NullPointerException for a null string.
                Intrinsics.checkNotNull(str);
                // Whitespace is trimmed at both ends; for example, "  Drama " becomes "Drama".
                return StringsKt.trim(str).toString();
            case 2:
                return Boolean.valueOf(((RecyclerView) obj).isShown());
            case 3:
                RecyclerView.Adapter adapter = ((RecyclerView) obj).getAdapter();
                if (adapter instanceof ShelfAdapter) {
                    return (ShelfAdapter) adapter;
                }
                return null;
            case 4:
                // View to focus in a shelf: the last focused entry, else the first visible one, else the shelf itself
                RecyclerView.Adapter adapter2 = ((RecyclerView) obj).getAdapter();
                ShelfAdapter shelfAdapter = adapter2 instanceof ShelfAdapter ? (ShelfAdapter) adapter2 : null;
                // Null when the adapter is not a ShelfAdapter or the shelf is not active.
                if (shelfAdapter == null || !shelfAdapter.active) {
                    return null;
                }
                View shelfView = shelfAdapter.recyclerView;
                // A shelf that is not shown, or that has no items, offers nothing to focus.
                if (!shelfView.isShown() || ((List) shelfAdapter.items).isEmpty()) {
                    return null;
                }
                List holders = shelfAdapter.findVisibleHolders();
                Iterator it = holders.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        posterViewHolder = null;
                        break;
                    }
                    // Matches a visible holder whose entry key equals lastFocusedId; a holder with
                    // no entry counts as key null, so it matches when lastFocusedId is also null.
                    PosterViewHolder posterViewHolder2 = (PosterViewHolder) it.next();
                    Entry entry = posterViewHolder2.entry;
                    if (Intrinsics.areEqual(entry != null ? entry.key : null, shelfAdapter.lastFocusedId)) {
                        posterViewHolder = posterViewHolder2;
                        break;
                    }
                }
                if (posterViewHolder == null) {
                    // With no match, falls back to the first visible holder, or to null if none
                    // are visible.
                    posterViewHolder = (PosterViewHolder) CollectionsKt.firstOrNull(holders);
                }
                if (posterViewHolder == null) {
                    return shelfView;
                }
                View itemView = posterViewHolder.itemView;
                return itemView == null ? shelfView : itemView;
            default:
                RecyclerView.Adapter adapter3 = ((RecyclerView) obj).getAdapter();
                ShelfAdapter shelfAdapter2 = adapter3 instanceof ShelfAdapter ? (ShelfAdapter) adapter3 : null;
                if (shelfAdapter2 != null) {
                    // findViewByPosition returns null when position 0 is not currently laid out.
                    return shelfAdapter2.layoutManager.findViewByPosition(0);
                }
                return null;
        }
    }
}
