/*
 * Handles clicks on the shelf's cards that are not history items, and actionId picks the action.
 * With 0 it retries the continue-watching refresh in the controller's lifecycle scope. With 1 it
 * opens the history screen. Any other value opens the recent-releases screen and passes the
 * controller's query string along.
 */
package app.melnenia;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import io.lift.app.nativeui.tv.history.NativeTvHistoryActivity;
import io.lift.app.nativeui.tv.recent.NativeTvRecentActivity;

import kotlinx.coroutines.BuildersKt;

public final class ShelfActionListener implements View.OnClickListener {
    public final ContinueWatchingController owner;
    public final int actionId;

    public ShelfActionListener(ContinueWatchingController owner, int actionId) {
        this.actionId = actionId;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int i = this.actionId;
        ContinueWatchingController controller = owner;
        switch (i) {
            case 0:
                // The retry is dropped while a refresh is already running, while the controller is
                // inactive, or once the activity is finishing or destroyed. A coroutine is
                // launched only when all three checks pass.
                if (controller.refreshing) {
                    return;
                }
                if (!controller.active) {
                    return;
                }
                if (controller.activity.isFinishing() || controller.activity.isDestroyed()) {
                    return;
                }
                BuildersKt.launch(controller.lifecycleOwner, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new RetryRefreshContinuation(controller));
                return;
            case 1:
                {
                    Context context = controller.activity;
                    Intent intent = new Intent(context, NativeTvHistoryActivity.class);
                    // CLEAR_TOP together with SINGLE_TOP brings an existing history activity in
                    // the task back to the front instead of stacking a second copy on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                    return;
                }
            default:
                {
                    Context context = controller.activity;
                    String apiBaseUrl = controller.query;
                    Intent intent = new Intent(context, NativeTvRecentActivity.class);
                    // The controller's query field is passed unchanged under the extra key
                    // recent_api_base_url.
                    intent.putExtra("recent_api_base_url", apiBaseUrl);
                    context.startActivity(intent);
                    return;
                }
        }
    }
}
