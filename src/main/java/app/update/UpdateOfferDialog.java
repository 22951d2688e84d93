package app.update;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.helpers.LiftHelpers;
import app.host.HostActivity;
import app.ui.ActionClickListener;
import app.ui.DialogShowListener;
import io.lift.app.R;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/**
 * The update offer the update checks open (the profile pages and the TV shell): the version and
 * its notes, a status line, the update button and "later". The button downloads the APK through
 * UpdateManager and installs it once the download is complete (ActionClickListener kind 2); while
 * the dialog shows, ProgressPoller passes the download state to {@link #updateButtons}.
 */
public final class UpdateOfferDialog {
    private UpdateOfferDialog() {
    }

    /**
     * Shows the offer over the activity. Null when the context is no live app activity, so the
     * caller releases its UpdateLock at once; otherwise onClosed runs when the dialog goes away.
     */
    public static Dialog show(Context context, UpdateInfo info, Function0 onClosed) {
        if (!(context instanceof HostActivity)) {
            return null;
        }
        HostActivity host = (HostActivity) context;
        if (host.isFinishing() || host.isDestroyed()) {
            return null;
        }
        float density = host.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);
        Dialog dialog = new Dialog(host);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout column = new LinearLayout(host);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(host);
        title.setText(host.getString(R.string.update_available, info.versionName));
        title.setTextSize(20f);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        column.addView(title, new LinearLayout.LayoutParams(-1, -2));
        if (info.notes != null && !info.notes.trim().isEmpty()) {
            TextView notes = new TextView(host);
            notes.setText(info.notes.trim());
            notes.setPadding(0, padding / 2, 0, 0);
            column.addView(notes, new LinearLayout.LayoutParams(-1, -2));
        }
        TextView status = new TextView(host);
        status.setPadding(0, padding / 2, 0, padding / 2);
        column.addView(status, new LinearLayout.LayoutParams(-1, -2));
        Button update = new Button(host);
        update.setText("\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c");
        column.addView(update, new LinearLayout.LayoutParams(-1, -2));
        Button later = new Button(host);
        later.setText("\u041f\u043e\u0437\u0436\u0435");
        later.setOnClickListener(v -> dialog.dismiss());
        column.addView(later, new LinearLayout.LayoutParams(-1, -2));
        dialog.setContentView(column);

        // The button, the show listener and the poller share the started flag, the pending poll
        // and the main-thread handler.
        Handler handler = new Handler(Looper.getMainLooper());
        Ref.BooleanRef started = new Ref.BooleanRef();
        Ref.ObjectRef poll = new Ref.ObjectRef();
        String apkUrl = info.downloadUrl;
        update.setOnClickListener(new ActionClickListener(handler, update, status, info, started, poll, dialog, host, apkUrl));
        dialog.setOnShowListener(new DialogShowListener(handler, update, status, info, started, poll, dialog, host, apkUrl));
        dialog.setOnDismissListener(d -> {
            LiftHelpers.cancelDelayed(poll, handler);
            onClosed.invoke();
        });
        dialog.show();
        return dialog;
    }

    /**
     * Shows a download state on the dialog: the button's label and whether it takes a tap, and
     * the status line. started becomes true once a download exists for this version, so a tap on
     * a complete download installs it. True while the download still runs (polling goes on).
     */
    public static boolean updateButtons(Ref.BooleanRef started, TextView button, TextView status, HostActivity host,
                                        String apkUrl, AppUpdateDownloadSnapshot snapshot) {
        switch (snapshot.state) {
            case PENDING:
            case RUNNING:
            case PAUSED: {
                started.element = true;
                button.setEnabled(false);
                Integer percent = snapshot.progressPercent;
                String line = snapshot.switchingMirror
                        ? "\u041f\u0435\u0440\u0435\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435 \u0437\u0435\u0440\u043a\u0430\u043b\u0430\u2026"
                        : host.getString(R.string.update_downloading);
                status.setText(percent == null ? line : line + " " + percent + "%");
                return true;
            }
            case SUCCESSFUL:
                started.element = true;
                button.setEnabled(true);
                button.setText("\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c");
                status.setText("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430 \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u0430");
                return false;
            case FAILED:
                // On a retryable failure the watchdog (MirrorWatchdog) moves the download to another mirror, and
                // switchingMirror is set only from its next look: polling goes on until the new download shows.
                if (snapshot.switchingMirror || NetworkUtils.shouldAttemptDownload(host, snapshot)) {
                    button.setEnabled(false);
                    status.setText("\u041f\u0435\u0440\u0435\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435 \u0437\u0435\u0440\u043a\u0430\u043b\u0430\u2026");
                    return true;
                }
                started.element = false;
                button.setEnabled(true);
                button.setText("\u041f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u044c");
                status.setText(snapshot.mirrorsExhausted
                        ? "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0441\u043a\u0430\u0447\u0430\u0442\u044c \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435"
                        : "\u041e\u0448\u0438\u0431\u043a\u0430 \u0437\u0430\u0433\u0440\u0443\u0437\u043a\u0438");
                return false;
            default:
                started.element = false;
                button.setEnabled(true);
                button.setText("\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c");
                status.setText("");
                return false;
        }
    }
}
