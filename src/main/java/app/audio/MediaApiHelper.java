/*
 * Static wrappers that each make one framework call. They create a MediaSession with a tag and
 * extras, create a SurfaceControl.Transaction, and set offloaded playback on an
 * AudioTrack.Builder.
 */
package app.audio;

import android.content.Context;
import android.media.AudioTrack;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.view.SurfaceControl;

// A “Media API helper” providing wrapper utilities for media related APIs.
public abstract class MediaApiHelper {

    public static MediaSession createMediaSession(Context context, String tag, Bundle extras) {
        return new MediaSession(context, tag, extras);
    }

    public static SurfaceControl.Transaction createSurfaceTransaction() {
        return new SurfaceControl.Transaction();
    }

    /**
     * The setting applies only to tracks built by this builder after the call.
     */
    public static void setOffloadedPlayback(AudioTrack.Builder builder, boolean enabled) {
        builder.setOffloadedPlayback(enabled);
    }
}
