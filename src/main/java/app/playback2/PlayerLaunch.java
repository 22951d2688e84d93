package app.playback2;

import android.content.Context;

import app.cast.ui.ExternalLaunchTask;
import app.host.HostActivity;
import app.playback.ActiveDialogs;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Opens the native player for a show, or first offers the player picker when the user chose the
 * external player in "mobile_player_choice".
 */
public final class PlayerLaunch {
    private PlayerLaunch() {
    }

    public static void launchPlayer(Context context, int showId, String apiBaseUrl, Integer season,
            String episode, boolean manuallySelected) {
        Intrinsics.checkNotNullParameter(apiBaseUrl, "apiBaseUrl");
        ExternalLaunchTask task = new ExternalLaunchTask(context, showId, apiBaseUrl, season, episode,
                manuallySelected, 0);
        // The picker is shown only for a HostActivity, a non-blank apiBaseUrl and the "external"
        // flag set in "mobile_player_choice"; the prepared task then runs from the picker.
        if (context instanceof HostActivity && !StringsKt.isBlank(apiBaseUrl) && context.getApplicationContext()
                .getSharedPreferences("mobile_player_choice", 0).getBoolean("external", false)) {
            ActiveDialogs.showPlayerPicker((HostActivity) context, showId, apiBaseUrl, season, episode, task);
            return;
        }
        task.invoke();
    }

    /** Bit 8 of defaultsMask drops season and bit 0x10 drops episode; manuallySelected is false. */
    public static void launchPlayerWithDefaults(Context context, int showId, String apiBaseUrl,
            Integer season, String episode, int defaultsMask) {
        launchPlayer(context, showId, apiBaseUrl, (defaultsMask & 8) != 0 ? null : season,
                (defaultsMask & 0x10) != 0 ? null : episode, false);
    }
}
