/*
 * Function0 callback with fourteen behaviours chosen by the action code, covering display
 * diagnostics, current subtitle values, setting toggles, dialogs and closing the activity. Several
 * branches only read activity fields. Two branches toggle a global setting through the playback
 * host and then refresh the runtime overlay controller. One branch builds a diagnostics message
 * for the external player inside a block synchronized on the relay instance and shows it in a
 * dialog.
 */
package app.tv.display;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import app.media3.ViewUtils;
import app.nativeui.tv.TvAppDialogBuilder;
import app.playback.ExternalPlaybackRelay;
import app.playback.PlaybackController;
import app.playback.PlaybackHostController;
import app.playback.PlayerGlobalPreferences;
import app.playback.SettingsToggles;
import app.playback.PlayerEngineKt;
import app.playback.StreamStatsReporter;
import app.playback.TorrentErrorReporter;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;

import androidx.media3.ui.PlayerView;

import io.lift.app.player.tv.TvNativePlayerActivity;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Locale;

public final class TvPlayerInfoProvider implements Function0 {

    /**
     * Codes 0 to 12 select a branch; any other value returns the subtitle background flag.
     */
    public final int action;

    public final TvNativePlayerActivity activity;

    public TvPlayerInfoProvider(TvNativePlayerActivity tvNativePlayerActivity, int action) {
        this.action = action;
        this.activity = tvNativePlayerActivity;
    }

