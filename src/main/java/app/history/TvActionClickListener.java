/*
 * Click handler that opens the details screen for item.id, with kind choosing the host. Kind 0
 * treats target as a NativeTvHistoryActivity and passes its apiBaseUrl; any other value treats
 * target as a HomeFragment and passes its lastQuery from the fragment's activity.
 */
package app.history;

import android.view.View;

import app.catalog.CatalogItem;
import app.melnenia.HomeFragment;
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;
import io.lift.app.nativeui.tv.history.NativeTvHistoryActivity;
import app.details.DetailsLauncher;

public final class TvActionClickListener implements View.OnClickListener {
    public final int kind;
    public final CatalogItem item;
    public final Object target;

    /**
     * kind must agree with the type of obj, or onClick fails with a ClassCastException.
     */
    public TvActionClickListener(Object obj, CatalogItem catalogItem, int kind) {
        this.kind = kind;
        this.target = obj;
        this.item = catalogItem;
    }

    @Override
    public final void onClick(View v) {
        CatalogItem item = this.item;
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                NativeTvHistoryActivity nativeTvHistoryActivity = (NativeTvHistoryActivity) obj;
                int historyNoRow = NativeTvHistoryActivity.NO_ROW;
                int historyNoValue = NativeTvDetailsActivity.NO_VALUE;
                DetailsLauncher.open(nativeTvHistoryActivity, item.id, nativeTvHistoryActivity.apiBaseUrl, (app.nativeui.tv.MainPage) null);
                return;
            default:
                HomeFragment homeFragment = (HomeFragment) obj;
                int fragmentNoValue = NativeTvDetailsActivity.NO_VALUE;
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached when the click arrives.
                DetailsLauncher.open(homeFragment.requireActivity(), item.id, homeFragment.lastQuery, null);
                return;
        }
    }
}
