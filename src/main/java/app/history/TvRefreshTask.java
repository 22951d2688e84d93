/*
 * Runnable that drives paging of the TV history list: kind 0 always calls loadMore, while any
 * other kind calls it only when rowsAdapter reports it is near the bottom. Kind 1 and the default
 * branch run the same steps.
 */
package app.history;

import app.grid.GridItemAdapter;
import io.lift.app.nativeui.tv.history.NativeTvHistoryActivity;
import kotlin.jvm.internal.Intrinsics;

public final class TvRefreshTask implements Runnable {
    public final int kind;
    public final NativeTvHistoryActivity activity;

    public TvRefreshTask(NativeTvHistoryActivity nativeTvHistoryActivity, int kind) {
        this.kind = kind;
        this.activity = nativeTvHistoryActivity;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        NativeTvHistoryActivity nativeTvHistoryActivity = this.activity;
        switch (kind) {
            case 0:
                int noRow = NativeTvHistoryActivity.NO_ROW;
                nativeTvHistoryActivity.loadMore();
                return;
            case 1:
                // rowsAdapter is late-initialised, so running before the activity assigns it
                // throws UninitializedPropertyAccessException instead of loading.
                GridItemAdapter rowsAdapter = nativeTvHistoryActivity.rowsAdapter;
                if (rowsAdapter != null) {
                    // Without this check, each run would request another page wherever the list
                    // happens to be positioned.
                    if (rowsAdapter.isNearBottom()) {
                        nativeTvHistoryActivity.loadMore();
                        return;
                    }
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("rowsAdapter");
                throw null;
            default:
                GridItemAdapter gridItemAdapter = nativeTvHistoryActivity.rowsAdapter;
                if (gridItemAdapter != null) {
                    if (gridItemAdapter.isNearBottom()) {
                        nativeTvHistoryActivity.loadMore();
                        return;
                    }
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("rowsAdapter");
                throw null;
        }
    }
}
