package app.tv.nav;

import R3.e_2;
import R3.l;

import T1.H_2;

import W3.d_2;

import Y3.i_2;

import h4.p_2;

import io.lift.app.nativeui.tv.recent.NativeTvRecentActivity;

import app.notify.NotificationMode;
import app.notify.NotificationStore;
import notify.RecentEpisode;

import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import s4.z_2;

public final class ClearUnreadCoroutine extends i_2 implements p_2 {
    public final NativeTvRecentActivity activity;

    public ClearUnreadCoroutine(NativeTvRecentActivity nativeTvRecentActivity, d_2 continuation) {
        super(2, continuation);
        this.activity = nativeTvRecentActivity;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        return ((ClearUnreadCoroutine) i((d_2) obj2, (z_2) obj)).k(l.a);
    }

    @Override
    public final d_2 i(d_2 continuation, Object obj) {
        return new ClearUnreadCoroutine(this.activity, continuation);
    }

    @Override
    public final Object k(Object obj) {
        try {
            H_2.S(obj);
            NotificationMode notificationMode = NativeTvRecentActivity.viewModelOf(this.activity).getNotificationMode();
            NotificationStore store = NativeTvRecentActivity.viewModelOf(this.activity);
            Set<String> effectiveSubscriptions = NativeTvRecentActivity.viewModelOf(this.activity).getEffectiveSubscriptions();
            store.getClass();
            i4.i_2.e(effectiveSubscriptions, "contentIds");
            List<RecentEpisode> recentUpdates;
            // The read, edit and write of recent_episodes all happen under LOCK, so no other
            // locked writer can save in between and lose this change.
            synchronized (NotificationStore.LOCK) {
                JSONObject recentEpisodes = store.getRecentEpisodes();
                // The returned list is computed before the unread arrays are emptied.
                recentUpdates = NotificationStore.recentUpdates(recentEpisodes, effectiveSubscriptions);
                boolean changed = false;
                for (RecentEpisode recentEpisode : recentUpdates) {
                    JSONObject episodeObject = recentEpisodes.optJSONObject(recentEpisode.contentId);
                    // Only entries present with at least one episode get an empty unread array.
                    // Missing or empty entries are left as they are.
                    if (episodeObject != null && !NotificationStore.episodesFromObject(episodeObject).isEmpty()) {
                        episodeObject.put("unread", new JSONArray());
                        changed = true;
                    }
                }
                // Preferences are written only when something changed. apply() commits in memory
                // at once and saves to disk asynchronously.
                if (changed) {
                    store.prefs.edit().putString("recent_episodes", recentEpisodes.toString()).apply();
                }
            }
            // Returns the pair of the current notification mode and the updates.
            return new e_2(notificationMode, recentUpdates);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
