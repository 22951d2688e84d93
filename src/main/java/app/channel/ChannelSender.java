package app.channel;

import android.app.Activity;
import android.app.Dialog;

/**
 * The exit prompt of a TV page activity: the activity it belongs to and the prompt on screen, if
 * any. The activity creates it on the first BACK at the root, reuses it while it lives, and drops
 * it in onDestroy; the prompt's dismiss listener clears dialog, and its exit button closes the
 * task through activity.
 */
public final class ChannelSender {
    public final Activity activity;
    public Dialog dialog;

    public ChannelSender(Activity activity) {
        this.activity = activity;
    }
}
