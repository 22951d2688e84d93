/*
 * Routes global focus changes to one of three owners, chosen by kind. Kind 0 is a
 * ScrollFocusWatcher, which reposts its scroll task when focus enters a candidate view. Kind 1 is
 * a CatalogGridAdapter, which records the focused grid index and column, or posts a focus sync
 * when focus lands on or leaves the recycler. Any other kind is a ShelfAdapter, which records the
 * focused entry key or schedules a restore. The target must have the type its kind expects, or the
 * cast throws ClassCastException.
 */
package app.nativeui.tv;

import app.cards.CatalogGridAdapter;
import app.cards.FrameStats;
import app.melnenia.Entry;
import app.melnenia.PosterViewHolder;
import app.melnenia.ShelfAdapter;


import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

// One global focus listener shared by three owners; kind selects what target is.
public final class FocusChangeListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public final int kind;
    public final Object target;

    public FocusChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        switch (kind) {
            case 0 -> {
                ScrollFocusWatcher watcher = (ScrollFocusWatcher) target;
                if (!watcher.detached && newFocus != null && watcher.isInside(newFocus) && !watcher.detached) {
                    ScrollToTopTask runnable = watcher.focusRunnable;
                    View scrollView = watcher.scrollView;
                    // Removing before posting keeps at most one pending copy of the runnable, so a
                    // quick run of focus moves collapses into a single run after the latest one.
                    scrollView.removeCallbacks(runnable);
                    scrollView.post(runnable);
                }
            }
            case 1 -> {
                CatalogGridAdapter adapter = (CatalogGridAdapter) target;
                FrameStats stats = adapter.perfMonitor.stats;
                // The sample is recorded on every focus change, before any filtering, whenever
                // stats exist.
                if (stats != null) stats.recordSample(4, 0L);
                if (newFocus != null && newFocus != adapter.recycler) {
                    if (adapter.isInsideRecycler(newFocus)) {
                        RecyclerView recyclerView = adapter.recycler;
                        View itemView = recyclerView.findContainingItemView(newFocus);
                        RecyclerView.ViewHolder holder = itemView == null ? null : recyclerView.getChildViewHolder(itemView);
                        // The position is -1 when focus is not inside an item view or no holder is
                        // found, which skips the block below.
                        int position = holder != null ? holder.getAbsoluteAdapterPosition() : -1;
                        // Position 0 is not a grid item.
                        if (position > 0) {
                            position--;
                            adapter.savedIndex = position;
                            // Adapter position 7 with a span count of 3 gives savedIndex 6 and
                            // lastColumn 6 % 3 = 0.
                            adapter.lastColumn = position % adapter.gridManager.getSpanCount();
                        }
                    }
                    adapter.resetFocusState();
                } else if (adapter.active && (newFocus == adapter.recycler || oldFocus != null && adapter.isInsideRecycler(oldFocus))) {
                    // When hasFocusTarget() reports none, the last recorded column is handed over
                    // as pendingColumn before the sync is posted.
                    if (!adapter.hasFocusTarget()) {
                        adapter.pendingColumn = adapter.lastColumn;
                    }
                    adapter.postFocusSync();
                }
                // This runs after either branch, and also when neither condition matched.
                adapter.saveFocusState();
            }
            default -> {
                ShelfAdapter adapter = (ShelfAdapter) target;
                if (newFocus != null && newFocus != adapter.recyclerView) {
                    if (adapter.isDescendantOf(newFocus)) {
                        RecyclerView recyclerView = adapter.recyclerView;
                        View itemView = recyclerView.findContainingItemView(newFocus);
                        String entryId = null;
                        RecyclerView.ViewHolder holder = itemView == null ? null : recyclerView.getChildViewHolder(itemView);
                        // A holder that is not a PosterViewHolder, or one with no entry, leaves
                        // entryId null, so lastFocusedId is cleared.
                        PosterViewHolder posterHolder = holder instanceof PosterViewHolder ? (PosterViewHolder) holder : null;
                        if (posterHolder != null) {
                            Entry entry = posterHolder.entry;
                            if (entry != null) {
                                entryId = entry.key;
                            }
                        }
                        adapter.lastFocusedId = entryId;
                    }
                    adapter.clearPendingFocus();
                } else if (adapter.active && (newFocus == adapter.recyclerView || oldFocus != null && adapter.isDescendantOf(oldFocus))) {
                    // focusPending is raised only when no specific entry id is already waiting to
                    // be restored.
                    if (adapter.pendingFocusId == null) {
                        adapter.focusPending = true;
                    }
                    adapter.scheduleFocusRestore();
                }
            }
        }
    }
}
