/*
 * Keeps a TV player activity's preferred display mode in step with playback. attachPlayer swaps in
 * a Player, logs the display's HDR types and supported modes, and registers a PlaybackListener.
 * Both attachPlayer and that listener request mode updates through scheduleModeUpdate, which posts
 * the single shared DisplayModeTask on the PlayerView, so a new request replaces one still
 * waiting. The task reads player, attached and preferredModeId from this controller and writes the
 * chosen mode to the activity's window. detachPlayer unhooks all of this and can also drop the
 * window's mode preference.
 */
package app.tv.display;

import app.lift.util.AppHelpers;

import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.media3.ui.PlayerView;

import androidx.media3.common.Player;

import kotlin.Result;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import io.lift.app.player.tv.TvNativePlayerActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class DisplayModeController {
    /**
     * Held as Object and cast to TvNativePlayerActivity at each use; its window carries the
     * preferred mode.
     */
    public final Object activity;
    /**
     * A Function0 returning a Boolean; when it yields false, the task clears the preferred mode
     * instead of choosing one.
     */
    public final Object keyBytes;
    /**
     * The action-0 DisplayModeTask; scheduleModeUpdate always posts this same instance, so
     * removeCallbacks on it cancels whatever run is waiting.
     */
    public Object pendingRunnable;
    public final Object playerView;
    /**
     * The current Player, or null after detachPlayer; the task does nothing while it is null.
     */
    public Object player;
    /**
     * The PlaybackListener registered on player, kept so detachPlayer can remove it.
     */
    public Object listener;
    /**
     * Integer id of the mode last written to the window, or null; the task compares against it to
     * skip rewriting the same mode.
     */
    public Serializable preferredModeId;
    public boolean attached;

    public DisplayModeController(TvNativePlayerActivity activity, PlayerView playerView, Function0 keyBytes) {
        this.activity = activity;
        this.playerView = playerView;
        this.keyBytes = keyBytes;
        // Action 0 selects and applies a mode; see DisplayModeTask.run.
        this.pendingRunnable = new DisplayModeTask(this, 0);
    }

    public final void attachPlayer(Player player) {
        // Passing false unhooks the previous player and its pending task but keeps the current
        // preferred mode, because clearPreferredMode is skipped.
        detachPlayer(false);
        this.player = player;
        boolean video = true;
        if (player.getCurrentMediaItem() == null) {
            video = false;
        }
        // attached is true when there is a current media item. While it is set, events schedule no mode updates
        // until the first rendered frame clears it.
        this.attached = video;
        // Display details are only logged here; without a display the logging is skipped, but the
        // listener is still registered below.
        Display displayCurrentDisplay = getCurrentDisplay();
        if (displayCurrentDisplay == null) {
            Log.w("TvDisplayMode", "Current display is unavailable");
        } else {
            logCurrentMode("current");
            int[] iArrGetHdrTypes = getHdrTypes(displayCurrentDisplay);
            List hdrTypes = new ArrayList(iArrGetHdrTypes.length);
            int length = iArrGetHdrTypes.length;
            for (int i = 0; i < length; i++) {
                hdrTypes.add(Integer.valueOf(iArrGetHdrTypes[i]));
            }
            List arrayList = new ArrayList();
            for (Object obj : hdrTypes) {
                String string2 = null;
                switch (((Number) obj).intValue()) {
                    case 1:
                        string2 = "Dolby Vision";
                        break;
                    case 2:
                        string2 = "HDR10";
                        break;
                    case 3:
                        string2 = "HLG";
                        break;
                    case 4:
                        if (Build.VERSION.SDK_INT >= 29) {
                            string2 = "HDR10+";
                        }
                        break;
                }
                if (string2 != null) {
                    arrayList.add(string2);
                }
            }
            // Codes with no label are left out; an empty result logs none.
            Log.d("TvDisplayMode", "display hdr supported: " + (arrayList.isEmpty() ? "none" : CollectionsKt.joinToString(arrayList, ", ", "", "", -1, "...", null)));
            for (Display.Mode mode : (List<Display.Mode>) getSupportedModes2(displayCurrentDisplay)) {
                int modeId = mode.getModeId();
                int physicalWidth = mode.getPhysicalWidth();
                int physicalHeight = mode.getPhysicalHeight();
                float refreshRate = mode.getRefreshRate();
                Log.d("TvDisplayMode", "supported mode: id=" + modeId + " " + physicalWidth + "x" + physicalHeight + " refresh=" + refreshRate);
            }
        }
        PlaybackListener playbackListener = new PlaybackListener(this);
        this.listener = playbackListener;
        player.addListener(playbackListener);
        // With no media item the update is posted at once; with one, it waits until
        // onRenderedFirstFrame clears attached.
        if (this.attached) {
            return;
        }
        scheduleModeUpdate(0L);
    }

    /**
     * Cancels the pending task, removes the listener if both player and listener are set,
     * optionally withdraws the window's mode preference, and then resets player, listener and
     * attached.
     */
    public final void detachPlayer(boolean clearPreferredMode) {
        ((PlayerView) this.playerView).removeCallbacks((DisplayModeTask) this.pendingRunnable);
        Player mediaPlayer = (Player) this.player;
        PlaybackListener playbackListener = (PlaybackListener) this.listener;
        if (mediaPlayer != null && playbackListener != null) {
            mediaPlayer.removeListener(playbackListener);
        }
        if (clearPreferredMode) {
            clearPreferredMode();
            this.preferredModeId = null;
        }
        this.player = null;
        this.listener = null;
        this.attached = false;
    }

    /**
     * Uses Activity.getDisplay on API 30 and above and the window manager's default display below
     * that; anything thrown goes through AppHelpers.wrapFailure, and a Result.Failure is returned
     * as null.
     */
    public final Display getCurrentDisplay() {
        Object display;
        TvNativePlayerActivity tvNativePlayerActivity = (TvNativePlayerActivity) this.activity;
        try {
            display = Build.VERSION.SDK_INT >= 30 ? tvNativePlayerActivity.getDisplay() : tvNativePlayerActivity.getWindowManager().getDefaultDisplay();
        } catch (Throwable th) {
            display = AppHelpers.wrapFailure(th);
        }
        return (Display) (display instanceof Result.Failure ? null : display);
    }

    /**
     * Debounces requests by removing the shared task before posting it again. Example: a track
     * change and a size change 100 ms apart, each scheduled with 300, leave one run 300 ms after
     * the second. A delay of zero or less posts at once.
     */
    public final void scheduleModeUpdate(long delayMillis) {
        DisplayModeTask task = (DisplayModeTask) this.pendingRunnable;
        View view = (PlayerView) this.playerView;
        view.removeCallbacks(task);
        if (delayMillis > 0) {
            view.postDelayed(task, delayMillis);
        } else {
            view.post(task);
        }
    }

    /**
     * Writes 0, the window's no-preference value, and forgets preferredModeId; returns early when
     * both are already unset, so setAttributes is not called needlessly.
     */
    public final void clearPreferredMode() {
        Window window = ((TvNativePlayerActivity) this.activity).getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes.preferredDisplayModeId == 0 && this.preferredModeId == null) {
            return;
        }
        attributes.preferredDisplayModeId = 0;
        ((TvNativePlayerActivity) this.activity).getWindow().setAttributes(attributes);
        this.preferredModeId = null;
        Log.d("TvDisplayMode", "preferred display mode cleared");
    }

    /**
     * Warns when getMode throws or yields null, and returns without logging when there is no
     * display.
     */
    public final void logCurrentMode(String label) {
        Object objWrapFailure;
        Display currentDisplay = getCurrentDisplay();
        if (currentDisplay == null) {
            return;
        }
        try {
            objWrapFailure = currentDisplay.getMode();
        } catch (Throwable th) {
            objWrapFailure = AppHelpers.wrapFailure(th);
        }
        Throwable thA = (objWrapFailure instanceof Result.Failure ? ((Result.Failure) objWrapFailure).exception : null);
        if (thA != null) {
            Log.w("TvDisplayMode", "Cannot read current display mode", thA);
            objWrapFailure = null;
        }
        Display.Mode mode = (Display.Mode) objWrapFailure;
        if (mode == null) {
            Log.w("TvDisplayMode", label + " display mode is unavailable");
            return;
        }
        Log.d("TvDisplayMode", label + " display mode: id=" + mode.getModeId() + " " + mode.getPhysicalWidth() + "x" + mode.getPhysicalHeight() + " refresh=" + mode.getRefreshRate());
    }

    /**
     * Null entries are dropped; if reading the modes throws, a warning is logged and an empty list
     * is returned instead.
     */
    public static final List getSupportedModes2(Display display) {
        Object objWrapFailure;
        List list;
        try {
            Display.Mode[] supportedModes = display.getSupportedModes();
            objWrapFailure = ArraysKt.filterNotNull(supportedModes);
        } catch (Throwable th) {
            objWrapFailure = AppHelpers.wrapFailure(th);
        }
        Throwable thA = (objWrapFailure instanceof Result.Failure ? ((Result.Failure) objWrapFailure).exception : null);
        if (thA != null) {
            Log.w("TvDisplayMode", "Cannot read supported display modes", thA);
            list = CollectionsKt.emptyList();
        } else {
            list = (List) objWrapFailure;
        }
        return list;
    }

    /**
     * Returns the display's HDR type codes, or an empty array when capabilities are absent or
     * either call fails; the task treats an empty array as no HDR support.
     */
    public static final int[] getHdrTypes(Display display) {
        Object objWrapFailure;
        Object supportedHdrTypes;
        try {
            objWrapFailure = display.getHdrCapabilities();
        } catch (Throwable th) {
            objWrapFailure = AppHelpers.wrapFailure(th);
        }
        Display.HdrCapabilities hdrCapabilities;
        if (objWrapFailure instanceof Result.Failure) {
            hdrCapabilities = null;
        } else {
            hdrCapabilities = (Display.HdrCapabilities) objWrapFailure;
        }
        if (hdrCapabilities != null) {
            try {
                supportedHdrTypes = hdrCapabilities.getSupportedHdrTypes();
            } catch (Throwable th2) {
                supportedHdrTypes = AppHelpers.wrapFailure(th2);
            }
        } else {
            supportedHdrTypes = null;
        }
        if (supportedHdrTypes instanceof Result.Failure) {
            supportedHdrTypes = null;
        }
        int[] iArr = (int[]) supportedHdrTypes;
        return iArr == null ? new int[0] : iArr;
    }
}
