/*
 * Long-click listener whose owner and payload types depend on kind. Kind 0 opens the favorites
 * screen's menu for a section summary and consumes the click. Any other kind forwards the holder's
 * bound catalog item to the grid adapter's scrollListener and returns its Boolean answer.
 */
package app.ui2;

import android.view.View;

import app.cards.CardViewHolder;
import app.cards.GridAdapter;
import app.catalog.CatalogItem;
import app.favorites.FavoriteSectionSummary;

public final class LongClickHandler
implements View.OnLongClickListener {
    public final int kind;
    public final Object owner;
    public final Object payload;

    public LongClickHandler(Object object, int kind, Object object2) {
        this.kind = kind;
        this.owner = object;
        this.payload = object2;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 0: {
                ((FavoritesScreen) this.owner).showSectionMenu((FavoriteSectionSummary) this.payload);
                return true;
            }
            default: {
                CatalogItem item = ((CardViewHolder) this.owner).item;
                // With no item bound yet, it returns false and leaves the long click unconsumed.
                return item != null ? ((Boolean) ((GridAdapter) this.payload).scrollListener.invoke(item)).booleanValue() : false;
            }
        }
    }
}
