package io.lift.app;

import app.api.ApiDomainPinger;
import app.api.AppApiDomainManager;
import app.api.AppHttpFactory;
import app.favorites.LocalSyncRepository;
import app.playback.StateStore;
import app.update.CrashReport;
import io.lift.app.storage.StorageDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.BindException;
import java.nio.file.Path;

import api.ApiStub;

import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.flow.SharedFlowSlot;
import kotlinx.coroutines.flow.internal.AbstractSharedFlow;
import kotlinx.coroutines.flow.internal.AbstractSharedFlowSlot;
import kotlinx.coroutines.sync.MutexKt;

/**
 * Robolectric gives each test a new Application (new files, prefs and cache dir) and clears the main looper, but in
 * the same JVM, while the app keeps process-wide objects, as a real process (which never swaps its Application) may.
 * Called first in each test's @Before, this puts those objects back to the state of a freshly started process:
 * <ul>
 * <li>the startup probes and exit-stats uploads (ProcessExitStats) of an earlier test's Application: one still running
 * holds the process-wide upload slot, and the upload that waited for it then runs with that Application's context and
 * files, so this start's queued events (a saved crash) are never sent. They (and this start's probes) end first.</li>
 * <li>CrashReport's first-crash flag, which an uncaught exception of an earlier test (or of a thread it left running)
 * set: a process ends with its crash, so a new one records its first.</li>
 * <li>AppApiDomainManager: the singleton (bound to the first test's context) and its GET/POST slot locks. A home load
 * of an earlier test takes a slot lock on the main thread and is suspended in its hedge when the test ends; Robolectric
 * drops that looper's queue, so the coroutine never resumes and the lock stays held: the next home never sends /list.</li>
 * <li>AppHttpFactory: the HTTP client and the on-disk response cache of the first test's cache dir.</li>
 * <li>ApiDomainPinger: the started-activity count (activities are never stopped between tests, so the next start
 * would not start the ping sweep) and the sweep of the old context.</li>
 * <li>FavoriteSyncManager: its init on the old context, its running syncs (the periodic one too) and flags, and its change signals' collectors
 * (earlier tests' screens; one stuck in a dropped resumption would keep every later signal from being sent), and the
 * download services' signal's collectors and the flag of a stop of all downloads (CoroutineHolder).</li>
 * <li>the Room stores (LocalSyncRepository, StorageDatabase) and the player's settings stores (StateStore,
 * SettingsRepository) opened on the old context.</li>
 * <li>androidx FileProvider's roots per authority, read from the first test's files and cache dirs.</li>
 * </ul>
 */
public final class FreshProcess {
    private FreshProcess() {
    }

    public static void reset() throws Exception {
        long probesUntil = System.currentTimeMillis() + 30_000;
        for (Thread t = exitStatsThread(); t != null && System.currentTimeMillis() < probesUntil; t = exitStatsThread()) t.join(1_000);
        CrashReport.crashInProgress.set(false);
        set(AppApiDomainManager.class, "instance", null);
        for (int i = 0; i < AppApiDomainManager.clientPool.length; i++) AppApiDomainManager.clientPool[i] = MutexKt.Mutex(false);
        for (int i = 0; i < AppApiDomainManager.batchSlots.length; i++) AppApiDomainManager.batchSlots[i] = MutexKt.Mutex(false);
        AppHttpFactory.httpClient = null;
        AppHttpFactory.responseCache = null;

        synchronized (ApiDomainPinger.sweepLock) {
            if (ApiDomainPinger.sweepJob != null) ApiDomainPinger.sweepJob.cancel(null);
            ApiDomainPinger.sweepJob = null;
            ApiDomainPinger.sweepCount = 0;
        }

        Class<?> sync = Class.forName("app.sync.FavoriteSyncManager");
        // Its syncs (the scheduled one and any that already took its flags); their finally blocks give the sync lock
        // back (the old stub is gone, so their requests end at once).
        // The periodic sync waits on the main looper, whose queue each test's end clears: its cancellation (and that of
        // one an earlier reset cancelled) may never end, so it is not waited for.
        Object periodic = get(sync, "periodicJob");
        for (Job job : SequencesKt.toList(JobKt.getJob(((CoroutineScope) get(sync, "scope")).getCoroutineContext()).getChildren())) {
            boolean cancelledBefore = job.isCancelled();
            job.cancel(null);
            if (job == periodic || cancelledBefore) continue;
            long until = System.currentTimeMillis() + 5_000;
            while (!job.isCompleted() && System.currentTimeMillis() < until) Thread.sleep(20);
        }
        set(sync, "syncJob", null);
        set(sync, "pendingSync", false);
        set(sync, "pendingProgressSync", false);
        set(sync, "backoffLevel", 0);
        set(sync, "lastSyncAt", 0L);
        set(sync, "initialized", false);
        // Its change signals (events): a new process has no collectors. An earlier test's screens still collect, and
        // one whose resumption that test's main looper dropped never takes its signal: the flow's one-slot buffer
        // stays full and no later signal is sent to anyone. Their slots are freed.
        // So are the download services' signal's (CoroutineHolder.channel), and the flag of a stop of all downloads whose
        // end that looper dropped (it would keep Удалить всё from asking) is cleared.
        Method freeSlot = AbstractSharedFlow.class.getDeclaredMethod("freeSlot", AbstractSharedFlowSlot.class);
        freeSlot.setAccessible(true);
        Field slots = AbstractSharedFlow.class.getDeclaredField("slots");
        slots.setAccessible(true);
        for (Object events : new Object[] {get(sync, "syncEvents"), app.download2.CoroutineHolder.channel}) {
            Object[] collectors = (Object[]) slots.get(events);
            for (Object slot : collectors == null ? new Object[0] : collectors) {
                if (slot != null && ((SharedFlowSlot) slot).index >= 0) freeSlot.invoke(events, slot);
            }
        }
        app.download2.CoroutineHolder.started.set(false);

        LocalSyncRepository.instance = null;
        StorageDatabase.instance = null;
        StateStore.INSTANCE = null;
        set(app.playback.SettingsRepository.class, "instance", null);
        ((java.util.Map<?, ?>) get(androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    /** A live startup-probe or exit-stats upload thread (of this test's Application or an earlier one), or null. */
    private static Thread exitStatsThread() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("lift-startup-probes") || t.getName().equals("ProcessExitStatsUpload")) return t;
        }
        return null;
    }

    /**
     * Starts the API stand-in on 127.0.0.1:8080, the loopback origin the app allows (UrlPolicy), waiting while
     * another run on this machine holds the port.
     */
    public static ApiStub startStub() throws Exception {
        long until = System.currentTimeMillis() + 180_000;
        while (true) {
            try {
                return ApiStub.start(Path.of(System.getProperty("lift.root", "."), "stubs/servers/api/catalog.json"), 8080);
            } catch (BindException busy) {
                if (System.currentTimeMillis() > until) throw busy;
                Thread.sleep(500);
            }
        }
    }

    private static Object get(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
