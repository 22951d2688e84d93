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

import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import s4.z_2;

public final class RemoveRecentCoroutine extends i_2 implements p_2 {
    public final String contentId;
    public final NativeTvRecentActivity activity;

    public RemoveRecentCoroutine(NativeTvRecentActivity nativeTvRecentActivity, String str, d_2 continuation) {
        super(2, continuation);
        this.activity = nativeTvRecentActivity;
        this.contentId = str;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        return ((RemoveRecentCoroutine) i((d_2) obj2, (z_2) obj)).k(l.a);
    }

    @Override
    public final d_2 i(d_2 continuation, Object obj) {
        return new RemoveRecentCoroutine(this.activity, this.contentId, continuation);
    }

    @Override
    public final Object k(Object obj) {
        H_2.S(obj);
        NotificationStore store = NativeTvRecentActivity.viewModelOf(this.activity);
        String contentId = this.contentId;
        store.getClass();
        i4.i_2.e(contentId, "contentId");
        // The id is normalized before lookup. A null result skips the removal, and the method
        // returns null.
        String normalizedId = NotificationStore.normalizeContentId(contentId);
        boolean removed = false;
        if (normalizedId != null) {
            synchronized (NotificationStore.LOCK) {
                JSONObject recentEpisodes = store.getRecentEpisodes();
                // An absent key removes nothing and writes nothing.
                if (recentEpisodes.has(normalizedId)) {
                    recentEpisodes.remove(normalizedId);
                    store.prefs.edit().putString("recent_episodes", recentEpisodes.toString()).apply();
                    removed = true;
                }
            }
        }
        // Null means nothing was removed, and the list is not recomputed.
        if (!removed) {
            return null;
        }
        // The mode and subscriptions are read after the removal.
        NotificationMode notificationMode = NativeTvRecentActivity.viewModelOf(this.activity).getNotificationMode();
        NotificationStore store2 = NativeTvRecentActivity.viewModelOf(this.activity);
        Set<String> effectiveSubscriptions = NativeTvRecentActivity.viewModelOf(this.activity).getEffectiveSubscriptions();
        store2.getClass();
        i4.i_2.e(effectiveSubscriptions, "contentIds");
        List recentUpdates;
        // This takes the lock a second time. Another writer may change the data between removal
        // and this read, so the list reflects the state at this read.
        synchronized (NotificationStore.LOCK) {
            recentUpdates = NotificationStore.recentUpdates(store2.getRecentEpisodes(), effectiveSubscriptions);
        }
        return new e_2(notificationMode, recentUpdates);
    }
}
