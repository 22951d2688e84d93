package app.catalog;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the TV UI scale from native_tv_display_preferences (tv_screen_scale_v1). A missing or
 * unknown key gives LARGE_125, as AppUtils.applyTvDisplayScale does. The settings page writes the
 * key through prefs and restarts the app.
 */
public final class CatalogState {
    public final SharedPreferences prefs;

    public CatalogState(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences("native_tv_display_preferences", 0);
    }

    public final CatalogCategory getCurrentCategory() {
        String key = this.prefs.getString("tv_screen_scale_v1", null);
        for (CatalogCategory category : CatalogCategory.ENTRIES) {
            if (category.key.equals(key)) {
                return category;
            }
        }
        return CatalogCategory.LARGE_125;
    }

    public final CatalogCategory getCategory() {
        return getCurrentCategory();
    }
}
