/*
 * Receives activity results for the connection host, chosen by kind. Kind 0 handles the answer to
 * the notification permission request for the notification mode the host left pending. Any other
 * kind handles a folder picked for downloads. Both paths read and change host state, and only a
 * pending mode set before the request is acted on.
 */
package app.ui2;

import androidx.activity.result.ActivityResultCallback;

import kotlin.Result;

import kotlin.ResultKt;
import kotlin.Unit;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.download2.DownloadSettings;
import app.notify.NotificationMode;

public final class PermissionResultCallback2 implements ActivityResultCallback {
    public final int kind;
    public final ConnectionHost owner;

    public PermissionResultCallback2(ConnectionHost owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(Object value) {
        ConnectionHost host = this.owner;
        switch (kind) {
            case 0:
                // Результат запроса разрешения на уведомления
                Boolean granted = (Boolean) value;
                NotificationMode pending = host.pendingNotification;
                // The pending mode is cleared before the check, so each result is used at most
                // once, and a result arriving with nothing pending changes nothing.
                host.pendingNotification = null;
                if (granted && pending != null) {
                    host.enableNotification(pending);
                } else if (!granted && pending != null) {
                    Toast.makeText(host.activity.getApplicationContext(), "Разрешение нужно для уведомлений о новых сериях", Toast.LENGTH_LONG).show();
                }
                return;
            default:
                // Выбранная папка для загрузок
                Uri uri = (Uri) value;
                if (uri != null) {
                    Object result;
                    try {
                        // Persists read and write access so the folder stays usable after
                        // restarts. If the picker did not grant them, this throws and the folder
                        // is not saved.
                        host.activity.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        DownloadSettings downloadSettings = DownloadSettings.INSTANCE;
                        DownloadSettings.setFolder(host.activity, uri);
                        result = Unit.INSTANCE;
                    } catch (Throwable e) {
                        // Any throwable from either call is wrapped as a Kotlin Result failure and
                        // unwrapped below into a toast that shows its message.
                        result = ResultKt.createFailure(e);
                    }
                    Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
                    if (error != null) {
                        Toast.makeText(host.activity, "Не удалось сохранить доступ к папке: " + error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // Runs also when the picker was cancelled and uri is null, so the settings view is
                // refreshed either way.
                host.refreshSettings();
                return;
        }
    }
}
