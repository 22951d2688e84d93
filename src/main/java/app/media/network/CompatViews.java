package app.media.network;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

/**
 * API 26 calls kept apart from their callers, which check the SDK level first: the TV screens draw
 * their own focus state, so the platform's default focus highlight is switched off; and the
 * notification channel of the external-player relay service.
 */
public abstract class CompatViews {

    public static void applyApi26Style(CheckBox checkBox) {
        checkBox.setDefaultFocusHighlightEnabled(false);
    }

    public static void setupCheckBox(CheckBox checkBox) {
        checkBox.setDefaultFocusHighlightEnabled(false);
    }

    public static void setupIconButton(ImageButton button) {
        button.setDefaultFocusHighlightEnabled(false);
    }

    public static void applyFocusDefaults(View view) {
        view.setDefaultFocusHighlightEnabled(false);
    }

    /** The channel ExternalPlaybackRelayService posts its foreground notification on. */
    public static NotificationChannel createChannel() {
        return new NotificationChannel("external_video_relay", "Видео во внешнем плеере", NotificationManager.IMPORTANCE_LOW);
    }
}
