/*
 * Carries up to four untyped arguments plus a variant number and, when invoked, runs the matching
 * one of several unrelated actions. These include promoting a WorkManager work spec to the
 * foreground, cancelling or clearing a download, launching coroutines for sync, favorites or
 * server lists, saving dialog choices to SharedPreferences, and filtering selected keys. Each
 * branch casts the slots to the types it expects, so a caller that fills the wrong slot gets a
 * ClassCastException. The two typed constructors fix variants 2 and 1 and place their arguments in
 * the slots those branches read.
 */
package work.progress;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import keyboard.InputSetupFunction;

import app.lift.util.Logger2;
import app.lift.util.ForegroundDetails;

import processing.EventBus;

import processing.ForegroundWorkInfo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.work.impl.foreground.SystemForegroundService;

import io.lift.app.cast.WholeFileDownloadService;
import io.lift.app.mobile.MobileMainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import kotlinx.coroutines.BuildersKt;

import app.ui2.PageListLoader;
import app.ui2.ViewFactory;
import app.ui2.ServerListLoader;
import app.ui2.FavoritesScreen;
import app.ui2.ProfileScreen;
import app.ui2.DialogCallback;

import app.session.SyncOffToast;
import app.download.DownloadItem;
import app.media.DownloadCleanup;
import app.favorites2.FolderVisibilityStore;
import app.torrent.TorrentPlaybackUtils;
import foreground.ForegroundIntents;
import workspec.WorkSpecRecord;
import workspec.EventPayload;
import functions.Callback;
import kotlin.jvm.internal.Ref;
import lang.ObjectHolder;
import app.host.HostActivity;
import kotlin.Unit;
import common.Pair2;
import kotlin.collections.CollectionsKt;
import androidx.core.content.ContextCompat;
import sections.FavoriteSection;

