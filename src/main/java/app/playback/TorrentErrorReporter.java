/*
 * Builds a redacted diagnostic report when torrent playback fails and shows it behind an error
 * dialog. The constructor registers the object as a lifecycle observer of the host activity, and
 * onDestroy dismisses any open dialog and unregisters, so the dialog field never outlives the
 * activity. showErrorDialog gathers device, Android, ABI, app-version and FFmpeg facts, the safe
 * playback URL, the failure's summary and details, and up to twelve links of the cause chain. It
 * then strips links, auth headers and key=value secrets and caps the text at 16000 characters. The
 * dialog offers close, details and external-player buttons, and the external-player button is
 * hidden unless the chosen torrent server is found with auth turned off.
 */
package app.playback;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.view.View;

import androidx.media3.decoder.ffmpeg.FfmpegLibrary;

import app.helpers.ChoiceDialogs;
import app.nativeui.tv.TvAlertDialogBuilder;
import app.torrent.TorrentPlaybackUtils;
import app.nordavio.ServerEntry;
import app.nordavio.ServerStore;
import app.host.HostActivity;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

public final class TorrentErrorReporter implements androidx.lifecycle.DefaultLifecycleObserver {
    public final HostActivity activity;
    /**
     * Holds the dialog currently or last shown, which is checked so that a second failure does not
     * stack another dialog on one still showing.
     */
    public AlertDialog dialog;

    public TorrentErrorReporter(HostActivity activity) {
        this.activity = activity;
        // Registering here means onDestroy reaches this object without any further wiring by the
        // caller.
        activity.getLifecycle().addObserver(this);
    }

    @Override
    public void onCreate(androidx.lifecycle.LifecycleOwner owner) {
    }

    @Override
    public void onStart(androidx.lifecycle.LifecycleOwner owner) {
    }

    @Override
    public void onDestroy(androidx.lifecycle.LifecycleOwner owner) {
        Dialog dialog = this.dialog;
        if (dialog != null) {
            // Dismissing on destroy keeps the dialog from staying attached to the window of a
            // destroyed activity.
            dialog.dismiss();
        }
        this.dialog = null;
        this.activity.getLifecycle().removeObserver(this);
    }

    @Override
    public void onResume(androidx.lifecycle.LifecycleOwner owner) {
    }

    @Override
    public void onPause(androidx.lifecycle.LifecycleOwner owner) {
    }

    @Override
    public void onStop(androidx.lifecycle.LifecycleOwner owner) {
    }

