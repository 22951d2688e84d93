package app.settings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The TV card density chosen in the settings (pref "tv_card_density_v1" holds {@link #key}). Each
 * constant gives the poster size, the info block height, the spacing between cards and the text and
 * button sizes that CardBinder and the grids apply. The ordinals are what SettingsFragment and
 * CardBinder switch on; STANDARD is the default.
 */
public enum DisplayConfig {
    STANDARD("standard", 160, 240, 56, 20, 15f, 12f, 11f, 36, 20),
    COMPACT("compact", 140, 210, 52, 18, 14f, 11f, 10f, 34, 18),
    SMALL("small", 120, 180, 48, 18, 13f, 11f, 10f, 32, 18),
    LARGE("large", 180, 270, 60, 22, 16f, 13f, 12f, 38, 22),
    EXTRA_LARGE("extra_large", 200, 300, 64, 24, 17f, 14f, 12f, 40, 22),
    MAXIMUM("maximum", 220, 330, 68, 26, 18f, 15f, 13f, 42, 24),
    MINIMUM("minimum", 100, 150, 44, 16, 12f, 10f, 9f, 30, 16);

    public static final Companion companion = new Companion();
    public static final List<DisplayConfig> entries = Collections.unmodifiableList(Arrays.asList(values()));

    /** The stored preference value; {@link #value} is the same string. */
    public final String key;
    public final String value;
    public final int posterWidth;
    public final int posterHeight;
    public final int infoHeight;
    /** The card's width in dp (poster plus its 14 dp frame); cardWidth is the same. */
    public final int cardWidthDp;
    public final int cardWidth;
    /** The spacing between cards in dp; the margins are this minus the 14 dp frame. */
    public final int cardSpacing;
    public final int gap;
    public final int gapDp;
    public final int baseSize;
    public final int bottomInsetDp;
    public final int columnSpacing;
    public final int rowSpacing;
    public final float titleTextSize;
    public final float metaTextSize;
    public final float badgeTextSize;
    public final int favoriteButtonSize;
    public final int favoriteIconSize;

    DisplayConfig(String key, int posterWidth, int posterHeight, int infoHeight, int spacing, float titleTextSize,
            float metaTextSize, float badgeTextSize, int favoriteButtonSize, int favoriteIconSize) {
        this.key = key;
        this.value = key;
        this.posterWidth = posterWidth;
        this.posterHeight = posterHeight;
        this.infoHeight = infoHeight;
        this.cardWidthDp = posterWidth + 14;
        this.cardWidth = posterWidth + 14;
        this.cardSpacing = spacing;
        this.gap = spacing;
        this.gapDp = spacing;
        this.baseSize = spacing;
        this.bottomInsetDp = spacing;
        this.columnSpacing = spacing;
        this.rowSpacing = spacing;
        this.titleTextSize = titleTextSize;
        this.metaTextSize = metaTextSize;
        this.badgeTextSize = badgeTextSize;
        this.favoriteButtonSize = favoriteButtonSize;
        this.favoriteIconSize = favoriteIconSize;
    }

    public static List<DisplayConfig> getEntries() {
        return entries;
    }

    public static final class Companion {
    }
}
