package app.grid;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function0;

/**
 * The grid adapter's scroll listener: each scroll asks the adapter's load-more callback
 * (pendingValues) for the next page; the callback itself checks whether the grid is near its end
 * and no page is loading.
 */
public final class GridScrollListener extends RecyclerView.OnScrollListener {
    public final GridItemAdapter adapter;

    public GridScrollListener(GridItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        Function0 callback = this.adapter.pendingValues;
        if ((dx != 0 || dy != 0) && callback != null && this.adapter.enabled) {
            callback.invoke();
        }
    }
}
