package app.tv.display;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import app.playback.PlaybackHostController;
import app.playback.PlayerGlobalPreferences;

/**
 * The TV player's runtime overlay over the player container: the on-screen clock (primaryView,
 * top right) and the debug statistics (secondaryView, top left). host gives the activity's
 * PlaybackHostController (null before it is built). refresh() shows each part as the player
 * settings say: the clock when screenClockEnabled, only while the controls panel is showing
 * (enabled) when tvScreenClockPanelOnly, with a dark background unless
 * screenClockWithoutBackground; the statistics when debugStatsEnabled. While shown, the clock
 * is updated every second (pendingHide) and the statistics every second (pendingShow).
 */
public final class RuntimeOverlayController {
    public final FrameLayout container;
    public final kotlin.jvm.functions.Function0 host;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final TextView primaryView;
    public final TextView secondaryView;
    public DelayedRunnable pendingHide;
    public DelayedRunnable pendingShow;
    /** Whether the TV controls panel is showing (set by the overlay's keep-screen-on callback). */
    public boolean enabled;

    public RuntimeOverlayController(FrameLayout container, kotlin.jvm.functions.Function0 host) {
        this.container = container;
        this.host = host;
        float density = container.getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);

        primaryView = new TextView(container.getContext());
        primaryView.setTextColor(0xFFFFFFFF);
        primaryView.setTextSize(20.0f);
        primaryView.setPadding(pad, pad / 2, pad, pad / 2);
        primaryView.setVisibility(View.GONE);
        FrameLayout.LayoutParams clockParams = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END);
        clockParams.setMargins(pad * 3, pad * 3, pad * 3, pad * 3);
        container.addView(primaryView, clockParams);

        secondaryView = new TextView(container.getContext());
        secondaryView.setTextColor(0xFFFFFFFF);
        secondaryView.setTextSize(12.0f);
        secondaryView.setTypeface(Typeface.MONOSPACE);
        secondaryView.setBackgroundColor(0x99000000);
        secondaryView.setPadding(pad, pad, pad, pad);
        secondaryView.setVisibility(View.GONE);
        FrameLayout.LayoutParams statsParams = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.START);
        statsParams.setMargins(pad * 3, pad * 3, pad * 3, pad * 3);
        container.addView(secondaryView, statsParams);

        refresh();
    }

    /** The panel state changed (enabled): the clock may have to appear or go. */
    public final void notifyChanged() {
        refresh();
    }

    public final void refresh() {
        PlaybackHostController controller = (PlaybackHostController) host.invoke();
        PlayerGlobalPreferences settings = controller != null ? controller.settings.current : null;

        boolean showClock = settings != null && settings.screenClockEnabled
                && (!settings.tvScreenClockPanelOnly || enabled);
        if (pendingHide != null) {
            handler.removeCallbacks(pendingHide);
            pendingHide = null;
        }
        if (showClock) {
            primaryView.setBackgroundColor(settings.screenClockWithoutBackground ? 0 : 0x99000000);
            primaryView.setVisibility(View.VISIBLE);
            pendingHide = new DelayedRunnable(handler, 1000L, this::updateClock);
            handler.post(pendingHide);
        } else {
            primaryView.setVisibility(View.GONE);
        }

        boolean showStats = settings != null && settings.debugStatsEnabled;
        if (pendingShow != null) {
            handler.removeCallbacks(pendingShow);
            pendingShow = null;
        }
        if (showStats) {
            secondaryView.setVisibility(View.VISIBLE);
            pendingShow = new DelayedRunnable(handler, 1000L, this::updateStats);
            handler.post(pendingShow);
        } else {
            secondaryView.setVisibility(View.GONE);
        }
    }

    private void updateClock() {
        Calendar now = Calendar.getInstance();
        primaryView.setText(String.format(Locale.ROOT, "%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)));
    }

    private void updateStats() {
        PlaybackHostController controller = (PlaybackHostController) host.invoke();
        secondaryView.setText(controller != null ? controller.debugInfo() : "");
    }
}
