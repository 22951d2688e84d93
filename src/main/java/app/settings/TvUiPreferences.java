/*
 * Reads TV interface settings from a private SharedPreferences file under versioned keys. Each
 * getter checks the stored value against a fixed set, so unknown entries fall back to defaults.
 * Card density matches the stored key against DisplayConfig entries. Keyboard mode maps "system"
 * to SYSTEM and anything else to CUSTOM. The two numeric settings must appear in their option
 * lists.
 */
package app.settings;


import android.content.Context;
import android.content.SharedPreferences;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TvUiPreferences {
    /**
     * Allowed keyboard sizes in percent; getKeyboardSizePercent turns any other value into 100.
     */
    public static final List sizePercentOptions = CollectionsKt.listOf(new Integer[]{75, 100, 125, 150});
    public static final List continueLimitOptions = CollectionsKt.listOf(new Integer[]{1, 3, 4, 5, 6, 8, 10, 15, 20});
    public final SharedPreferences prefs;
    /** The same preferences, under the name the settings handlers use. */
    public final SharedPreferences preferences;

    public TvUiPreferences(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The application context is used to open the file; mode 0 is MODE_PRIVATE.
        this.prefs = context.getApplicationContext().getSharedPreferences("native_tv_ui_preferences", 0);
        this.preferences = this.prefs;
    }

    /**
     * A missing or unknown key falls back to STANDARD after the loop finds no matching entry.
     */
    public final DisplayConfig getCardDensity() {
        String string = this.prefs.getString("tv_card_density_v1", null);
        DisplayConfig.companion.getClass();
        for (Object entry : DisplayConfig.entries) {
            DisplayConfig displayConfig = (DisplayConfig) entry;
            if (displayConfig.key.equals(string)) {
                return displayConfig;
            }
        }
        return DisplayConfig.STANDARD;
    }

    public final int getContinueWatchingLimit() {
        Integer numValueOf = Integer.valueOf(this.prefs.getInt("continue_watching_limit_v1", 10));
        // A stored value outside the list, for example 7, is replaced by 10, which is also the
        // default when nothing is stored.
        Integer num = !continueLimitOptions.contains(numValueOf) ? null : numValueOf;
        if (num != null) {
            return num.intValue();
        }
        return 10;
    }

    public final KeyboardMode getKeyboardMode() {
        ServerDialogs companion = KeyboardMode.companion;
        String string = this.prefs.getString("tv_keyboard_mode_v1", null);
        companion.getClass();
        // The comparison is case-sensitive, so "System" or a missing value gives CUSTOM.
        return Intrinsics.areEqual(string, "system") ? KeyboardMode.SYSTEM : KeyboardMode.CUSTOM;
    }

    public final int getKeyboardSizePercent() {
        Integer numValueOf = Integer.valueOf(this.prefs.getInt("tv_keyboard_size_percent_v1", 100));
        // For example, a stored 110 is not an option and yields 100.
        Integer num = !sizePercentOptions.contains(numValueOf) ? null : numValueOf;
        if (num != null) {
            return num.intValue();
        }
        return 100;
    }
}
