/*
 * Preferences update that adds or removes one value in autoSkipSectionTypes. It normalizes the old
 * types into a mutable set, toggles the value there, and returns a copy of the preferences built
 * with that set.
 */
package app.playback;

import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class SetMembershipUpdater implements Function1 {
    public final boolean add;
    public final String value;

    public SetMembershipUpdater(String str, boolean z) {
        this.add = z;
        this.value = str;
    }

    @Override
    public final Object invoke(Object obj) {
        PlayerGlobalPreferences old = (PlayerGlobalPreferences) obj;
        Set set = CollectionsKt.toMutableSet(ContentTypeFilter.normalizeTypes(old.autoSkipSectionTypes));
        String str = this.value;
        // Set semantics make adding a value already present, or removing an absent one, a no-op,
        // so repeated calls give the same result.
        if (this.add) {
            set.add(str);
        } else {
            set.remove(str);
        }
        return PlayerGlobalPreferences.copy(old, 0L, 0L, false, false, false, false, false, 0, 0, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0f, false, false, set, 67108863);
    }
}
