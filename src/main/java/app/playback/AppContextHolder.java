package app.playback;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import app.update.UiMode;

/**
 * Process-wide holder of the application context, created once by {@code DashUtil.getInstance}.
 * It also keeps the app's UI mode as the screens lay themselves out by it ({@link #current}):
 * the mode stored as the user's override in lift_ui_mode_prefs, or, without one, the system's
 * television mode, as the download dialogs decide their TV layout. A change of the override
 * replaces {@link #current}.
 */
public final class AppContextHolder {
    public static volatile AppContextHolder INSTANCE;

    public final Context context;
    public volatile UiModeState current;
    private final SharedPreferences uiModePrefs;
    // Held here because SharedPreferences keeps its listeners only weakly.
    private final SharedPreferences.OnSharedPreferenceChangeListener uiModeListener;

    public AppContextHolder(Context context) {
        this.context = context;
        this.uiModePrefs = context.getSharedPreferences("lift_ui_mode_prefs", 0);
        this.current = new UiModeState(readTvMode());
        this.uiModeListener = (prefs, key) -> {
            if ("ui_mode_override".equals(key)) {
                this.current = new UiModeState(readTvMode());
            }
        };
        this.uiModePrefs.registerOnSharedPreferenceChangeListener(this.uiModeListener);
    }

    /** A stored override wins; an unknown or missing one falls back to UI_MODE_TYPE_TELEVISION. */
    private boolean readTvMode() {
        String override = uiModePrefs.getString("ui_mode_override", null);
        for (UiMode mode : UiMode.values()) {
            if (mode.identifier.equals(override)) {
                return mode == UiMode.TV;
            }
        }
        Object service = context.getSystemService(Context.UI_MODE_SERVICE);
        return service instanceof UiModeManager && ((UiModeManager) service).getCurrentModeType() == 4;
    }

    /** The UI mode at one moment: whether the screens use their TV layout. */
    public static final class UiModeState {
        public final boolean tvMode;

        public UiModeState(boolean tvMode) {
            this.tvMode = tvMode;
        }
    }
}
