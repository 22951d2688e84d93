/*
 * Adds catalog items to a GridPopulator's grid a few at a time across animation frames. Each run
 * binds from the shared start index until a limit is hit, then reposts itself with
 * postOnAnimation. Once every item is added, it clears the populator's pendingTask and calls
 * refreshItems. A run whose key no longer matches the populator's changeCount stops at once, so a
 * newer change abandons older chunks.
 */
package app.cards;

import android.os.SystemClock;
import android.view.View;
import android.widget.GridLayout;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class ChunkedBindRunnable implements Runnable {
    public final List $items;
    public final GridPopulator $lifecycleOwner;
    public final Function1 $onFirstBound;
    public final Ref.IntRef $startIndex;
    public final int $viewKey;


    public ChunkedBindRunnable(int i, GridPopulator catalogGridAdapter, Ref.IntRef intRef, List list, Function1 viewMapper) {
        this.$viewKey = i;
        this.$lifecycleOwner = catalogGridAdapter;
        this.$startIndex = intRef;
        this.$items = list;
        this.$onFirstBound = viewMapper;
    }

    @Override
    public final void run() {
        // The key is captured at creation, so a mismatch means changeCount has moved on since
        // then. The task then ends without reposting and without touching pendingTask.
        if (this.$viewKey != this.$lifecycleOwner.changeCount) {
            return;
        }
        long uptimeMillis = SystemClock.uptimeMillis();
        Ref.IntRef intRef = this.$startIndex;
        int initialIndex = intRef.element;
        while (intRef.element < this.$items.size()) {
            // Bind at most 4 items or 5 ms per frame, then continue on the next animation frame.
            int batchCount = intRef.element - initialIndex;
            // The limits are skipped while batchCount is 0, so each run binds at least one item
            // even after a slow frame. For example, starting at index 0, items 0..3 bind and then
            // batchCount 4 breaks the loop.
            if (batchCount != 0) {
                if (batchCount >= 4) {
                    break;
                } else if (SystemClock.uptimeMillis() - uptimeMillis >= 5L) {
                    break;
                }

            }
            // Each item is added as a one-element sublist, so the index advances and the limits
            // are checked between items.
            ChunkedBindRunnable.this.$lifecycleOwner.addItems(
                    ChunkedBindRunnable.this.$items.subList(
                            ChunkedBindRunnable.this.$startIndex.element,
                            ChunkedBindRunnable.this.$startIndex.element + 1)
            );

            intRef.element++;
            int k = intRef.element;
            // The callback gets grid child 0 only at the moment the shared index becomes 1, right
            // after the first item binds. The index only grows, so later runs never repeat this.
            if (k == 1) {
                final GridLayout grid = ChunkedBindRunnable.this.$lifecycleOwner.grid;
                final View currentView = grid.getChildAt(0);
                if (currentView != null) {
                    Function1 mapper = ChunkedBindRunnable.this.$onFirstBound;
                    if (mapper != null) {
                        mapper.invoke(currentView);
                    }
                }
            }

        }
        // While items remain, the same runnable is rescheduled for the next animation frame.
        if (ChunkedBindRunnable.this.$startIndex.element < ChunkedBindRunnable.this.$items.size()) {
            ChunkedBindRunnable.this.$lifecycleOwner.grid.postOnAnimation(this);
            return;
        }
        ChunkedBindRunnable.this.$lifecycleOwner.pendingTask = null;
        ChunkedBindRunnable.this.$lifecycleOwner.refreshItems();
    }
}
