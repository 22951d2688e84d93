/*
 * Row click listener that passes the row's catalog item to the owning screen's viewModel callback.
 * Both mode branches make the same call, so mode does not change behaviour.
 */
package app.ui2;

import android.view.View;

public final class ItemClickDispatcher implements View.OnClickListener {
    public final FavoritesScreen owner;
    public final NativeMobileHistoryRow item;

    public final int mode;


    public  ItemClickDispatcher(FavoritesScreen favoritesScreen, NativeMobileHistoryRow nativeMobileHistoryRow,int mode) {
        this.owner = favoritesScreen;
        this.item = nativeMobileHistoryRow;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                owner.viewModel.invoke(item.item);
                break;
            default:
                owner.viewModel.invoke(this.item.item);
                break;
        }

    }
}
