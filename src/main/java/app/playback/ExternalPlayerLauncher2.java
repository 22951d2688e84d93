/*
 * Opens an external player for a playback source by one of two paths. For one hard-coded package
 * with an mpd manifest, it resets the relay and starts playback through it, starts the relay
 * foreground service, launches the app and hands follow-up work to a background thread; any
 * exception in that sequence stops the service and relay and shows a toast. In every other case,
 * and for the codec check, it shows a cancellable progress dialog and starts a lifecycle-scoped
 * coroutine. At most one active job per activity is kept in each of two WeakHashMaps, so repeated
 * calls do nothing while work is running.
 */
package app.playback;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import io.lift.app.player.core.ExternalPlaybackRelayService;
import keyboard.PostFocusRunnable;

import java.util.List;
import java.util.WeakHashMap;

public abstract class ExternalPlayerLauncher2 {
    /**
     * Holds the jobs of showCodecCheckDialog, keyed by activity; because the keys are weak, an
     * entry goes away once its activity is collected.
     */
    public static final WeakHashMap codecJobs = new WeakHashMap<>();
    /**
     * Holds the jobs of showExternalPlayerDialog, kept apart from codecJobs so that a codec check
     * and a playlist preparation do not block each other.
     */
    public static final WeakHashMap preparingJobs = new WeakHashMap<>();

    /** Launches the chosen external player (component) for source: the name the choosers call it by. */
    public static void launchExternal(androidx.appcompat.app.AppCompatActivity activity, ExternalPlaybackSource source, ComponentName component) {
        // Adds nothing over showExternalPlayerDialog and forwards the same three arguments
        // unchanged.
        showExternalPlayerDialog(activity, source, component);
    }

    public static void showExternalPlayerDialog(androidx.appcompat.app.AppCompatActivity activity, ExternalPlaybackSource source, ComponentName component) {

        // A finishing or destroyed activity cannot host a dialog or start anything, so the call is
        // dropped.
        if (activity.isFinishing() || activity.isDestroyed()) {

            return;

        }

        // Kodi receives MPD sources through the local relay service.
        if (kotlin.jvm.internal.Intrinsics.areEqual(component.getPackageName(), "org.xbmc.kodi") && kotlin.jvm.internal.Intrinsics.areEqual(source.manifestExtension, "mpd")) {

            Intent launchIntentForPackage = activity.getPackageManager().getLaunchIntentForPackage("org.xbmc.kodi");

            // Without a launch intent for the package, the code falls through to the dialog path
            // below, the same as for any other player.
            if (launchIntentForPackage != null) {

                try {

                    ExternalPlaybackRelay playlistChanger = ExternalPlaybackRelay.INSTANCE;

                    playlistChanger.reset();

                    Uri relayUri = playlistChanger.startPlayback(activity, source.uri, "mpd", source);

                    androidx.core.content.ContextCompat.startForegroundService(activity, new Intent(activity, ExternalPlaybackRelayService.class));

                    activity.startActivity(launchIntentForPackage);

                    String relayUriString = relayUri.toString();

                    playlistChanger.setSessionPaused(relayUriString, true);

                    playlistChanger.logEvent("Kodi открыт, проверка дополнений");

                    new Thread(new PostFocusRunnable(activity, source, relayUri, 3), "KodiDashBridge").start();

                    return;

                } catch (Exception e) {

                    // Rolls back the relay setup: it stops the foreground service, stops the relay
                    // and shows a long toast (duration 1) on the application context.
                    Log.e("KodiDashBridge", "Unable to start Kodi", e);

                    ExternalPlaybackRelay playlistChanger2 = ExternalPlaybackRelay.INSTANCE;

                    playlistChanger2.logEvent("Не удалось запустить Kodi: " + e.getClass().getSimpleName());

                    activity.stopService(new Intent(activity, ExternalPlaybackRelayService.class));

                    playlistChanger2.stopRelay();

                    Toast.makeText(activity.getApplicationContext(), "Не удалось запустить Kodi", 1).show();

                    return;

                }

            }

        }

        WeakHashMap jobs = preparingJobs;

        // An earlier job that is still active wins, and the call returns without a second dialog.
        // A finished job stays in the map but no longer blocks a new one.
        kotlinx.coroutines.Job job = (kotlinx.coroutines.Job) jobs.get(activity);

        if (job != null && job.isActive()) {

            return;

        }

        // Created before the cancel handlers so they can reach the job once it is stored in
        // objectRef.element below.
        kotlin.jvm.internal.Ref.ObjectRef objectRef = new kotlin.jvm.internal.Ref.ObjectRef();

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity).setTitle("Внешний плеер");

        builder.setMessage("Подготовка списка серий…");

        builder.setNegativeButton("Отмена", new DialogClickHandler(objectRef, 1));

        androidx.appcompat.app.AlertDialog dialog = builder.create();

        dialog.setOnCancelListener(new DialogCancelHandler(objectRef, 1));

        dialog.show();

        // Two flags, both starting false, that are handed by reference to launchExternalPlayer.
        kotlin.jvm.internal.Ref.BooleanRef booleanRef = new kotlin.jvm.internal.Ref.BooleanRef();

        kotlin.jvm.internal.Ref.BooleanRef booleanRef2 = new kotlin.jvm.internal.Ref.BooleanRef();

        // The job runs in the activity's lifecycleScope, so it is cancelled when that lifecycle is
        // destroyed.
        objectRef.element = kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> ExternalPlayerLauncherKt.launchExternalPlayer((app.host.HostActivity) activity, source, component, booleanRef, booleanRef2, dialog, (kotlin.coroutines.Continuation) continuation));

        jobs.put(activity, objectRef.element);
    }

    public static void showCodecCheckDialog(androidx.appcompat.app.AppCompatActivity activity, ExternalPlaybackSource source, List alternatives, String currentPackage) {

        if (activity.isFinishing() || activity.isDestroyed()) {

            return;

        }

        WeakHashMap jobs = codecJobs;

        kotlinx.coroutines.Job job = (kotlinx.coroutines.Job) jobs.get(activity);

        if (job != null && job.isActive()) {

            return;

        }

        kotlin.jvm.internal.Ref.ObjectRef objectRef = new kotlin.jvm.internal.Ref.ObjectRef();

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity).setTitle("Внешний плеер");

        builder.setMessage("Проверка кодека и HDR…");

        builder.setNegativeButton("Отмена", new DialogClickHandler(objectRef, 0));

        androidx.appcompat.app.AlertDialog dialog = builder.create();

        dialog.setOnCancelListener(new DialogCancelHandler(objectRef, 0));

        dialog.show();

        // Follows the same pattern as the player dialog, but the task receives the alternatives
        // and the current package instead of the two flags.
        objectRef.element = kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> PlaylistPrepareTaskKt.playlistPrepareTask((app.host.HostActivity) activity, source, alternatives, dialog, currentPackage, (kotlin.coroutines.Continuation) continuation));

        jobs.put(activity, objectRef.element);

    }
}
