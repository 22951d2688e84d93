package app.catalog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The TV UI scale chosen in the settings page. key is what native_tv_display_preferences stores
 * under tv_screen_scale_v1; scale multiplies the density the TV screens are laid out with
 * (network.AppUtils.applyTvDisplayScale). The order matches the labels of
 * SettingsFragment.getThemeLabel (75% first, 200% last).
 */
public enum CatalogCategory {
    TINY_75("75-percent", 0.75f),
    SMALL_80("80-percent", 0.8f),
    COMPACT_90("90-percent", 0.9f),
    STANDARD_100("100-percent", 1.0f),
    MEDIUM_110("110-percent", 1.1f),
    LARGE_125("125-percent", 1.25f),
    EXTRA_LARGE_150("150-percent", 1.5f),
    HUGE_175("175-percent", 1.75f),
    MAXIMUM_200("200-percent", 2.0f);

    public static final List<CatalogCategory> ENTRIES = Collections.unmodifiableList(Arrays.asList(values()));

    public final String key;
    public final float scale;

    CatalogCategory(String key, float scale) {
        this.key = key;
        this.scale = scale;
    }

    public static List<CatalogCategory> getEntries() {
        return ENTRIES;
    }
}
