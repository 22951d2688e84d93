/*
 * Dialog handler that sets the offline-cast mode from the clicked index and stores it on the
 * activity and its entry Intent. It then clears the catalog and refreshes.
 */
package app.media;

import android.content.DialogInterface;
import android.content.Intent;

import io.lift.app.cast.DlnaCastActivity;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class OfflineChoiceListener implements DialogInterface.OnClickListener {
    public final boolean offline;
    public final List items;
    public final DlnaCastActivity activity;

    public OfflineChoiceListener(boolean offline, List items, DlnaCastActivity activity) {
        this.offline = offline;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int i = DlnaCastActivity.NO_SEASON_FLAG;
        dialog.dismiss();
        List items = this.items;
        boolean offline = this.offline;
        // Nothing changes when the item list is empty and either offline is false or index 1 was
        // clicked; with items present, every click proceeds.
        if ((offline || !items.isEmpty()) && (which != 1 || !items.isEmpty())) {
            // Offline cast is on when offline is false or when index 1 was clicked; offline true
            // with index 0 gives false.
            boolean offlineCast = !offline || which == 1;
            DlnaCastActivity activity = this.activity;
            activity.offlineCast = offlineCast;
            Intent intent = activity.entry;
            if (intent == null) {
                Intrinsics.throwUninitializedPropertyAccessException("entry");
                throw null;
            }
            intent.putExtra("offline_cast", offlineCast);
            activity.catalog = null;
            activity.audioPreferenceLoaded = false;
            activity.refresh();
        }
    }
}
