package app.recent.tasks;

import android.widget.ImageButton;

import app.notify.NotificationMode;
import app.notify.NotificationStore;

import io.lift.app.nativeui.tv.recent.NativeTvRecentActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

/**
 * Removes one title from the TV "recent releases" list: its entry in the stored recent episodes
 * goes, under NotificationStore.LOCK, and the list is rebuilt from what is left with focus on the
 * row at the removed row's index. When the store cannot be written the button is enabled again.
 */
public final class RecentRemoveJob implements Function2<Object, Object, Object> {
    public final ImageButton button;
    public final NativeTvRecentActivity activity;
    public final int index;
    public final String contentId;

    public RecentRemoveJob(ImageButton button, NativeTvRecentActivity activity, int index, String contentId, Continuation continuation) {
        this.button = button;
        this.activity = activity;
        this.index = index;
        this.contentId = contentId;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        NotificationMode mode;
        List updates;
        try {
            NotificationStore store = NativeTvRecentActivity.viewModelOf(activity);
            mode = store.getNotificationMode();
            synchronized (NotificationStore.LOCK) {
                JSONObject recent = store.getRecentEpisodes();
                String key = NotificationStore.normalizeContentId(contentId);
                if (key != null && recent.remove(key) != null) {
                    store.prefs.edit().putString("recent_episodes", recent.toString()).apply();
                }
                updates = NotificationStore.recentUpdates(recent, store.getEffectiveSubscriptions());
            }
        } catch (RuntimeException failure) {
            button.setEnabled(true);
            return Unit.INSTANCE;
        }
        activity.showItems(mode, updates, Integer.valueOf(index));
        return Unit.INSTANCE;
    }
}
