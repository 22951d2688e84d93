/*
 * Reads the screen orientation mode and screen density from one shared-preferences file. Before
 * any read, the constructor copies each missing key over from the older files. Stored strings are
 * turned into ScreenDensity and OrientationMode values by their parsers, both during migration and
 * on every getter call, so migrated and freshly read values are normalized the same way.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;

// Настройки экрана: ориентация и масштаб. Хранятся в
// native_mobile_ui_preferences; недостающие значения переносятся из
// старых файлов (native_mobile_display_preferences / orientation_prefs).
public final class DisplayPrefs {
    /*
     * Ключи мобильных настроек экрана.
     */
    private static final String prefsName = "native_mobile_ui_preferences";
    private static final String orientationModeKey = "mobile_orientation_mode";
    private static final String screenDensityKey = "mobile_screen_density_v1";
    private static final String oldOrientationPrefs = "orientation_prefs";
    private static final String oldDisplayPrefs = "native_mobile_display_preferences";

    /**
     * One monitor shared by the whole class, so constructors running at the same time check for
     * and fill missing keys one after another rather than interleaving.
     */
    public static final Object lock = new Object();

    public final SharedPreferences prefs;

    public DisplayPrefs(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Falls back to the passed context only when getApplicationContext returns null. Either
        // way, that context opens both the new and the old preference files.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        synchronized (lock) {
            // Переносим настройку из старого файла, только если в
            // новых настройках её ещё нет.
            final boolean densityMissing = !prefs.contains(screenDensityKey);
            final boolean orientationMissing = !prefs.contains(orientationModeKey);
            if (densityMissing || orientationMissing) {
                final SharedPreferences.Editor editor = prefs.edit();
                if (densityMissing) {
                    final SharedPreferences oldPrefs = appContext.getSharedPreferences(oldDisplayPrefs, Context.MODE_PRIVATE);
                    final String value = oldPrefs.getString(screenDensityKey, null);
                    // Saves the parser's key for the old string rather than the raw string. A null
                    // or unrecognized old value is therefore mapped exactly as a later read would
                    // map it.
                    editor.putString(screenDensityKey, ScreenDensity.parser.parseDensity(value).key);
                }
                if (orientationMissing) {
                    final SharedPreferences oldPrefs = appContext.getSharedPreferences(oldOrientationPrefs, Context.MODE_PRIVATE);
                    final String value = oldPrefs.getString(orientationModeKey, null);
                    editor.putString(orientationModeKey, OrientationMode.parser.parseOrientation(value).key);
                }
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so getters called right after construction already see the migrated keys.
                editor.apply();
            }
        }
    }

    public final ScreenDensity getScreenDensity() {
        // null here means the key was never written; the parser decides what that case becomes, as
        // it did during migration.
        final String value = prefs.getString(screenDensityKey, null);
        return ScreenDensity.parser.parseDensity(value);
    }

    public final OrientationMode getOrientationMode() {
        final String value = prefs.getString(orientationModeKey, null);
        return OrientationMode.parser.parseOrientation(value);
    }
}