    public final void showErrorDialog(PlaybackFailure error, String playUrl, String playbackUrlSafe) {
        // Nothing is reported for a null URL, for a URL that TorrentPlaybackUtils.isTorrentPlayUrl
        // rejects for the intent's torrent_server_id, or for an activity that is finishing or
        // destroyed, where no dialog can be shown.
        if (playUrl == null || !TorrentPlaybackUtils.isTorrentPlayUrl(playUrl, this.activity.getIntent().getStringExtra("torrent_server_id")) || this.activity.isFinishing() || this.activity.isDestroyed()) {
            return;
        }
        Dialog dialog = this.dialog;
        // While a dialog is still showing, a new failure returns without building a report; a
        // dialog that has been dismissed is replaced.
        if (dialog == null || !dialog.isShowing()) {
            StringBuilder builder = new StringBuilder();
            builder.append("Lift: ошибка торрент-плеера\n");
            builder.append("Устройство: " + Build.MANUFACTURER + " " + Build.MODEL);
            builder.append('\n');
            builder.append("Android " + Build.VERSION.RELEASE + "; API " + Build.VERSION.SDK_INT);
            builder.append('\n');
            String[] supportedAbis = Build.SUPPORTED_ABIS;
            StringBuilder abis = new StringBuilder();
            abis.append("");
            int count = 0;
            // Joins the ABIs with commas, so arm64-v8a and armeabi-v7a give "arm64-v8a,
            // armeabi-v7a"; the counter only skips the separator before the first entry.
            for (String abi : supportedAbis) {
                if (++count > 1) {
                    abis.append(", ");
                }
                abis.append(abi);
            }
            abis.append("");
            builder.append("ABI: " + abis.toString());
            builder.append('\n');
            Object packageVersion;
            try {
                packageVersion = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionName;
            } catch (Throwable e) {
                packageVersion = kotlin.ResultKt.createFailure(e);
            }
            // If the package lookup threw, the caught value is an kotlin.Result.Failure and the version prints as
            // unknown instead of failing the report.
            String appVersion = (String) (packageVersion instanceof kotlin.Result.Failure ? null : packageVersion);
            builder.append("Версия приложения: ".concat(appVersion == null ? "неизвестна" : appVersion));
            builder.append('\n');
            Object ffmpegInfo;
            try {
                ffmpegInfo = String.valueOf(FfmpegLibrary.isAvailable());
            } catch (Throwable e) {
                ffmpegInfo = kotlin.ResultKt.createFailure(e);
            }
            // If the FFmpeg probe throws, the line reports the exception's simple class name
            // instead of true or false.
            Throwable ffmpegError = ffmpegInfo instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) ffmpegInfo).exception : null;
            builder.append("FFmpeg доступен: " + (String) (ffmpegError != null
                    ? "ошибка загрузки: ".concat(ffmpegError.getClass().getSimpleName()) : ffmpegInfo));
            builder.append('\n');
            builder.append(playbackUrlSafe);
            builder.append('\n');
            builder.append(error.getSummary());
            builder.append('\n');
            String details = error.getDetails();
            builder.append(details == null ? "" : details);
            builder.append('\n');
            // The identity-based set stops the walk at a throwable already seen, so a cyclic cause
            // chain cannot loop, and depth limits the walk to 12 throwables even when the chain is
            // longer.
            Set seen = Collections.newSetFromMap(new IdentityHashMap<>());
            Throwable current = error.getError();
            int depth = 0;
            while (current != null && depth < 12 && seen.add(current)) {
                // A Media3 playback error also gets a line with its numeric code and the code's
                // name, placed before the generic line.
                if (current instanceof androidx.media3.common.PlaybackException) {
                    androidx.media3.common.PlaybackException mediaError = (androidx.media3.common.PlaybackException) current;
                    String a11 = mediaError.getErrorCodeName();
                    builder.append("Media3: " + mediaError.errorCode + " / " + a11);
                    builder.append('\n');
                }
                String message = current.getMessage();
                if (message == null) {
                    message = "";
                }
                // Only the outermost throwable is labelled as the error and each deeper one as
                // Caused by; each shows at most its first six stack frames.
                builder.append((depth == 0 ? "Ошибка" : "Caused by") + ": " + current.getClass().getName() + ": " + message);
                builder.append('\n');
                StackTraceElement[] stackTrace = current.getStackTrace();
                Iterator stackTraceIterator = kotlin.collections.ArraysKt.take(stackTrace, 6).iterator();
                while (stackTraceIterator.hasNext()) {
                    builder.append("  at " + ((StackTraceElement) stackTraceIterator.next()));
                    builder.append('\n');
                }
                current = current.getCause();
                depth++;
            }
            String redacted = builder.toString();
            // Hide links, authorization data and secrets before the report is shown
            Pattern linkPattern = Pattern.compile("(?i)\\b(?:https?|rtsp|file|content|magnet)[:][^\\s<>\"']+");
            // Links are removed first, so URLs go as a whole; each match runs up to whitespace, an
            // angle bracket or a quote.
            String withoutLinks = linkPattern.matcher(redacted).replaceAll("[ссылка скрыта]");
            Pattern authPattern = Pattern.compile("(?im)\\b(?:authorization|proxy-authorization|cookie|set-cookie)\\s*[:=][^\\r\\n]*");
            // Replaces a header name, together with everything after its colon or equals sign, up
            // to the end of that line.
            String withoutAuth = authPattern.matcher(withoutLinks).replaceAll("[данные авторизации скрыты]");
            Pattern secretPattern = Pattern.compile("(?i)\\b(?:token|access_token|refresh_token|password|passwd|secret|api_key|signature)\\s*[:=]\\s*[^\\s&,;]+");
            // A secret value ends at whitespace, &, a comma or a semicolon, so in text like
            // token=abc&x=1 only token=abc is replaced.
            String sanitized = secretPattern.matcher(withoutAuth).replaceAll("[секрет скрыт]");
            // Keeps the first 16000 characters, which bounds the length of the details text.
            String truncated = kotlin.text.StringsKt.take(sanitized, 16000);
            // The details button gets the redacted report and the external-player button gets the
            // raw playUrl, each through an ErrorActionListener with its own mode; show() returns
            // the dialog so that its button can be hidden afterwards.
            AlertDialog alertDialog = new TvAlertDialogBuilder(this.activity, 0).setTitle("Не удалось воспроизвести торрент").setMessage(error.getSummary() + "\nОткройте подробности, чтобы узнать причину ошибки.").setNegativeButton("Закрыть", null).setNeutralButton("Подробности", new ErrorActionListener(this, truncated, 0)).setPositiveButton("Внешний плеер", new ErrorActionListener(this, playUrl, 1)).show();
            String serverId = this.activity.getIntent().getStringExtra("torrent_server_id");
            // Without a server id the auth check is skipped and the external-player button stays
            // visible.
            if (serverId != null) {
                Object serverAuthEnabled = null;
                try {
                    // Searches the stored servers for the intent's server id; found stays null
                    // when no entry matches.
                    Iterator serverIterator = new ServerStore(this.activity).loadServers().servers.iterator();
                    Object found;
                    do {
                        if (!serverIterator.hasNext()) {
                            found = null;
                            break;
                        }
                        found = serverIterator.next();
                    } while (!((ServerEntry) found).id.equals(serverId));
                    ServerEntry serverEntry = (ServerEntry) found;
                    if (serverEntry != null) {
                        serverAuthEnabled = serverEntry.authEnabled;
                    }
                } catch (Throwable e) {
                    serverAuthEnabled = kotlin.ResultKt.createFailure(e);
                }
                // The external player is offered only when the server is known to have auth disabled
                Boolean authEnabled = (Boolean) (serverAuthEnabled instanceof kotlin.Result.Failure ? Boolean.TRUE : serverAuthEnabled);
                if (!kotlin.jvm.internal.Intrinsics.areEqual(authEnabled, Boolean.FALSE)) {
                    // -1 is DialogInterface.BUTTON_POSITIVE and 8 is View.GONE, so the
                    // external-player button is removed from the layout.
                    View positiveButton = alertDialog.getButton(-1);
                    if (positiveButton != null) {
                        positiveButton.setVisibility(8);
                    }
                }
            }
            // The dialog is stored only after setup, so the next call can tell whether it is still
            // showing.
            this.dialog = alertDialog;
        }
    }
}
