package io.lift.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.work.CoroutineWorker;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.WorkManager;

import api.ApiStub;
import app.api.AppApiDomainManager;
import app.notify.NotificationChannels;
import app.notify.NotificationStore;
import app.player.PlayerUtils;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;

import java.net.BindException;
import java.nio.file.Path;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Subscribing to a series on its details page, and the new-episode notice the periodic worker posts. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private ApiStub stub;

    @Before
    public void startStub() throws Exception {
        FreshProcess.reset();
        stub = FreshProcess.startStub();
        Application app = RuntimeEnvironment.getApplication();
        AppApiDomainManager.getInstance(app).save(stub.baseUrl());
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Each test is a fresh install: WorkManager starts anew on this test's application.
        for (String field : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
            java.lang.reflect.Field instance = WorkManagerImpl.class.getDeclaredField(field);
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void stopStub() {
        if (stub != null) stub.stop();
    }

    /** The bell subscribes and schedules the worker; a later episode is announced and the notice opens the details. */
    @Test
    public void bellSubscribesAndANewEpisodeIsAnnounced() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NativeMobileDetailsActivity details = Robolectric.buildActivity(NativeMobileDetailsActivity.class,
                PlayerUtils.createDetailsIntent(app, "201", stub.baseUrl())).setup().get();
        View page = details.getWindow().getDecorView();
        MobileHomeTest.waitFor(() -> MobileHomeTest.texts(page).contains("Тихая гавань"));
        ImageView bell = bell(page);
        bell.performClick();
        MobileHomeTest.waitFor(() -> !works().isEmpty());
        assertEquals(WorkInfo.State.ENQUEUED, works().get(0).getState());

        stub.release(201, 2, 2, "Отлив");
        assertEquals(ListenableWorker.Result.success(), runScheduledWorker(0));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("new_episodes", notice.getChannelId());
        assertEquals("Тихая гавань", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2 сезон, 2 серия уже доступна", String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(NativeMobileDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(String.valueOf(open.getExtras()), open.getExtras().toString().contains("201"));
    }

    /** R1 error path: while the API can't be reached the worker asks for a retry, up to the third attempt. */
    @Test
    public void failedFetchRetriesUntilTheThirdAttempt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // What the bell does: the subscription, then the schedule.
        new NotificationStore(app).setManualSubscription("201", true, java.util.Collections.emptySet());
        NotificationChannels.ensureChannels(app);
        // The API server goes down: its port still takes connections but drops each one unanswered.
        stub.stop();
        stub = null;
        try (java.net.ServerSocket down = new java.net.ServerSocket(8080, 50, java.net.InetAddress.getByName("127.0.0.1"))) {
            Thread dropper = new Thread(() -> {
                while (!down.isClosed()) {
                    try {
                        down.accept().close();
                    } catch (java.io.IOException closed) {
                        return;
                    }
                }
            });
            dropper.setDaemon(true);
            dropper.start();
            assertEquals(ListenableWorker.Result.retry(), runScheduledWorker(0));
            assertEquals(ListenableWorker.Result.success(), runScheduledWorker(3));
        }
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    /**
     * Runs the scheduled periodic work once, as WorkManager's runner does when its constraints are met
     * (Robolectric's network never reports them met): the worker class the app enqueued, from WorkManager's factory.
     */
    static ListenableWorker.Result runScheduledWorker(int runAttemptCount) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WorkInfo work = works().get(0);
        String workerClass = work.getTags().stream().filter(t -> t.contains(".")).findFirst().orElseThrow();
        WorkManagerImpl manager = WorkManagerImpl.getInstance(app);
        WorkerParameters params = new WorkerParameters(work.getId(), Data.EMPTY, work.getTags(), new WorkerParameters.RuntimeExtras(),
                runAttemptCount, 0, manager.getConfiguration().getExecutor(), Dispatchers.getDefault(), manager.getWorkTaskExecutor(),
                manager.getConfiguration().getWorkerFactory(), null, null);
        CoroutineWorker worker = (CoroutineWorker) manager.getConfiguration().getWorkerFactory()
                .createWorkerWithDefaultFallback(app, workerClass, params);
        return (ListenableWorker.Result) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> worker.doWork(cont));
    }

    private static List<WorkInfo> works() {
        try {
            return WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork("native_release_notifications").get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The bell beside the series title (the title row's ImageView). */
    private static ImageView bell(View view) {
        if (view instanceof ImageView && view.getParent() instanceof LinearLayout && view.hasOnClickListeners()) return (ImageView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = bell(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