public final class CombinedTask implements Callback {
    // Selects which action invoke() runs.
    public final int variant;
    /**
     * Argument slots whose meaning depends entirely on variant; see each case in invoke.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public CombinedTask(Object first, Object second, Object third, Object fourth, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke() {
        Object fourthArg = this.fourth;
        Object thirdArg = this.third;
        Object secondArg = this.second;
        Object firstArg = this.first;
        switch (this.variant) {
            case 0:
                WorkForegroundUpdater updater = (WorkForegroundUpdater) firstArg;
                UUID id = (UUID) secondArg;
                ForegroundDetails foregroundDetails = (ForegroundDetails) thirdArg;
                Context context = (Context) fourthArg;
                String str = id.toString();
                WorkSpecRecord workSpec = updater.workSpecDao.getWorkSpec(str);
                // Promotion is refused when the work spec row is gone or its state is already
                // finished.
                if (workSpec == null || workSpec.state.isFinished()) {
                    throw new IllegalStateException("Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.");
                }
                EventBus eventBus = (EventBus) updater.taskExecutor;
                // Under the bus lock, the work moves from pendingWork to foregroundWork; a wake
                // lock is created and acquired only if none is held yet.
                synchronized (eventBus.lock) {
                    Logger2.get().log(EventBus.TAG, "Moving WorkSpec (" + str + ") to the foreground");
                    ForegroundWorkInfo foregroundWorkInfo = (ForegroundWorkInfo) eventBus.pendingWork.remove(str);
                    // If the id was not pending, no start intent is sent, but the notify intent
                    // below is still sent.
                    if (foregroundWorkInfo != null) {
                        if (eventBus.wakeLock == null) {
                            (eventBus.wakeLock = GroupKeyComparator.newWakeLock(eventBus.context)).acquire();
                        }
                        eventBus.foregroundWork.put(str, foregroundWorkInfo);
                        Intent intent = ForegroundIntents.startIntent(eventBus.context, TorrentPlaybackUtils.toInfo(foregroundWorkInfo.workSpec), foregroundDetails);
                        ContextCompat.startForegroundService(eventBus.context, intent);
                    }
                }
                EventPayload generationalId = TorrentPlaybackUtils.toInfo(workSpec);
                // ACTION_NOTIFY asks SystemForegroundService to post the notification, tagged with
                // its id, service type, work spec id and generation.
                Intent notifyIntent = new Intent(context, SystemForegroundService.class);
                notifyIntent.setAction("ACTION_NOTIFY");
                notifyIntent.putExtra("KEY_NOTIFICATION_ID", foregroundDetails.notificationId);
                notifyIntent.putExtra("KEY_FOREGROUND_SERVICE_TYPE", foregroundDetails.serviceType);
                notifyIntent.putExtra("KEY_NOTIFICATION", foregroundDetails.notification);
                notifyIntent.putExtra("KEY_WORKSPEC_ID", generationalId.workSpecId);
                notifyIntent.putExtra("KEY_GENERATION", generationalId.generation);
                context.startService(notifyIntent);
                return null;
            case 1:
                DownloadItem item = (DownloadItem) firstArg;
                String taskKey = (String) secondArg;
                Context context2 = (Context) fourthArg;
                Callback onDismiss = (Callback) thirdArg;
                // A failed download is only dropped from failedTasks and the list refreshed; any
                // other state is cancelled through the service, and only while the service is
                // active. onDismiss runs in both cases.
                if (item.state.equals("failed")) {
                    WholeFileDownloadService.failedTasks.remove(taskKey);
                    DownloadCleanup.refresh();
                } else {
                    if (WholeFileDownloadService.active) {
                        Intent cancelIntent = new Intent(context2, WholeFileDownloadService.class).setAction("cancel_file").putExtra("task_key", taskKey);
                        context2.startService(cancelIntent);
                    }
                }
                onDismiss.invoke();
                return Unit.INSTANCE;
            case 2:
                SyncOffToast task = new SyncOffToast((Context) fourthArg, (HostActivity) secondArg, (Callback) thirdArg, null);
                // SyncOffToast is the coroutine body; launching on the lifecycle scope ties its
                // lifetime to that scope.
                BuildersKt.launch((LifecycleCoroutineScope) this.first, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, task);
                return Unit.INSTANCE;
            case 3:
                // The array holds three flags in order: show torrents, show cast, show download.
                // The first goes to the torrent_list file and the other two to
                // details_action_visibility.
                boolean[] prefs = (boolean[]) secondArg;
                boolean showTorrents = prefs[0];
                final MobileMainActivity activity = (MobileMainActivity) firstArg;
                Context applicationContext = activity.getApplicationContext();
                SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("torrent_list", 0);
                // apply writes to disk asynchronously, so the dialog can close without waiting.
                sharedPreferences.edit().putBoolean("show_torrents", showTorrents).apply();
                activity.getApplicationContext().getSharedPreferences("details_action_visibility", 0).edit().putBoolean("show_cast", prefs[1]).putBoolean("show_download", prefs[2]).apply();
                ((Dialog) thirdArg).dismiss();
                ((DialogCallback) fourthArg).invoke();
                return Unit.INSTANCE;
            case 4:
                ((FolderVisibilityStore) firstArg).setFolderVisibility((boolean[]) secondArg);
                ((Dialog) thirdArg).dismiss();
                ((DialogCallback) fourthArg).invoke();
                return Unit.INSTANCE;
            case 5:
                ViewFactory.updateSelectionSummary((List) firstArg, (TextView) secondArg, (String) thirdArg, (Callback) fourthArg);
                return Unit.INSTANCE;
            case 6:
                // Collects the first element of each pair and keeps those present in the set in
                // fourth, preserving list order. For example, pairs keyed a, b, c with set {c, a}
                // yield [a, c]. The capacity falls back to 10 if the list size is unknown.
                ArrayList keys = new ArrayList(CollectionsKt.collectionSizeOrDefault((List) secondArg, 10));
                Iterator it = ((Iterable) secondArg).iterator();
                while (it.hasNext()) {
                    keys.add((String) ((Pair2) it.next()).first);
                }
                ArrayList selectedKeys = new ArrayList();
                Iterator iterator = keys.iterator();
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    if (((Set) fourthArg).contains((String) next)) {
                        selectedKeys.add(next);
                    }
                }
                ((InputSetupFunction) firstArg).accept(selectedKeys);
                ((Dialog) thirdArg).dismiss();
                return Unit.INSTANCE;
            case 7:
                ((Dialog) firstArg).dismiss();
                // The checkbox state is read when the action runs and passed to the loader by
                // value.
                boolean checked = ((Ref.BooleanRef) fourthArg).element;
                final FavoritesScreen screen = (FavoritesScreen) secondArg;
                FavoriteSection selectedSection = (FavoriteSection) thirdArg;
                BuildersKt.launch(screen.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PageListLoader(screen, selectedSection, checked, null));
                return Unit.INSTANCE;
            // Any variant other than 0 through 7 lands here and loads the server list for the
            // profile screen.
            default:
                ProfileScreen profileScreen = (ProfileScreen) firstArg;
                BuildersKt.launch(profileScreen.lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ServerListLoader(profileScreen, (ObjectHolder) secondArg, (ObjectHolder) thirdArg, (Dialog) fourthArg, null));
                return Unit.INSTANCE;
        }
    }

    /**
     * Fixes variant 2; context goes to the fourth slot, because that is the slot case 2 reads for
     * SyncOffToast.
     */
    public CombinedTask(LifecycleCoroutineScope scope, Context context, HostActivity hostActivity, Callback callback) {
        this.variant = 2;
        this.first = scope;
        this.fourth = context;
        this.second = hostActivity;
        this.third = callback;
    }

    /**
     * Fixes variant 1; taskKey goes to the second slot even though it is the last parameter,
     * matching the casts in case 1.
     */
    public CombinedTask(DownloadItem downloadItem, Context context, Callback onDismiss, String taskKey) {
        this.variant = 1;
        this.first = downloadItem;
        this.second = taskKey;
        this.fourth = context;
        this.third = onDismiss;
    }
}
