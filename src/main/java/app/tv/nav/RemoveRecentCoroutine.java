/*
 * Coroutine body that deletes one content id from the stored recent episodes and, if anything was
 * deleted, returns fresh data for the recent screen. The id is normalized first, and the deletion
 * and save happen under NotificationStore.LOCK. The recent updates for the effective subscriptions
 * are then recomputed under a second hold of the same lock. The result is a Pair of the
 * notification mode and those updates, or null when nothing was removed.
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

import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import kotlinx.coroutines.CoroutineScope;

public final class RemoveRecentCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String contentId;
    public final NativeTvRecentActivity activity;

    public RemoveRecentCoroutine(NativeTvRecentActivity nativeTvRecentActivity, String str, Continuation continuation) {
        super(2, continuation);
        this.activity = nativeTvRecentActivity;
        this.contentId = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a fresh instance through create and runs it at once, with Unit as the
        // resumed value.
        return ((RemoveRecentCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RemoveRecentCoroutine(this.activity, this.contentId, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        NotificationStore store = NativeTvRecentActivity.viewModelOf(this.activity);
        String contentId = this.contentId;
        store.getClass();
        Intrinsics.checkNotNullParameter(contentId, "contentId");
        String normalizedId = NotificationStore.normalizeContentId(contentId);
        boolean removed = false;
        // A null normalized id skips the lock and leaves removed false, so the method returns
        // null.
        if (normalizedId != null) {
            synchronized (NotificationStore.LOCK) {
                JSONObject recentEpisodes = store.getRecentEpisodes();
                // Only an id already present is removed, and only then is "recent_episodes"
                // rewritten; a missing id writes nothing.
                if (recentEpisodes.has(normalizedId)) {
                    recentEpisodes.remove(normalizedId);
                    store.prefs.edit().putString("recent_episodes", recentEpisodes.toString()).apply();
                    removed = true;
                }
            }
        }
        if (!removed) {
            return null;
        }
        NotificationMode notificationMode = NativeTvRecentActivity.viewModelOf(this.activity).getNotificationMode();
        NotificationStore store2 = NativeTvRecentActivity.viewModelOf(this.activity);
        Set<String> effectiveSubscriptions = NativeTvRecentActivity.viewModelOf(this.activity).getEffectiveSubscriptions();
        store2.getClass();
        Intrinsics.checkNotNullParameter(effectiveSubscriptions, "contentIds");
        List recentUpdates;
        // Reads the JSON again rather than reusing the earlier object, so the list reflects what
        // is stored once the lock is held again.
        synchronized (NotificationStore.LOCK) {
            recentUpdates = NotificationStore.recentUpdates(store2.getRecentEpisodes(), effectiveSubscriptions);
        }
        return new Pair(notificationMode, recentUpdates);
    }
}
