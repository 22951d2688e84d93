/*
 * Handles a click on a continue-watching card, and actionId picks what happens. With actionId 0 it
 * starts removing the watched item from history; any other value hands the item to the
 * controller's listener.
 */
package app.melnenia;

import android.view.View;

import app.catalog.CatalogItem;

import kotlinx.coroutines.BuildersKt;

public final class FocusClickListener implements View.OnClickListener {
    public final ContinueWatchingController owner;
    public final CatalogItem watched;
    public final int actionId;

    public FocusClickListener(ContinueWatchingController owner, CatalogItem watched, int actionId) {
        this.actionId = actionId;
        this.owner = owner;
        this.watched = watched;
    }

    @Override
    public final void onClick(View view) {
        int i = this.actionId;
        ContinueWatchingController controller = owner;
        switch (i) {
            case 0:
                // pendingRemovals.add returns false when this id is already queued, so a second
                // click during a running removal launches no second coroutine.
                if (controller.pendingRemovals.add(watched.id)) {
                    BuildersKt.launch(controller.lifecycleOwner, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new HistoryRemoveContinuation(controller, watched));
                }
                return;
            default:
                controller.listener.invoke(watched);
                return;
        }
    }
}
