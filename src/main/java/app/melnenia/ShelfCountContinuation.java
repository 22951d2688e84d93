/*
 * A coroutine body that counts episodes across recent releases for the user's effective
 * subscriptions, read from the controller's NotificationStore, and returns the total as an
 * Integer. invoke builds a fresh instance for the same controller and runs it at once. create is
 * the factory the coroutine runtime uses to start the body.
 */
package app.melnenia;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import app.notify.RecentRelease;
import app.notify.NotificationStore;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public final class ShelfCountContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final ContinueWatchingController owner;

    public ShelfCountContinuation(ContinueWatchingController owner, Continuation completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        Object result = ((ShelfCountContinuation) create(scope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        return result;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new ShelfCountContinuation(owner, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result passed in on resume is rethrown here instead of being counted.
        kotlin.ResultKt.throwOnFailure(result);
        NotificationStore notificationStore = owner.historySettings;
        Set subscriptions = notificationStore.getEffectiveSubscriptions();
        int count;
        // The lock is held while reading the recent-episodes data and walking it, so the JSON is
        // not swapped mid-count by other code that holds the same lock.
        synchronized (NotificationStore.LOCK) {
            JSONObject data = notificationStore.getRecentEpisodes();
            Iterator iterator = NotificationStore.recentUpdates(data, subscriptions).iterator();
            count = 0;
            while (iterator.hasNext()) {
                // Each release's contentId is looked up in the data, and an id with no object adds
                // 0. For example, releases with 3 and 2 episodes plus one missing id give 5.
                JSONObject itemData = data.optJSONObject(((RecentRelease) iterator.next()).contentId);
                count += itemData == null ? 0 : NotificationStore.episodesFromObject(itemData).size();
            }
        }
        return new Integer(count);
    }
}
