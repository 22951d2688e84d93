package app.nativeui.tv;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleCoroutineScope;

import app.helpers.LiftHelpers;
import app.update.AutoUpdateCheck;
import app.update.LazyProvider;
import app.update.UpdateOfferDialog;
import app.update.UpdateConfigClient;
import app.update.UpdateInfo;
import app.update.UpdateLock;
import app.update.UpdateManager;

import java.lang.ref.WeakReference;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * The update prompt of a main screen. While the screen is resumed it runs AutoUpdateCheck (after
 * onboarding, at most every 10 minutes) and offers a found update in the update dialog; an update
 * found while the screen is in the background waits in pendingUpdate until the next resume. The
 * screen also hands its activity to UpdateManager while resumed, so a finished download can open
 * the installer.
 */
public final class AppUpdateCoordinator {
    /** An offered version is not offered again for a day. */
    public static final long OFFER_INTERVAL_MS = 86_400_000L;

    /** The activity showing the prompt (an AppCompatActivity; HostActivity on the main screens). */
    public final Object activity;
    /** The same activity, as AutoUpdateCheck reads it. */
    public final Object host;
    public final LifecycleCoroutineScope scope;
    /** Owner token of the process-wide update dialog lock. */
    public final Object lockOwner = new Object();
    /** The update config client, built on first use. */
    public final Lazy<UpdateConfigClient> updateChecker;
    /** Prefs update_offer_prefs: which version was last offered and when. */
    public final Lazy<SharedPreferences> offerPrefs;
    /** The first automatic check of this screen waits an extra 10 s. */
    public boolean firstAutoCheckPending = true;
    /** An update found while the screen was not active. */
    public UpdateInfo pendingUpdate;
    /** The running automatic check, or the open dialog's session; cleared when the dialog closes. */
    public Job activeJob;
    public boolean released;

    @SuppressWarnings("unchecked")
    public AppUpdateCoordinator(AppCompatActivity activity, LifecycleCoroutineScope scope) {
        this.activity = activity;
        this.host = activity;
        this.scope = scope;
        this.updateChecker = LazyKt.lazy(new LazyProvider(this, 0));
        this.offerPrefs = LazyKt.lazy(new LazyProvider(this, 1));
    }

    private AppCompatActivity activity() {
        return (AppCompatActivity) activity;
    }

    /** True while the screen is resumed and the coordinator not released. */
    public final boolean isActive() {
        AppCompatActivity current = activity();
        return !released && !current.isFinishing()
                && current.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    /** True when an update waits to be offered. */
    public final boolean isUpdateAvailable() {
        return pendingUpdate != null;
    }

    /** A version is offered at most once a day. */
    public final boolean shouldNotify(UpdateInfo info) {
        SharedPreferences prefs = offerPrefs.getValue();
        long offeredVersion = prefs.getLong("offered_version_code", -1L);
        long offeredAt = prefs.getLong("offered_at", 0L);
        return offeredVersion != info.versionCode || System.currentTimeMillis() - offeredAt >= OFFER_INTERVAL_MS;
    }

    /** The dialog can open while the screen is active and no other update dialog is open. */
    public final boolean canShowUpdate(UpdateInfo info) {
        synchronized (UpdateLock.lock) {
            return isActive() && (UpdateLock.lockOwner == null || UpdateLock.lockOwner == lockOwner);
        }
    }

    /** Opens the update dialog; LazyProvider kind 2 releases the lock when it closes. */
    public final void showUpdate(UpdateInfo info) {
        if (!UpdateLock.tryAcquire(lockOwner)) {
            pendingUpdate = info;
            return;
        }
        pendingUpdate = null;
        Object dialog = UpdateOfferDialog.show(activity(), info, new LazyProvider(this, 2));
        if (dialog == null) {
            UpdateLock.release(lockOwner);
            return;
        }
        offerPrefs.getValue().edit().putLong("offered_version_code", info.versionCode)
                .putLong("offered_at", System.currentTimeMillis()).apply();
    }

    /** Called from onResume: takes the activity up again, offers a waiting update and checks. */
    public final void resume() {
        if (released) {
            return;
        }
        AppCompatActivity current = activity();
        UpdateManager.activityRef = new WeakReference<>(current);
        Context appContext = current.getApplicationContext();
        UpdateManager.INSTANCE.resumePendingDownload(appContext);
        UpdateInfo waiting = pendingUpdate;
        if (waiting != null && canShowUpdate(waiting)) {
            showUpdate(waiting);
        }
        Job job = activeJob;
        if (job == null || !job.isActive()) {
            activeJob = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new AutoUpdateCheck(this));
        }
    }

    /** Called from onDestroy: stops the check and lets go of the activity and the dialog lock. */
    public final void release() {
        released = true;
        Job job = activeJob;
        if (job != null) {
            job.cancel(null);
        }
        activeJob = null;
        UpdateManager.INSTANCE.forgetDownloadProgress(activity());
        UpdateLock.release(lockOwner);
    }
}
