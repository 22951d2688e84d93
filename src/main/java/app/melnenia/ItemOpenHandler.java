/*
 * Callback object with two modes, built from a HomeFragment. Mode 0 receives a Boolean, ignores
 * its value and reloads the Home content. Any other mode receives a CatalogItem and opens it. With
 * the stored preference on and an id that parses as a positive integer, the item goes straight to
 * the player; otherwise it goes to the details screen. Both paths pass the fragment's lastQuery.
 */
package app.melnenia;

import app.catalog.CatalogItem;
import kotlin.jvm.functions.Function1;
import app.details.DetailsLauncher;
import app.settings.TvUiPreferences;
import kotlin.text.StringsKt;

import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;
import io.lift.app.player.tv.TvNativePlayerActivity;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class ItemOpenHandler implements Function1 {
    public final int kind;
    public final HomeFragment fragment;

    public ItemOpenHandler(HomeFragment homeFragment, int i) {
        this.kind = i;
        this.fragment = homeFragment;
    }

    @Override // app.functions.CodecMapper
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        HomeFragment homeFragment = this.fragment;
        switch (this.kind) {
            case 0:
                ((Boolean) obj).getClass();
                homeFragment.reloadContent();
                return unit;
            default:
                CatalogItem item = (CatalogItem) obj;
                Intrinsics.checkNotNullParameter(item, "item");
                // The preference defaults to false when it has never been stored, so items open in
                // details.
                boolean z = ((TvUiPreferences) homeFragment.prefsLazy.getValue()).prefs.getBoolean("continue_watching_opens_player_v1", false);
                String str = item.id;
                // For example, id "42" with the preference on starts the player with 42. The ids
                // "0", "-3" and "abc" fall through to details.
                if (z) {
                    Integer number = StringsKt.toIntOrNull(str);
                    if (number != null) {
                        int i = number.intValue();
                        if (i > 0) {
                            int i2 = TvNativePlayerActivity.PLAYER_REQUEST_NONE;
                            TvNativePlayerActivity.start(homeFragment.getHostActivity(), i, homeFragment.lastQuery, null, null, false);
                            return unit;
                        }
                    }
                }
                int i3 = NativeTvDetailsActivity.NO_VALUE;
                DetailsLauncher.open(homeFragment.getHostActivity(), str, homeFragment.lastQuery, null);
                return unit;
        }
    }
}
