/*
 * Coroutine body that empties the unread arrays of the recent entries for the user's subscriptions
 * and returns what was recent. It reads the notification mode and the effective subscriptions from
 * the activity's NotificationStore. Then, while holding NotificationStore.LOCK, it loads the
 * stored recent-episodes JSON, computes the recent updates for those subscriptions, clears each
 * matching entry's "unread" array, and writes the JSON back under "recent_episodes" only if
 * something changed. The result is a Pair of the mode and the list computed before the clearing.
 */
package app.tv.nav;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;


import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import io.lift.app.nativeui.tv.recent.NativeTvRecentActivity;

import app.notify.NotificationMode;
import app.notify.NotificationStore;
import app.notify.RecentRelease;

import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlinx.coroutines.CoroutineScope;

public final class ClearUnreadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final NativeTvRecentActivity activity;

    public ClearUnreadCoroutine(NativeTvRecentActivity nativeTvRecentActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = nativeTvRecentActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a fresh instance through create and runs it at once, with Unit as the
        // resumed value.
        return ((ClearUnreadCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClearUnreadCoroutine(this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            ResultKt.throwOnFailure(obj);
            NotificationMode notificationMode = NativeTvRecentActivity.viewModelOf(this.activity).getNotificationMode();
            NotificationStore store = NativeTvRecentActivity.viewModelOf(this.activity);
            Set<String> effectiveSubscriptions = NativeTvRecentActivity.viewModelOf(this.activity).getEffectiveSubscriptions();
            // getClass() here throws NullPointerException if the store is null.
            store.getClass();
            Intrinsics.checkNotNullParameter(effectiveSubscriptions, "contentIds");
            List<RecentRelease> recentUpdates;
            // The lock is held across the read, the edit and the write, so another holder of LOCK
            // cannot save recent_episodes between them and lose its change.
            synchronized (NotificationStore.LOCK) {
                JSONObject recentEpisodes = store.getRecentEpisodes();
                recentUpdates = NotificationStore.recentUpdates(recentEpisodes, effectiveSubscriptions);
                boolean changed = false;
                for (RecentRelease recentEpisode : recentUpdates) {
                    JSONObject episodeObject = recentEpisodes.optJSONObject(recentEpisode.contentId);
                    // Entries absent from the JSON, or with no episodes, are left unchanged and do
                    // not count as a change.
                    if (episodeObject != null && !NotificationStore.episodesFromObject(episodeObject).isEmpty()) {
                        episodeObject.put("unread", new JSONArray());
                        changed = true;
                    }
                }
                if (changed) {
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background.
                    store.prefs.edit().putString("recent_episodes", recentEpisodes.toString()).apply();
                }
            }
            return new Pair(notificationMode, recentUpdates);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
