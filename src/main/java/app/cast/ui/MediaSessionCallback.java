/*
 * Media session callback for the mobile player activity that also answers TrackDescriptor queries
 * about the current audio and subtitle state. Each query goes from the activity's controlsOverlay
 * to the host activity's playerComponent and returns null or false if either is missing. It
 * prefers a live selected track, then a stored label, trimmed and skipped when blank.
 * onMediaButtonEvent turns headset and media keys into play, pause, seeks and a double-press seek,
 * sharing the activity's pendingHideRunnable and mainHandler with ActivityTask kind 0.
 */
package app.cast.ui;

import app.playback.NativeAudioTrackUi;
import app.playback.PlaybackHostController;
import app.playback.SubtitleTrackUi;
import app.playback.TrackDescriptor;
import androidx.media3.session.MediaSession;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import io.lift.app.player.mobile.MobileNativePlayerActivity;

public final class MediaSessionCallback implements MediaSession.Callback, TrackDescriptor {
    /**
     * Every query and key handler reads its overlay, player, handler and pending runnable from
     * this activity; the callback keeps no state of its own.
     */
    public final MobileNativePlayerActivity activity;

    public MediaSessionCallback(MobileNativePlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns an audio label in this order: the overlay's audioLabel if it is non-blank after
     * trimming, then the overlay's label for the first selected entry of playableSessions, then
     * the trimmed audioTitle from the current settings. For example, an audioLabel of two spaces
     * falls through to the track list.
     */
    @Override
    public final String getTitle() {
        PlayerOverlay controller = this.activity.controlsOverlay;
        if (controller != null) {
            PlaybackHostController player = controller.host.activity.playerComponent;
            String audioLabel = controller.audioLabel;
            if (audioLabel != null) {
                String title = kotlin.text.StringsKt.trim(audioLabel).toString();
                if (title != null && !kotlin.text.StringsKt.isBlank(title)) {
                    return title;
                }
            }
            if (player != null) {
                NativeAudioTrackUi selectedTrack = null;
                // Each element is cast to NativeAudioTrackUi, so playableSessions must hold only
                // that type.
                for (Object track : player.playableSessions()) {
                    if (((NativeAudioTrackUi) track).selected) {
                        selectedTrack = (NativeAudioTrackUi) track;
                        break;
                    }
                }
                if (selectedTrack != null) {
                    // A selected track returns here, so the settings title is used only when no
                    // entry is selected.
                    return controller.audioTrackLabel(selectedTrack);
                }
                String sessionTitle = player.currentSettings().audioTitle;
                if (sessionTitle != null) {
                    String trimmedText = kotlin.text.StringsKt.trim(sessionTitle).toString();
                    if (trimmedText != null && !kotlin.text.StringsKt.isBlank(trimmedText)) {
                        return trimmedText;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the current settings' subtitlesDisabled flag, or false when there is no overlay or
     * player.
     */
    @Override
    public final boolean isSelected() {
        PlaybackHostController playback;
        PlayerOverlay controller = this.activity.controlsOverlay;
        if (controller == null || (playback = controller.host.activity.playerComponent) == null) {
            return false;
        }
        return playback.currentSettings().subtitlesDisabled;
    }

    /**
     * Returns the manifest track index of the first selected audio entry, falling back to the
     * settings' audioManifestTrackIndex, which may itself be null. It also returns null when the
     * overlay or player is missing.
     */
    @Override
    public final Integer getGroupIndex() {
        PlaybackHostController player;
        PlayerOverlay controller = this.activity.controlsOverlay;
        if (controller == null || (player = controller.host.activity.playerComponent) == null) {
            return null;
        }
        NativeAudioTrackUi selectedAudio = null;
        for (Object audio : player.playableSessions()) {
            if (((NativeAudioTrackUi) audio).selected) {
                selectedAudio = (NativeAudioTrackUi) audio;
                break;
            }
        }
        if (selectedAudio != null) {
            return selectedAudio.manifestTrackIndex;
        }
        return player.currentSettings().audioManifestTrackIndex;
    }

    /**
     * Returns a subtitle label only while subtitles are enabled: first the trimmed label of the
     * first selected subtitle track, then the trimmed subtitleLabel from the settings, else null.
     * A selected track whose label is blank falls through to the settings label.
     */
    @Override
    public final String getLanguage() {
        PlaybackHostController player;
        PlayerOverlay controller = this.activity.controlsOverlay;
        if (controller != null && (player = controller.host.activity.playerComponent) != null) {
            if (!(player != null ? player.currentSettings().subtitlesDisabled : true)) {
                SubtitleTrackUi subtitleTrack = null;
                for (Object subtitle : player.playerHolder.getSubtitleTracks()) {
                    if (((SubtitleTrackUi) subtitle).selected) {
                        subtitleTrack = (SubtitleTrackUi) subtitle;
                        break;
                    }
                }
                if (subtitleTrack != null) {
                    String language = subtitleTrack.label;
                    if (language != null) {
                        String trimmedText = kotlin.text.StringsKt.trim(language).toString();
                        if (trimmedText != null && !kotlin.text.StringsKt.isBlank(trimmedText)) {
                            return trimmedText;
                        }
                    }
                }
                String subtitleLabel = player.currentSettings().subtitleLabel;
                if (subtitleLabel != null) {
                    String trimmedText = kotlin.text.StringsKt.trim(subtitleLabel).toString();
                    if (trimmedText != null && !kotlin.text.StringsKt.isBlank(trimmedText)) {
                        return trimmedText;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Only media-button intents that carry a key event, and only eight key codes, are handled.
     * Anything else returns false, leaving the event unconsumed.
     */
    @Override
    public final boolean onMediaButtonEvent(MediaSession session, MediaSession.ControllerInfo controllerInfo, Intent intent) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(session, "session");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(intent, "intent");
        boolean matches = kotlin.jvm.internal.Intrinsics.areEqual(intent.getAction(), "android.intent.action.MEDIA_BUTTON");
        boolean isConsumed = false;
        if (matches) {
            KeyEvent keyEvent = (KeyEvent)intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
            if (keyEvent != null) {
                int keyCode1 = keyEvent.getKeyCode();
                // Codes 79, 85, 126 and 127 pass this test, 87 to 90 pass the switch, and any
                // other code returns false.
                if (keyCode1 != 79 && keyCode1 != 85 && keyCode1 != 126 && keyCode1 != 127) {
                    switch (keyCode1) {
                        case 87:
                        case 88:
                        case 89:
                        case 90:
                            break;
                        default:
                            return false;
                    }
                }
                MobileNativePlayerActivity activity = this.activity;
                PlaybackHostController playerComponent = activity.playerComponent;
                // With headset gestures turned off, every accepted key is consumed without any
                // playback action. With no player component this check is skipped.
                if (playerComponent != null && !playerComponent.settings.current.bluetoothHeadsetGesturesEnabled) {
                    activity.cancelPendingHide();
                    return true;
                }
                // Only the first event (action 0, repeat count 0) acts, so releases and
                // auto-repeats are still consumed but do nothing.
                if (keyEvent.getAction() == 0 && keyEvent.getRepeatCount() <= 0) {
                    switch (keyEvent.getKeyCode()) {
                        case 85:
                        case 79:
                            // A second press within the double-tap timeout seeks forward; a single press is handled by the delayed task.
                            Runnable runnable = activity.pendingHideRunnable;
                            Handler mainHandler = activity.mainHandler;
                            // Example: a first press at time 0 posts ActivityTask kind 0. A second
                            // press before the double-tap timeout finds that runnable, removes it
                            // and seeks forward, so play/pause never toggles.
                            if (runnable != null) {
                                mainHandler.removeCallbacks(runnable);
                                activity.pendingHideRunnable = null;
                                PlaybackHostController playerComponent2 = activity.playerComponent;
                                if (playerComponent2 != null) {
                                    playerComponent2.seekForward(playerComponent2.settings.current.seekForwardStepMs);
                                    return true;
                                }
                            } else {
                                activity.pendingHideRunnable = new ActivityTask(activity, 0);
                                // The posted task clears pendingHideRunnable when it runs, so a
                                // press after the timeout starts a new cycle.
                                mainHandler.postDelayed(activity.pendingHideRunnable, ViewConfiguration.getDoubleTapTimeout());
                            }
                            break;
                        case 89:
                        case 88:
                            // For this key and the ones below, a missing player component breaks
                            // out and still reaches the consumed result.
                            activity.cancelPendingHide();
                            PlaybackHostController playerComponent3 = activity.playerComponent;
                            if (playerComponent3 != null) {
                                playerComponent3.seekBack(playerComponent3.settings.current.seekBackStepMs);
                                return true;
                            }
                            break;
                        case 90:
                        case 87:
                            activity.cancelPendingHide();
                            PlaybackHostController playerComponent4 = activity.playerComponent;
                            if (playerComponent4 != null) {
                                playerComponent4.seekForward(playerComponent4.settings.current.seekForwardStepMs);
                                return true;
                            }
                            break;
                        case 126:
                            activity.cancelPendingHide();
                            PlaybackHostController playerComponent5 = activity.playerComponent;
                            if (playerComponent5 != null) {
                                playerComponent5.play();
                                return true;
                            }
                            break;
                        case 127:
                            activity.cancelPendingHide();
                            PlaybackHostController playerComponent6 = activity.playerComponent;
                            if (playerComponent6 != null) {
                                playerComponent6.pause();
                                return true;
                            }
                            break;
                    }
                }
                // Any accepted key is reported as consumed, even when no player component existed
                // and no action ran.
                isConsumed = true;
            }
        }
        return isConsumed;
    }
}
