/*
 * Click handler for a history row's button. It disables the button, then launches a
 * RemoveHistoryJob for the row's catalog item id, using the owning screen's lifecycleOwner as the
 * coroutine scope. Both mode branches run the same steps, so mode does not change the outcome.
 */
package app.ui2;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import android.view.View;
import android.widget.ImageButton;

import app.catalog.CatalogItem;

public final class DownloadButtonClickListener implements View.OnClickListener {

    /**
     * Selects the switch branch in onClick; case 0 and the default branch have identical bodies.
     */
    public final int mode;

    public final FavoritesScreen owner;
    public final NativeMobileHistoryRow item;
    public final ImageButton button;


    public  DownloadButtonClickListener( ImageButton imageButton, FavoritesScreen favoritesScreen, NativeMobileHistoryRow nativeMobileHistoryRow ,int mode) {
        this.mode=mode;
        this.button = imageButton;
        this.owner = favoritesScreen;
        this.item = nativeMobileHistoryRow;

    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // Disabling first stops repeated taps from launching a second removal; nothing in
                // this listener re-enables the button.
                button.setEnabled(false);
                CatalogItem catalogItem = item.item;
                RemoveHistoryJob coroutineShim = new RemoveHistoryJob(owner, catalogItem.id, null);
                // Started with the default start mode, so the job is scheduled at once rather than
                // lazily.
                BuildersKt.launch(owner.lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, coroutineShim);
                break;
            default:
                button.setEnabled(false);
                CatalogItem catalogItem2 = item.item;
                RemoveHistoryJob coroutineShim2 = new RemoveHistoryJob(owner, catalogItem2.id, null);
                BuildersKt.launch(owner.lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, coroutineShim2);
                break;

        }
    }
}
