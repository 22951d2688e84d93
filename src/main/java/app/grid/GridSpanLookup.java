/*
 * Gives GridLayoutManager span sizes for two adapters, chosen by kind. Kind 0 serves
 * GridItemAdapter: header and footer span the whole grid and items take one span. Any other kind
 * serves CatalogGridAdapter: position 0 spans the grid and every other position takes one span.
 * For kind 1, span and group indexes are worked out directly from that layout.
 */
package app.grid;

import app.cards.CatalogGridAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final int kind;
    public final RecyclerView.Adapter owner;

    public GridSpanLookup(RecyclerView.Adapter owner, int i) {
        this.kind = i;
        this.owner = owner;
    }

    @Override // app.task.DialogKeyListener
    public int getSpanGroupIndex(int itemCount, int spanCount) {
        switch (this.kind) {
            case 1:
                // Counts one full row for position 0, then one group per spanCount positions.
                // Example: spanCount 3 and itemCount 7 give (6 / 3) + 1 = 3; positions 1 to 3 give
                // 1.
                return itemCount == 0 ? 0 : ((itemCount - 1) / spanCount) + 1;
            default:
                return super.getSpanGroupIndex(itemCount, spanCount);
        }
    }

    @Override // app.task.DialogKeyListener
    public int getSpanIndex(int position, int spanCount) {
        switch (this.kind) {
            case 1:
                // Position 0 starts its own row; later positions are shifted by one. Example:
                // position 4 with spanCount 3 gives 3 % 3 = 0.
                return position == 0 ? 0 : (position - 1) % spanCount;
            default:
                return super.getSpanIndex(position, spanCount);
        }
    }

    @Override // app.task.DialogKeyListener
    public final int getSpanSize(int position) {
        switch (this.kind) {
            case 0:
                GridItemAdapter gridItemAdapter = (GridItemAdapter) this.owner;
                return gridItemAdapter.getItemViewType(position) == 0 ? 1 : gridItemAdapter.layoutManager.getSpanCount();
            default:
                return position == 0 ? ((CatalogGridAdapter) this.owner).getGridManager().getSpanCount() : 1;
        }
    }
}
