package app.media.network;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

/**
 * API 26 calls kept out of the callers, which check Build.VERSION.SDK_INT >= 26 first. The TV
 * dialogs draw their own focused state (state-list backgrounds), so each view turns the system's
 * default focus highlight off.
 */
public abstract class CompatViews {

    /** Channel of the external-player relay's foreground notification. */
    public static final String EXTERNAL_RELAY_CHANNEL_ID = "external_video_relay";

    public static void applyFocusDefaults(View view) {
        view.setDefaultFocusHighlightEnabled(false);
    }

    public static void setupCheckBox(CheckBox checkBox) {
        checkBox.setDefaultFocusHighlightEnabled(false);
    }

    public static void applyApi26Style(CheckBox checkBox) {
        checkBox.setDefaultFocusHighlightEnabled(false);
    }

    public static void setupIconButton(ImageButton button) {
        button.setDefaultFocusHighlightEnabled(false);
    }

    /** The relay notification is ongoing and silent: low importance, no badge. */
    public static NotificationChannel createChannel() {
        NotificationChannel channel = new NotificationChannel(EXTERNAL_RELAY_CHANNEL_ID, "Внешний плеер",
                NotificationManager.IMPORTANCE_LOW);
        channel.setShowBadge(false);
        return channel;
    }
}
