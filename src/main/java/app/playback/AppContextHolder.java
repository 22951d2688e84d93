package app.playback;

import android.content.Context;

/**
 * Process-wide holder of the application context, created once by {@code DashUtil.getInstance}.
 */
public final class AppContextHolder {
    public static volatile AppContextHolder INSTANCE;

    public final Context context;

    public AppContextHolder(Context context) {
        this.context = context;
    }
}