    @Override
    public final Object invoke() {
        TvNativePlayerActivity tvNativePlayerActivity = this.activity;
        switch (this.action) {
            case 0: {
                // Without a display controller, the diagnostics list is empty.
                DisplayModeController displayController = tvNativePlayerActivity.displayModeController;
                if (displayController == null) {
                    return kotlin.collections.EmptyList.INSTANCE;
                }
                Activity hostActivity = (TvNativePlayerActivity) displayController.activity;
                String windowSize;
                // API 30 and later read the window bounds from the current window metrics; older
                // versions use the decor view's visible display frame.
                if (Build.VERSION.SDK_INT >= 30) {
                    Rect bounds = hostActivity.getWindowManager().getCurrentWindowMetrics().getBounds();
                    Intrinsics.checkNotNullExpressionValue(bounds, "getBounds(...)");
                    // The size is written as WIDTHxHEIGHT, e.g. 1920x1080, and then passed with
                    // the app_window label.
                    windowSize = bounds.width() + "x" + bounds.height();
                } else {
                    Rect rect = new Rect();
                    hostActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    windowSize = rect.width() + "x" + rect.height();
                }
                String windowLine = ViewUtils.appendString("app_window: ", windowSize);
                Display display = displayController.getCurrentDisplay();
                String str = "-";
                if (display != null) {
                    Object modeResult;
                    // getMode is wrapped in a Kotlin Result, so any throwable is logged as a
                    // warning and the mode value falls back to "-" instead of failing the whole
                    // list.
                    try {
                        modeResult = display.getMode();
                    } catch (Throwable th) {
                        modeResult = kotlin.ResultKt.createFailure(th);
                    }
                    Throwable exceptionOf = modeResult instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) modeResult).exception : null;
                    if (exceptionOf != null) {
                        Log.w("TvDisplayMode", "Cannot read current display mode", exceptionOf);
                        modeResult = null;
                    }
                    Display.Mode mode = (Display.Mode) modeResult;
                    if (mode != null) {
                        String format = String.format(Locale.US, "%.2f", Arrays.copyOf(new Object[]{Float.valueOf(mode.getRefreshRate())}, 1));
                        str = mode.getPhysicalWidth() + "x" + mode.getPhysicalHeight() + "@" + format;
                    }
                }
                String modeLine = ViewUtils.appendString("display_mode: ", str);
                View videoSurfaceView = ((PlayerView) displayController.playerView).getVideoSurfaceView();
                // Only a SurfaceView with positive width and height is reported; any other view
                // type, a missing view or a zero size leaves "-".
                SurfaceView surfaceView = videoSurfaceView instanceof SurfaceView ? (SurfaceView) videoSurfaceView : null;
                String surfaceSize = "-";
                if (surfaceView != null) {
                    int width = surfaceView.getWidth();
                    int height = surfaceView.getHeight();
                    if (width > 0 && height > 0) {
                        surfaceSize = width + "x" + height;
                    }
                }
                // The last entry is fixed text, so the list always has four entries when a
                // controller exists.
                return CollectionsKt.listOf(new String[]{windowLine, modeLine, ViewUtils.appendString("surface_view: ", surfaceSize), "surface_fixed: disabled"});
            }
            case 1:
                return tvNativePlayerActivity.syncOffsetMs;
            case 2: {
                RuntimeOverlayController coordinator = tvNativePlayerActivity.runtimeOverlayController;
                if (coordinator == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("runtimeOverlayController");
                    throw null;
                }
                // The host controller is reached by casting the overlay controller's host back to
                // TvPlayerInfoProvider, so that host must be an instance of this class or the cast
                // fails.
                PlaybackHostController hostController = ((TvPlayerInfoProvider) coordinator.host).activity.playbackHost;
                if (hostController != null) {
                    // Toggles debug stats, broadcasts the change, copies the new flag into the
                    // player holder and updates its stats display. With no playback host, only the
                    // overlay refresh below happens.
                    PlayerGlobalPreferences preferences = hostController.settings.updateSettings(SettingsToggles.DEBUG_STATS);
                    hostController.onSettingsChanged();
                    boolean statsOverlayEnabled = preferences.debugStatsEnabled;
                    PlaybackController playerHolder = hostController.playerHolder;
                    playerHolder.debugStatsEnabled = statsOverlayEnabled;
                    PlayerEngineKt.updateDebugStats(playerHolder);
                }
                // The refresh runs even when no host exists.
                coordinator.refresh();
                return Unit.INSTANCE;
            }
            case 3:
                return tvNativePlayerActivity.playbackHost;
            case 4:
                return tvNativePlayerActivity.playbackHost;
            case 5: {
                Activity context = tvNativePlayerActivity;
                int ignored = TvNativePlayerActivity.classInitMarker;
                String message;
                // The log, the counter and the current session are all read inside one block
                // synchronized on the relay instance.
                synchronized (ExternalPlaybackRelay.INSTANCE) {
                    ArrayDeque messageLog = ExternalPlaybackRelay.messageLog;
                    // An empty log gives a message that the external player has not been launched
                    // yet. Otherwise the text holds the request count, the session status report
                    // (empty when there is no session) and the log entries joined by newlines.
                    if (messageLog.isEmpty()) {
                        message = "Запуск внешнего плеера ещё не выполнялся.";
                    } else {
                        int eventCount = ExternalPlaybackRelay.eventCount;
                        StreamStatsReporter currentSession = ExternalPlaybackRelay.currentSession;
                        String buildStatusReport = currentSession != null ? currentSession.buildStatusReport() : "";
                        // A limit of -1 means joinToString does not truncate, so the "..." marker
                        // is never added.
                        message = "Запросов внешнего плеера: " + eventCount + "\n" + buildStatusReport + "\n\n" + CollectionsKt.joinToString(messageLog, "\n", "", "", -1, "...", null);
                    }
                }
                // The dialog is shown only while the activity is neither finishing nor destroyed;
                // the message is built either way.
                if (!context.isFinishing() && !context.isDestroyed()) {
                    androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new TvAppDialogBuilder(context, 0).setTitle("Диагностика внешнего плеера");
                    dialogBuilder.setMessage(message);
                    dialogBuilder.setPositiveButton("Закрыть", null);
                    dialogBuilder.show();
                }
                return Unit.INSTANCE;
            }
            case 6:
                return tvNativePlayerActivity.subtitleLiftPercent;
            case 7: {
                // Follows the same pattern as the debug stats branch but toggles the screen clock
                // setting.
                RuntimeOverlayController coordinator = tvNativePlayerActivity.runtimeOverlayController;
                if (coordinator == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("runtimeOverlayController");
                    throw null;
                }
                PlaybackHostController hostController = ((TvPlayerInfoProvider) coordinator.host).activity.playbackHost;
                if (hostController != null) {
                    hostController.settings.updateSettings(SettingsToggles.SCREEN_CLOCK);
                    hostController.onSettingsChanged();
                }
                coordinator.refresh();
                return Unit.INSTANCE;
            }
            case 8: {
                int ignored = TvNativePlayerActivity.classInitMarker;
                // Codes 8 and 9 both just finish the activity.
                tvNativePlayerActivity.finish();
                return Unit.INSTANCE;
            }
            case 9: {
                int ignored = TvNativePlayerActivity.classInitMarker;
                tvNativePlayerActivity.finish();
                return Unit.INSTANCE;
            }
            case 10: {
                int ignored = TvNativePlayerActivity.classInitMarker;
                // Each call creates a new reporter bound to the activity.
                return new TorrentErrorReporter(tvNativePlayerActivity);
            }
            case 11:
                return tvNativePlayerActivity.subtitleSizePercent;
            case 12:
                return tvNativePlayerActivity.subtitleFont;
            default:
                return tvNativePlayerActivity.subtitleBackground;
        }
    }
}
