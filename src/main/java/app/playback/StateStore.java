/*
 * Process-wide holder of the player's global preferences. They are loaded once from
 * PlayerPreferences and then replaced through updateState, which applies a function, saves the
 * result and publishes it under one lock. Readers take the volatile state without locking.
 */
package app.playback;

import android.content.Context;

import java.util.List;
import java.util.Set;

public final class StateStore {
    public static final DashUtil SHARED_HELPER = new DashUtil();
    public static final List OFFSET_VALUES = kotlin.collections.CollectionsKt.listOf(new Integer[]{0, 1, 2, 3, 4, 5, -1, -2, -3, -4, -5});
    public static final List NON_NEGATIVE_OFFSETS = kotlin.collections.CollectionsKt.listOf(new Integer[]{0, 1, 2, 3, 4, 5});
    public static final Set STEP_VALUES = kotlin.collections.ArraysKt.toSet(new Integer[]{5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60});
    public static volatile StateStore INSTANCE;
    public final PlayerPreferences store;
    public final Object lock = new Object();
    public volatile PlayerGlobalPreferences state;

    /**
     * The one store of the process, made on first use from the application context.
     */
    public static StateStore getInstance(Context context) {
        // Double-checked locking: the volatile read skips the monitor once an instance exists. The
        // second read inside the monitor stops two racing first callers from building two stores.
        StateStore store = INSTANCE;
        if (store == null) {
            synchronized (StateStore.class) {
                store = INSTANCE;
                if (store == null) {
                    store = new StateStore(context);
                    INSTANCE = store;
                }
            }
        }
        return store;
    }

    public StateStore(Context context) {
        // Only the application context is kept, so the singleton holds no shorter-lived context
        // passed in by a caller.
        Context applicationContext = context.getApplicationContext();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        this.store = new PlayerPreferences(applicationContext);
        this.state = this.store.loadPlaybackSettings();
    }

    public final Set getSupportedRates() {
        List labels = ContentTypeFilter.typeLabels;
        return ContentTypeFilter.normalizeTypes(this.state.autoSkipSectionTypes);
    }

    public final PlayerGlobalPreferences updateState(kotlin.jvm.functions.Function1 codecMapper) {
        PlayerGlobalPreferences playbackSettings;
        synchronized (this.lock) {
            // Updates run one at a time under the lock, so none overwrites another's change.
            // Because publishing comes last, a failed save leaves state unchanged.
            playbackSettings = (PlayerGlobalPreferences) codecMapper.invoke(this.state);
            this.store.savePlaybackSettings(playbackSettings);
            this.state = playbackSettings;
        }
        return playbackSettings;
    }
}
