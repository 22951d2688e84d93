/*
 * Connects the Android binding for the plugin service to TorrentSearchActivity's connection state.
 * On connect it stores a Messenger for the binder, hides the install view and records when the
 * connection began. It then moves the load stage from CONNECTING to STATUS and, if a start was
 * waiting, calls onPluginReady. The disconnect, null-binding and binding-died callbacks each drop
 * the messenger. When a plugin package name is known and the activity is still alive, they also
 * show an error.
 */
package app.nordavio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;

import kotlin.text.StringsKt;

import io.lift.app.torrent.TorrentSearchActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Job;

public final class PluginServiceConnection implements ServiceConnection {
    public final TorrentSearchActivity activity;

    public PluginServiceConnection(TorrentSearchActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(binder, "binder");
        // A finishing or destroyed activity is left untouched, so its views and state are not
        // updated after teardown.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.messenger = new Messenger(binder);
        View install = activity.install;
        // install is a late-initialised view; reaching here before it is set throws instead of
        // continuing.
        if (install == null) {
            Intrinsics.throwUninitializedPropertyAccessException("install");
            throw null;
        }
        install.setVisibility(View.GONE);
        // elapsedRealtime counts from boot and does not jump when the wall clock changes, so a
        // difference taken against a later reading stays valid.
        activity.connectStartedAt = SystemClock.elapsedRealtime();
        // The stage only advances from CONNECTING; any later stage is kept as it is.
        if (activity.loadStage == LoadStage.CONNECTING) {
            activity.setLoadStage(LoadStage.STATUS);
        }
        // The ready step runs only when a start was requested and a non-empty plugin package name
        // is known.
        if (activity.startAfterConnect && (activity.pluginPackageName != null && activity.pluginPackageName.length() > 0)) {
            activity.onPluginReady();
        }
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName name) {
        Intrinsics.checkNotNullParameter(name, "name");
        // State is cleared before the finishing check, so even a closing activity ends up marked
        // unbound and not ready.
        activity.messenger = null;
        activity.serviceBound = false;
        activity.serviceReady = false;
        activity.resolving = false;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The error appears only when a plugin package name is non-empty.
        if ((activity.pluginPackageName != null && activity.pluginPackageName.length() > 0)) {
            activity.showError("Связь с плагином Lift Torrent потеряна. Возможно, он завершился или был остановлен Android. Нажмите «Повторить запуск».");
            View install = activity.install;
            if (install == null) {
                Intrinsics.throwUninitializedPropertyAccessException("install");
                throw null;
            }
            install.setVisibility(View.GONE);
        }
    }

    @Override // android.content.ServiceConnection
    public final void onNullBinding(ComponentName name) {
        Intrinsics.checkNotNullParameter(name, "name");
        // Only the messenger is cleared here; serviceBound and the other flags keep their values.
        activity.messenger = null;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if ((activity.pluginPackageName != null && activity.pluginPackageName.length() > 0)) {
            activity.showError("Плагин Lift Torrent установлен, но не предоставил подключение. Обновите плагин и повторите запуск.");
            View install = activity.install;
            if (install == null) {
                Intrinsics.throwUninitializedPropertyAccessException("install");
                throw null;
            }
            install.setVisibility(View.GONE);
        }
    }

    @Override // android.content.ServiceConnection
    public final void onBindingDied(ComponentName name) {
        Job job;
        Intrinsics.checkNotNullParameter(name, "name");
        activity.messenger = null;
        job = activity.connectJob;
        if (job != null) {
            // Cancels the pending connect job before the finishing check, so it stops even while
            // the activity closes.
            job.cancel(null);
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if ((activity.pluginPackageName != null && activity.pluginPackageName.length() > 0)) {
            activity.showError("Android прекратил подключение к плагину Lift Torrent. Нажмите «Повторить запуск».");
        }
    }
}
