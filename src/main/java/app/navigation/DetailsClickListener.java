/*
 * Handles the buttons of a TV details screen, with the action code from the constructor deciding
 * what a click does. The actions are: reload content, close the screen, start playback, open an
 * episode picker, manage new-episode notifications, start a download, or toggle the favourite
 * state. Most actions read activity.currentDetails and do nothing while it is null. On Android 13
 * and later, the notification and download actions first request the notification permission and
 * set a flag on the activity. PermissionResultCallback reads and clears that flag when the answer
 * comes back.
 */
package app.navigation;

import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

import androidx.lifecycle.LifecycleOwnerKt;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import app.catalog2.NativeContentDetails;
import app.notify.NotificationChannels;
import app.notify.NotificationStore;

import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;

public final class DetailsClickListener implements View.OnClickListener {
    /**
     * 0 reloads, 1 finishes, 2 plays, 3 picks episodes, 4 manages notifications, 5 downloads, and
     * any other value toggles the favourite.
     */
    public final int action;
    public final NativeTvDetailsActivity activity;

    public DetailsClickListener(NativeTvDetailsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        NativeTvDetailsActivity activity = this.activity;
        switch (action) {
            case 0:
                {
                    int noValue = NativeTvDetailsActivity.NO_VALUE;
                    activity.loadContent();
                    return;
                }
            case 1:
                {
                    int noValue = NativeTvDetailsActivity.NO_VALUE;
                    activity.finish();
                    return;
                }
            case 2:
                {
                    int noValue = NativeTvDetailsActivity.NO_VALUE;
                    LoadedState state = activity.currentDetails;
                    if (state != null) {
                        // Playback runs as a coroutine in the activity's lifecycle scope, so it is
                        // cancelled when that lifecycle is destroyed.
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TvDetailsPlayerLauncher(activity, state));
                    }
                    return;
                }
            case 3:
                {
                    LoadedState state = activity.currentDetails;
                    // The picker is only offered for content with seasons and is anchored to the
                    // view with that id.
                    if (state != null && state.details.hasSeasons()) {
                        View anchor = activity.findViewById(2131362299);
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EpisodePickerCoroutine(activity, state, anchor, null));
                    }
                    return;
                }
            case 4:
                {
                    LoadedState state = activity.currentDetails;
                    if (state != null) {
                        NativeContentDetails details = state.details;
                        // Notification handling applies only to series that have seasons and are
                        // not completed. Any other content gets no response at all.
                        if (details.hasSeasons() && !details.isCompleted()) {
                            // Branches on the ordinal of the stored notification mode. 0 shows a
                            // message chosen by whether the item is a favourite, 1 toggles a
                            // manual subscription and 2 shows a fixed message. Any other ordinal
                            // throws NoWhenBranchMatchedException.
                            int ordinal = activity.getFavoritesStore().getNotificationMode().ordinal();
                            if (ordinal != 0) {
                                if (ordinal != 1) {
                                    if (ordinal != 2) {
                                        throw new kotlin.NoWhenBranchMatchedException();
                                    }
                                    Toast.makeText(activity.getApplicationContext(),
                                            "\u0423\u0432\u0435\u0434\u043e\u043c\u043b\u0435\u043d\u0438\u044f \u043e\u0442\u043a\u043b\u044e\u0447\u0435\u043d\u044b \u0432 \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0430\u0445",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    NotificationStore store = activity.getFavoritesStore();
                                    String contentId = details.contentId;
                                    // An existing subscription is removed by storing it as not
                                    // subscribed with an empty set. The channels are then ensured
                                    // and the favourite button is redrawn to match.
                                    if (store.isSubscribed(contentId)) {
                                        activity.getFavoritesStore().setManualSubscription(contentId, false, kotlin.collections.SetsKt.emptySet());
                                        Context applicationContext = activity.getApplicationContext();
                                        NotificationChannels.ensureChannels(applicationContext);
                                        activity.updateFavoriteButton(state);
                                        Toast.makeText(activity.getApplicationContext(),
                                                "\u0423\u0432\u0435\u0434\u043e\u043c\u043b\u0435\u043d\u0438\u044f \u043e\u0442\u043a\u043b\u044e\u0447\u0435\u043d\u044b",
                                                Toast.LENGTH_SHORT).show();
                                    } else if (Build.VERSION.SDK_INT >= 33
                                            && androidx.core.content.ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != 0) {
                                        // Reached on API 33 and later when POST_NOTIFICATIONS is
                                        // not granted; checkSelfPermission returns 0 only when
                                        // granted. downloadRunning is set before the request.
                                        // PermissionResultCallback's non-zero mode subscribes only
                                        // when that flag was set and the grant came through.
                                        activity.downloadRunning = true;
                                        activity.folderPickerLauncher.launch("android.permission.POST_NOTIFICATIONS");
                                    } else {
                                        // Below API 33, or when the permission is already granted,
                                        // the subscription starts at once.
                                        activity.subscribeNewSeries();
                                    }
                                }
                            } else {
                                Toast.makeText(activity.getApplicationContext(),
                                        state.favorite
                                        ? "\u0423\u0432\u0435\u0434\u043e\u043c\u043b\u0435\u043d\u0438\u044f \u0432\u043a\u043b\u044e\u0447\u0435\u043d\u044b \u0434\u043b\u044f \u0432\u0441\u0435\u0433\u043e \u0438\u0437\u0431\u0440\u0430\u043d\u043d\u043e\u0433\u043e"
                                        : "\u0414\u043e\u0431\u0430\u0432\u044c\u0442\u0435 \u0441\u0435\u0440\u0438\u0430\u043b \u0432 \u0438\u0437\u0431\u0440\u0430\u043d\u043d\u043e\u0435 \u0438\u043b\u0438 \u0432\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0440\u0443\u0447\u043d\u043e\u0439 \u0440\u0435\u0436\u0438\u043c",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    return;
                }
            case 5:
                if (activity.currentDetails != null) {
                    if (Build.VERSION.SDK_INT >= 33
                            && androidx.core.content.ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != 0) {
                        // Same pattern as the notification case, but with downloadPending, which
                        // PermissionResultCallback mode 0 turns into the download dialog once the
                        // permission is granted.
                        activity.downloadPending = true;
                        activity.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                    } else {
                        activity.showDownloadDialog();
                    }
                }
                return;
            default:
                {
                    LoadedState state = activity.currentDetails;
                    if (state != null) {
                        // The coroutine gets the requested value, the negation of the loaded
                        // favourite flag, so an item that is a favourite now is sent false.
                        boolean favorite = !state.favorite;
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FavoriteToggleCoroutine(activity, state, favorite));
                    }
                    return;
                }
        }
    }
}
