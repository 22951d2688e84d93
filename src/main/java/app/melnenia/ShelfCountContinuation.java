package app.melnenia;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import app.notify.ContentUpdate;
import app.notify.NotificationStore;

import T1.H_2;

import s4.z_2;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public final class ShelfCountContinuation extends Y3.i_2 implements Function2 {
    public final ContinueWatchingController owner;

    public ShelfCountContinuation(ContinueWatchingController owner, W3.d_2 completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        z_2 scope = (z_2) obj;
        Object result = ((ShelfCountContinuation) i((W3.d_2) obj2, scope)).k(Unit.INSTANCE);
        return result;
    }

    @Override
    public final W3.d_2 i(W3.d_2 completion, Object obj) {
        return new ShelfCountContinuation(owner, completion);
    }

    /**
     * Adds up the episode counts of recent updates for the effective subscriptions. For example,
     * updates with 3 and 2 episodes give 5.
     */
    @Override
    public final Object k(Object result) {
        H_2.S(result);
        NotificationStore notificationStore = owner.historySettings;
        Set subscriptions = notificationStore.getEffectiveSubscriptions();
        int count;
        // Reading the recent-episode data and iterating over it both happen under the same lock,
        // so the data cannot change partway through the count.
        synchronized (NotificationStore.LOCK) {
            JSONObject data = notificationStore.getRecentEpisodes();
            Iterator iterator = NotificationStore.recentUpdates(data, subscriptions).iterator();
            count = 0;
            while (iterator.hasNext()) {
                JSONObject itemData = data.optJSONObject(((ContentUpdate) iterator.next()).contentId);
                // An update with no matching object in the data adds 0.
                count += itemData == null ? 0 : NotificationStore.episodesFromObject(itemData).size();
            }
        }
        return new Integer(count);
    }
}
