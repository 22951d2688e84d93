/*
 * Connects the player activity to a Media3 media session and to the TrackDescriptor contract. Each
 * descriptor getter reads the activity's overlay controller at call time. While that controller is
 * absent, the getters return null or false, so callers must accept missing values. Media button
 * intents from the session are unpacked into a KeyEvent and passed to the activity's media key
 * handler, tagged as session input.
 */
package app.tv.display;

import kotlin.jvm.internal.Intrinsics;
import androidx.media3.session.MediaSession;
import tvoverlay.TvControlsOverlay;
import app.playback.TrackDescriptor;
import kotlin.text.StringsKt;

import android.content.Intent;
import android.view.KeyEvent;

import io.lift.app.player.tv.TvNativePlayerActivity;

public final class MediaSessionCallbackAdapter implements MediaSession.Callback, TrackDescriptor {

    public final TvNativePlayerActivity activity;

    public MediaSessionCallbackAdapter(TvNativePlayerActivity tvNativePlayerActivity) {
        this.activity = tvNativePlayerActivity;
    }

    @Override
    public final String getLanguage() {
        TvControlsOverlay overlayController = this.activity.overlayController;
        if (overlayController != null) {
            if (overlayController == null) {
                Intrinsics.throwUninitializedPropertyAccessException("overlayController");
                throw null;
            }
            return overlayController.savedTitle;
        }
        return null;
    }

    @Override
    public final Integer getGroupIndex() {
        TvControlsOverlay overlayController = this.activity.overlayController;
        if (overlayController != null) {
            if (overlayController == null) {
                Intrinsics.throwUninitializedPropertyAccessException("overlayController");
                throw null;
            }
            return overlayController.selectedSoundIdValue;
        }
        return null;
    }

    @Override
    public final String getTitle() {
        TvControlsOverlay overlayController = this.activity.overlayController;
        if (overlayController != null) {
            if (overlayController == null) {
                Intrinsics.throwUninitializedPropertyAccessException("overlayController");
                throw null;
            }
            // A blank track name falls back to the label, and if both are blank the result is
            // null; e.g. name " " with label "Stereo" gives "Stereo".
            String audioTrackName = overlayController.audioTrackName;
            if (!StringsKt.isBlank(audioTrackName)) {
                return audioTrackName;
            }
            if (!StringsKt.isBlank(overlayController.audioTrackLabel)) {
                return overlayController.audioTrackLabel;
            }
            return null;
        }
        return null;
    }

    @Override
    public final boolean isSelected() {
        TvControlsOverlay overlayController = this.activity.overlayController;
        if (overlayController != null) {
            // The overlay's seek preview flag is reported as the selection state.
            return overlayController.hasSeekPreview;
        }
        return false;
    }

    @Override
    public final boolean onMediaButtonEvent(MediaSession session, MediaSession.ControllerInfo controller, Intent intent) {
        KeyEvent keyEvent;
        Intrinsics.checkNotNullParameter(session, "session");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Only MEDIA_BUTTON intents that carry a KeyEvent extra are handled; any other intent
        // returns false, telling the session the event was not handled.
        if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.MEDIA_BUTTON") && (keyEvent = (KeyEvent) intent.getParcelableExtra("android.intent.extra.KEY_EVENT")) != null) {
            int keyCode = keyEvent.getKeyCode();
            int ignored = TvNativePlayerActivity.classInitMarker;
            TvNativePlayerActivity tvNativePlayerActivity = this.activity;
            // Keys that are not media keys are ignored. For media keys, the activity handler's
            // result is returned, so the session learns whether the press was consumed.
            if (TvNativePlayerActivity.isMediaKey(keyCode)) {
                return tvNativePlayerActivity.handleMediaKey(keyEvent, MediaKeySource.MEDIA_SESSION);
            }
        }
        return false;
    }
}
