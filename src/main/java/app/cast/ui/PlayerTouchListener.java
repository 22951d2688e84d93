/*
 * Routes touch events to one of four screens, chosen by kind. For the player overlay it runs a
 * gesture state machine. A down records the start point and the starting brightness and volume. A
 * vertical drag on the left or right half adjusts brightness or stream volume. A release that was
 * a plain tap is checked against the previous tap for a double-tap seek. The overlay's fields
 * carry this state between events, so a down must come first and an up or cancel clears it. The TV
 * modes forward to TvControlsOverlay, and the season wheel only marks dragging and schedules its
 * snap.
 */
package app.cast.ui;

import app.playback.PlaybackHostController;
import app.playback.DispatchTask;

import app.task.HashUtils;

import tvoverlay.TvControlsOverlay;


import app.ui2.SnapRunnable;
import app.ui2.SeasonWheelView;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import io.lift.app.player.tv.TvNativePlayerActivity;

/**
 * One touch listener shared by several screens. kind decides how target is cast, so the two must
 * match: 0 PlayerOverlay, 1 TvNativePlayerActivity, 2 TvControlsOverlay, otherwise
 * SeasonWheelView.
 */
public final class PlayerTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public PlayerTouchListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNull(view);
                kotlin.jvm.internal.Intrinsics.checkNotNull(motionEvent);
                PlayerOverlay playerOverlay = (PlayerOverlay) this.target;
                boolean z8 = playerOverlay.controlsLocked;
                // hideTaskTwo is posted 2000 ms after a down away from the edges. It is removed by
                // up, cancel, a move that started at an edge, the start of an adjust drag, or
                // movement past toPx(12), so it runs only when the finger stays nearly still that
                // long.
                ControllerTask controllerTask2 = playerOverlay.hideTaskTwo;
                Handler handler = playerOverlay.handler;
                // While the controls are locked, every event discards gesture state and restarts
                // hiding. Only ACTION_DOWN toggles the controls.
                if (z8) {
                    handler.removeCallbacks(controllerTask2);
                    playerOverlay.pendingPlayerState = null;
                    playerOverlay.sleepBlocked = false;
                    playerOverlay.seekingDisabled = false;
                    playerOverlay.pendingRelayout = false;
                    playerOverlay.lastSeekMs = 0L;
                    playerOverlay.savedBrightness = null;
                    playerOverlay.savedVolume = null;
                    playerOverlay.scheduleHide(0L);
                    if (motionEvent.getActionMasked() == 0) {
                        playerOverlay.toggleControls();
                    }
                } else {
                    int actionMasked = motionEvent.getActionMasked();
                    AudioManager audioManager = playerOverlay.audioManager;
                    PipEnterTask pipEnterTask = playerOverlay.host;
                    // Masked actions 0, 1, 2 and 3 are ACTION_DOWN, ACTION_UP, ACTION_MOVE and
                    // ACTION_CANCEL; down is handled in the last else branch and up in the else
                    // branch before it.
                    if (actionMasked != 0) {
                        if (actionMasked != 1) {
                            if (actionMasked != 2) {
                                if (actionMasked == 3) {
                                    // A cancelled gesture ends any adjust in progress and clears
                                    // gesture state, but it never counts as a tap.
                                    handler.removeCallbacks(controllerTask2);
                                    playerOverlay.endGesture();
                                    playerOverlay.seekingDisabled = false;
                                    playerOverlay.pendingPlayerState = null;
                                    playerOverlay.sleepBlocked = false;
                                    playerOverlay.scheduleHide(650L);
                                }
                            } else if (playerOverlay.seekingDisabled) {
                                // A touch that began in an edge strip never adjusts brightness or
                                // volume; its moves only stop the still-finger task from running.
                                handler.removeCallbacks(controllerTask2);
                            } else {
                                // volumeLevel and brightnessLevel hold the X and Y of the down
                                // event, not levels; abs and abs2 are the horizontal and vertical
                                // distances moved since then.
                                float f8 = playerOverlay.volumeLevel;
                                float abs = Math.abs(motionEvent.getX() - f8);
                                float y8 = motionEvent.getY();
                                float f9 = playerOverlay.brightnessLevel;
                                float abs2 = Math.abs(y8 - f9);
                                int pxVar = playerOverlay.toPx(18);
                                PlaybackHostController playbackHostController = pipEnterTask.activity.playerComponent;
                                AdjustKind adjustKind = AdjustKind.VOLUME;
                                // The adjust kind is chosen at most once per gesture, because
                                // pendingPlayerState stays set until up, cancel or the next down.
                                // A choice is made only when a player component exists and has
                                // mobile gestures enabled.
                                if (playbackHostController != null && playbackHostController.settings.current.mobileGesturesEnabled && playerOverlay.pendingPlayerState == null) {
                                    float f10 = pxVar;
                                    // The drag must be mostly vertical: more than toPx(18) and
                                    // more than 1.25 times the horizontal distance. For example,
                                    // 40 px vertical against 30 px across qualifies if toPx(18) is
                                    // below 40, since 40 > 37.5.
                                    if (abs2 > f10 && abs2 > 1.25f * abs) {
                                        // The half is judged by where the finger went down, not
                                        // where it is now: the left half adjusts brightness and
                                        // the right half adjusts volume.
                                        if (f8 < view.getWidth() / 2.0f) {
                                            adjustKind = AdjustKind.BRIGHTNESS;
                                        }
                                        playerOverlay.pendingPlayerState = adjustKind;
                                        // sleepBlocked marks that an adjust ran, which makes the
                                        // release end the gesture instead of counting as a tap.
                                        // Zeroing lastSeekMs keeps the next tap from pairing with
                                        // an earlier one as a double tap.
                                        playerOverlay.sleepBlocked = true;
                                        playerOverlay.lastSeekMs = 0L;
                                        handler.removeCallbacks(controllerTask2);
                                    }
                                }
                                AdjustKind adjustKind2 = playerOverlay.pendingPlayerState;
                                if (adjustKind2 != null) {
                                    // Height is floored at 1 so the division below never divides
                                    // by zero.
                                    int height = view.getHeight();
                                    if (height < 1) {
                                        height = 1;
                                    }
                                    // Upward movement gives a positive fraction of the view
                                    // height, so dragging the full height changes a level by its
                                    // whole range. For example, down at Y 900 and now at Y 600 on
                                    // a 1200 px view gives 0.25.
                                    float y9 = (f9 - motionEvent.getY()) / height;
                                    switch (adjustKind2) {
                                        case BRIGHTNESS: {
                                            // The offset is added to the brightness read at down,
                                            // not to the last value set, so each move recomputes
                                            // from the start. For example, 0.5 plus 0.25 gives
                                            // 0.75, shown as 75 after rounding times 100; the
                                            // result is clamped to 0.01 through 1.
                                            float n8 = kotlin.ranges.RangesKt.coerceIn(playerOverlay.brightnessFactor + y9, 0.01f, 1.0f);
                                            playerOverlay.setBrightness(n8);
                                            playerOverlay.savedBrightness = Float.valueOf(n8);
                                            // The rounded percent goes through HashUtils.append
                                            // with "%" into qualityLabel, and any pending
                                            // clockTask is removed while the label is shown.
                                            String append = HashUtils.append(kotlin.math.MathKt.roundToInt(n8 * 100.0f), "%");
                                            TextView textView = playerOverlay.qualityLabel;
                                            textView.setText(append);
                                            textView.setVisibility(0);
                                            playerOverlay.handler.removeCallbacks(playerOverlay.clockTask);
                                            break;
                                        }
                                        case VOLUME: {
                                            int i8 = playerOverlay.defaultVolumeLevel;
                                            // retryCount holds the stream volume at down and
                                            // defaultVolumeLevel holds the stream maximum. For
                                            // example, a maximum of 15, a start of 5 and a
                                            // fraction of 0.25 give round(3.75 + 5) = 9, clamped
                                            // to 0 through 15, which the label shows as 60.
                                            int o8 = kotlin.ranges.RangesKt.coerceIn(kotlin.math.MathKt.roundToInt((i8 * y9) + playerOverlay.retryCount), 0, i8);
                                            // Stream 3 is AudioManager.STREAM_MUSIC, and flags 0
                                            // change the volume without showing the system volume
                                            // UI.
                                            audioManager.setStreamVolume(3, o8, 0);
                                            playerOverlay.savedVolume = Integer.valueOf(o8);
                                            String append2 = HashUtils.append(i8 > 0 ? kotlin.math.MathKt.roundToInt(((float) o8 / i8) * 100.0f) : 0, "%");
                                            TextView textView2 = playerOverlay.qualityLabel;
                                            textView2.setText(append2);
                                            textView2.setVisibility(0);
                                            playerOverlay.handler.removeCallbacks(playerOverlay.clockTask);
                                            break;
                                        }
                                        default:
                                            throw new kotlin.NoWhenBranchMatchedException();
                                    }
                                } else if (abs > playerOverlay.toPx(12) || abs2 > playerOverlay.toPx(12)) {
                                    handler.removeCallbacks(controllerTask2);
                                }
                            }
                        } else {
                            handler.removeCallbacks(controllerTask2);
                            // A release after an edge start clears state and restarts hiding at
                            // once; it is never treated as a tap.
                            if (playerOverlay.seekingDisabled) {
                                playerOverlay.seekingDisabled = false;
                                playerOverlay.pendingPlayerState = null;
                                playerOverlay.sleepBlocked = false;
                                playerOverlay.scheduleHide(0L);
                            } else {
                                // z9 is true when this gesture adjusted brightness or volume, and
                                // such a release only ends the gesture.
                                boolean z9 = playerOverlay.sleepBlocked || playerOverlay.pendingPlayerState != null;
                                if (z9) {
                                    playerOverlay.endGesture();
                                }
                                playerOverlay.pendingPlayerState = null;
                                playerOverlay.sleepBlocked = false;
                                playerOverlay.scheduleHide(650L);
                                // Only a plain tap gets here, and only if pendingRelayout, which
                                // is cleared at each down, has not been set since.
                                if (!z9 && !playerOverlay.pendingRelayout) {
                                    if (playerOverlay.controlsLocked) {
                                        playerOverlay.toggleControls();
                                    } else {
                                        long currentTimeMillis = System.currentTimeMillis();
                                        // The side of the tap is -1 for the left half, which seeks
                                        // back, and 1 for the right half, which seeks forward.
                                        int i9 = motionEvent.getX() < ((float) view.getWidth()) / 2.0f ? -1 : 1;
                                        // A tap starts a new pair unless it comes within 260 ms of
                                        // the last recorded tap, on the same side and within
                                        // toPx(140) horizontally. For example, taps at 1000 ms and
                                        // 1200 ms on the right half, 50 px apart, seek forward.
                                        if (currentTimeMillis - playerOverlay.lastSeekMs > 260 || i9 != playerOverlay.lastClockMinute || Math.abs(motionEvent.getX() - playerOverlay.seekFraction) > playerOverlay.toPx(140)) {
                                            playerOverlay.lastSeekMs = currentTimeMillis;
                                            playerOverlay.lastClockMinute = i9;
                                            playerOverlay.seekFraction = motionEvent.getX();
                                            // The first tap records its time, side and X, then
                                            // posts a DispatchTask that carries this tap's time
                                            // and runs after the same 260 ms window.
                                            handler.postDelayed(new DispatchTask(1, currentTimeMillis, playerOverlay), 260L);
                                        } else {
                                            // Zeroing lastSeekMs uses up the pair, so a third
                                            // quick tap starts a new pair instead of seeking
                                            // again.
                                            playerOverlay.lastSeekMs = 0L;
                                            playerOverlay.showSeekFeedback();
                                            // Seek steps come from the player's current settings.
                                            // With no player component nothing seeks, but the
                                            // feedback and controls are still shown.
                                            PlaybackHostController playbackHostController2 = pipEnterTask.activity.playerComponent;
                                            if (i9 >= 0) {
                                                if (playbackHostController2 != null) {
                                                    playbackHostController2.seekForward(playbackHostController2.settings.current.seekForwardStepMs);
                                                }
                                            } else if (playbackHostController2 != null) {
                                                playbackHostController2.seekBack(playbackHostController2.settings.current.seekBackStepMs);
                                            }
                                            playerOverlay.showControls();
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // The start point is stored for the move and up handlers, and every
                        // gesture flag and saved level is reset so nothing carries over from the
                        // previous gesture.
                        playerOverlay.volumeLevel = motionEvent.getX();
                        playerOverlay.brightnessLevel = motionEvent.getY();
                        float f11 = playerOverlay.toPx(32);
                        // A down within toPx(32) of the left or right edge disables gestures for
                        // the whole touch. For example, with toPx(32) = 96 on a 1080 px view, an X
                        // up to 96 or from 984 counts as an edge.
                        playerOverlay.seekingDisabled = motionEvent.getX() <= f11 || motionEvent.getX() >= ((float) view.getWidth()) - f11;
                        playerOverlay.pendingRelayout = false;
                        playerOverlay.pendingPlayerState = null;
                        playerOverlay.sleepBlocked = false;
                        playerOverlay.savedBrightness = null;
                        playerOverlay.savedVolume = null;
                        playerOverlay.scheduleHide(0L);
                        Context context = playerOverlay.context;
                        Activity activity = context instanceof Activity ? (Activity) context : null;
                        Window window;
                        WindowManager.LayoutParams attributes;
                        float f8;
                        // The window's screenBrightness is used when the context is an Activity
                        // with a window; any missing link in that chain gives -1, which is treated
                        // the same as no override.
                        if (activity == null || (window = activity.getWindow()) == null || (attributes = window.getAttributes()) == null) {
                            f8 = -1.0f;
                        } else {
                            f8 = attributes.screenBrightness;
                        }
                        float f12;
                        if (f8 >= 0.0f) {
                            f12 = kotlin.ranges.RangesKt.coerceIn(f8, 0.01f, 1.0f);
                        } else {
                            // no window brightness set: fall back to the system setting, or 0.5 if it can't be read
                            Object ofResult;
                            try {
                                // The system setting uses a 0 to 255 scale, so dividing by 255
                                // maps it to the window's 0 to 1 range. A missing setting throws,
                                // and the failure is replaced by 0.5.
                                ofResult = Settings.System.getInt(context.getContentResolver(), "screen_brightness") / 255.0f;
                            } catch (Throwable th) {
                                ofResult = kotlin.ResultKt.createFailure(th);
                            }
                            f12 = kotlin.ranges.RangesKt.coerceIn(((Number) (ofResult instanceof kotlin.Result.Failure ? Float.valueOf(0.5f) : ofResult)).floatValue(), 0.01f, 1.0f);
                        }
                        playerOverlay.brightnessFactor = f12;
                        // Volume is read from the music stream at down, and the maximum is floored
                        // at 1 so the drag math always has a positive range.
                        playerOverlay.retryCount = audioManager.getStreamVolume(3);
                        int streamMaxVolume = audioManager.getStreamMaxVolume(3);
                        playerOverlay.defaultVolumeLevel = streamMaxVolume < 1 ? 1 : streamMaxVolume;
                        handler.removeCallbacks(controllerTask2);
                        // The still-finger task is armed only for touches away from the edges and
                        // only when the player has mobile gestures enabled.
                        if (!playerOverlay.seekingDisabled) {
                            PlaybackHostController playbackHostController3 = pipEnterTask.activity.playerComponent;
                            if (playbackHostController3 != null && playbackHostController3.settings.current.mobileGesturesEnabled) {
                                handler.postDelayed(controllerTask2, 2000L);
                            }
                        }
                    }
                }
                // Returning true consumes every event, so the view's own onTouchEvent is not
                // called and the rest of the gesture keeps arriving here.
                return true;
            case 1:
                // Until the TV overlay exists, events are left unconsumed so normal handling
                // applies.
                TvControlsOverlay tvControlsOverlay = ((TvNativePlayerActivity) this.target).overlayController;
                if (tvControlsOverlay == null) {
                    return false;
                }
                kotlin.jvm.internal.Intrinsics.checkNotNull(motionEvent);
                return tvControlsOverlay.handleTouchEvent(motionEvent);
            case 2:
                // A down switches the TV overlay into timeline mode before seeking; move and up
                // seek to the finger's X, and any other action is reported as unhandled.
                int actionMasked2 = motionEvent.getActionMasked();
                TvControlsOverlay tvControlsOverlay2 = (TvControlsOverlay) this.target;
                boolean handled = true;
                if (actionMasked2 != 0) {
                    if (actionMasked2 == 1 || actionMasked2 == 2) {
                        kotlin.jvm.internal.Intrinsics.checkNotNull(view);
                        tvControlsOverlay2.seekToTouch(view, motionEvent.getX());
                    } else {
                        handled = false;
                    }
                } else {
                    tvControlsOverlay2.enterTimelineMode();
                    kotlin.jvm.internal.Intrinsics.checkNotNull(view);
                    tvControlsOverlay2.seekToTouch(view, motionEvent.getX());
                }
                return handled;
            default:
                int actionMasked3 = motionEvent.getActionMasked();
                // Every action returns false so the wheel's own scrolling still receives the
                // events; this listener only tracks whether a drag is in progress.
                SeasonWheelView tabScrollView = (SeasonWheelView) this.target;
                if (actionMasked3 != 0) {
                    if (actionMasked3 == 1 || actionMasked3 == 3) {
                        tabScrollView.dragging = false;
                        Handler handler2 = tabScrollView.handler;
                        SnapRunnable snapRunnable = tabScrollView.snapTask;
                        handler2.removeCallbacks(snapRunnable);
                        // Removing before posting leaves exactly one snap pending, which runs 40
                        // ms after the finger lifts or the gesture is cancelled.
                        handler2.postDelayed(snapRunnable, 40L);
                    }
                } else {
                    tabScrollView.dragging = true;
                    tabScrollView.handler.removeCallbacks(tabScrollView.snapTask);
                }
                return false;
        }
    }
}
