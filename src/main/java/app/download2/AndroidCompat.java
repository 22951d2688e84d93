/*
 * Groups static one-line wrappers around Android calls that newer platform levels added, so
 * callers reach them through one class. The wrappers cover a notification builder bound to a
 * channel, a foreground-service pending intent, low-latency audio, exported receiver registration,
 * a configuration color mode, and turning off default focus highlights. None of them checks the
 * running platform level.
 */
package app.download2;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioTrack;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import io.lift.app.downloads.SeasonDownloadService;

public abstract class AndroidCompat {

    public static Notification.Builder createNotificationBuilder(SeasonDownloadService service) {
        // The channel id must name a notification channel already created on the device, or
        // notifications from this builder are not shown.
        return new Notification.Builder(service, "season_download_queue");
    }

    public static PendingIntent getForegroundPendingIntent(Context context, Intent intent, int flags) {
        // Request code 0 is fixed, so intents that compare equal share one pending intent, which
        // the flags may update or replace.
        return PendingIntent.getForegroundService(context, 0, intent, flags);
    }

    public static AudioTrack.Builder withPerformanceMode(AudioTrack.Builder builder) {
        // Mode 1 is AudioTrack.PERFORMANCE_MODE_LOW_LATENCY.
        return builder.setPerformanceMode(1);
    }

    public static void registerReceiverExported(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Flag value 2 is Context.RECEIVER_EXPORTED, which lets broadcasts from other apps reach
        // the receiver.
        context.registerReceiver(receiver, filter, 2);
    }

    public static void setColorMode(Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
    }

    public static void disableFocusHighlight(View view) {
        view.setDefaultFocusHighlightEnabled(false);
    }

    public static void disableButtonFocusHighlight(Button button) {
        button.setDefaultFocusHighlightEnabled(false);
    }

    public static void disableEditTextFocusHighlight(EditText editText) {
        editText.setDefaultFocusHighlightEnabled(false);
    }
}
