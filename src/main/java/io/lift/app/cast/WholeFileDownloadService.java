package io.lift.app.cast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.util.Log;

import app.download2.DailyCompletionCounter;
import app.download2.DownloadSettings;
import app.download2.DownloadUi;
import app.download2.FileEntry;
import app.cache.util.CollectionUtils;
import app.lift.util.BrowseFragment;
import app.media.CallbackTask;
import app.media.CastSelection;
import app.media.DashStream;
import app.media.DashStreamAction;
import app.media.DownloadFailure;
import app.media.DownloadState;
import app.media.FileProgress;
import app.media.FileWriteTask;
import app.media.Mp4IndexWriter;
import app.media.Mp4Muxer;
import app.media.PesStreamList;
import app.media.SegmentMerger;
import app.media.ServiceActionTask;
import app.media.ServiceWarmupJob;
import app.media.WebmParser;
import app.media.WholeFileDownloads;
import app.playback.LoadedContent;
import app.playback.ResourceLoader;
import network.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * Whole-file export: a queue of downloads, each writing one source into a file of the chosen download
 * folder (actions start, direct, retry_failed, cancel, cancel_file): an HLS source is muxed into MP4
 * (muxHls), a DASH source into Matroska (muxDash). The static fields are
 * what the download screen and the download list read; failed downloads stay in failedTasks until
 * retried or cleared.
 */
public final class WholeFileDownloadService extends Service {
    public static final String TAG = "WholeFileDownload";
    private static final int NOTIFICATION_ID = 9326;
    private static final String CHANNEL_ID = "whole_file_download";

    public static volatile boolean active;
    public static volatile Uri currentUri;
    public static volatile String statusText = "";
    public static volatile int progress;
    public static volatile int errorCount;
    public static volatile List<FileProgress> snapshot = Collections.emptyList();
    public static volatile String failureText = "";
    public static final LinkedHashMap<String, DownloadFailure> failedTasks = new LinkedHashMap<>();
    public static final LinkedHashMap<String, DownloadFailure> failed = failedTasks;
    public static volatile List<FileProgress> activeJobs = Collections.emptyList();
    public static volatile List<FileProgress> pendingJobs = Collections.emptyList();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final AtomicBoolean notifyPending = new AtomicBoolean(false);
    public final TaskQueue taskQueue = new TaskQueue();
    public volatile boolean destroyed;
    public int completedCount;
    public int cancelledCount;
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

    /** Downloads being written (active) and those waiting for a free slot (pending). */
    public static final class TaskQueue {
        public final LinkedHashSet<DownloadState> active = new LinkedHashSet<>();
        public final ArrayDeque<DownloadState> pending = new ArrayDeque<>();

        public boolean hasRemaining() {
            return !active.isEmpty() || !pending.isEmpty();
        }

        boolean contains(String key) {
            for (DownloadState s : active) if (s.key.equals(key)) return true;
            for (DownloadState s : pending) if (s.key.equals(key)) return true;
            return false;
        }
    }

    /** Throws once the download was cancelled; the progress callback calls it between chunks. */
    public static void checkCancelled(DownloadState state) {
        if (state.cancelled) {
            throw new CancellationException("Скачивание отменено");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Скачивание в файл", NotificationManager.IMPORTANCE_LOW));
        }
        prefsListener = (prefs, key) -> { if ("parallel_downloads".equals(key)) mainHandler.post(new ServiceActionTask(this, 1)); };
        getApplicationContext().getSharedPreferences("download_settings", 0).registerOnSharedPreferenceChangeListener(prefsListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (action == null) action = "";
        switch (action) {
            case "start":
            case "direct":
                enqueue(intent);
                break;
            case "retry_failed": {
                String key = intent.getStringExtra("task_key");
                Iterator<java.util.Map.Entry<String, DownloadFailure>> it = failedTasks.entrySet().iterator();
                while (it.hasNext()) {
                    java.util.Map.Entry<String, DownloadFailure> e = it.next();
                    if (key == null || key.equals(e.getKey())) {
                        it.remove();
                        enqueue(e.getValue().request);
                    }
                }
                WholeFileDownloads.notifyChanged();
                break;
            }
            case "cancel":
                taskQueue.pending.clear();
                for (DownloadState s : taskQueue.active) cancelState(s);
                statusText = "Отмена…";
                break;
            case "cancel_file": {
                String key = intent.getStringExtra("task_key");
                taskQueue.pending.removeIf(s -> s.key.equals(key));
                for (DownloadState s : taskQueue.active) if (s.key.equals(key)) cancelState(s);
                break;
            }
            default:
                break;
        }
        if (!taskQueue.hasRemaining()) {
            finishNotification();
            return START_NOT_STICKY;
        }
        updateProgress();
        return START_NOT_STICKY;
    }

    private void enqueue(Intent request) {
        DownloadState state = new DownloadState(request);
        if (taskQueue.contains(state.key)) return;
        state.status = "В очереди";
        taskQueue.pending.add(state);
        if (!active) {
            active = true;
            completedCount = 0;
            cancelledCount = 0;
            try {
                startForeground(NOTIFICATION_ID, buildNotification());
            } catch (RuntimeException e) {
                Log.w(TAG, "startForeground", e);
            }
        }
        startNextDownloads();
    }

    private static void cancelState(DownloadState state) {
        state.cancelled = true;
        state.status = "Отмена…";
        synchronized (state) {
            if (state.worker != null) state.worker.interrupt();
        }
    }

    /** Starts pending downloads while fewer than the parallel_downloads setting are running. */
    public void startNextDownloads() {
        int limit = Math.max(1, DownloadSettings.getParallelDownloads(this));
        while (taskQueue.active.size() < limit && !taskQueue.pending.isEmpty()) {
            DownloadState state = taskQueue.pending.poll();
            taskQueue.active.add(state);
            state.status = "Подготовка…";
            new Thread(() -> runDownload(state), "WholeFileDownload").start();
        }
        if (!taskQueue.hasRemaining()) {
            finishNotification();
        } else {
            updateProgress();
        }
    }

    private void runDownload(DownloadState state) {
        synchronized (state) {
            state.worker = Thread.currentThread();
        }
        boolean success;
        try {
            success = (Boolean) downloadFile(state);
        } catch (Throwable failure) {
            state.status = failure.getMessage() != null ? failure.getMessage() : failure.getClass().getSimpleName();
            Log.e(TAG, state.fileName, failure);
            success = false;
        } finally {
            state.clearWorker();
        }
        mainHandler.post(new CallbackTask(this, state, success, 1));
    }

    /**
     * Writes the request's "url" into its "destination" document, or into a new document of the
     * download folder, and records the file. Returns TRUE when the file is complete.
     */
    public Object downloadFile(DownloadState state) throws Exception {
        Intent request = state.intent;
        String url = request.getStringExtra("url");
        if (url == null) {
            throw new IllegalStateException("Нет адреса видео для скачивания");
        }
        DailyCompletionCounter slot = (DailyCompletionCounter) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> new ServiceWarmupJob(this).invoke((Continuation) cont));
        boolean done = false;
        try {
            boolean dash = request.getBooleanExtra("dash", false);
            String mime = dash ? "video/x-matroska" : "video/mp4";
            String destination = request.getStringExtra("destination");
            Uri target;
            if (destination != null) {
                target = Uri.parse(destination);
            } else {
                Uri folder = DownloadUi.INSTANCE.resolveDownloadFolder(this, request);
                target = DocumentsContract.createDocument(getContentResolver(), folder, mime,
                        state.fileName + (dash ? ".mkv" : ".mp4"));
                if (target == null) throw new IOException("Не удалось создать файл");
            }
            state.uri = target;
            long bytes = 0;
            try {
                bytes = dash ? muxDash(state, request, url, target) : muxHls(state, request, url, target);
            } catch (IOException | CancellationException e) {
                if (state.cancelled) {
                    DocumentsContract.deleteDocument(getContentResolver(), target);
                    return Boolean.FALSE;
                }
                throw e;
            }
            state.percent = 100;
            String name = request.getStringExtra("file_name");
            DownloadSettings.INSTANCE.removeFileEntry(this, new FileEntry(target.toString(),
                    name != null ? name : state.fileName, mime, request.getStringExtra("poster"), bytes,
                    request.getStringExtra("title"), request.getIntExtra("franchise_playlist", 0),
                    request.getIntExtra("season", 0), request.getStringExtra("episode"),
                    request.getIntExtra("file_franchise_id", 0)));
            done = true;
            return Boolean.TRUE;
        } finally {
            if (slot != null) slot.recordCompletion(done);
        }
    }

    /**
     * DASH into Matroska: the MPD's chosen VP9/AV1 video and Opus audio (extras height, audio) as a DashStream; its
     * header and then each video segment's cluster (with the audio of its span) are written into target in turn.
     */
    private long muxDash(DownloadState state, Intent request, String url, Uri target) throws Exception {
        ResourceLoader loader = AppUtils.createHttpOnlyLoader(this);
        DashStream stream;
        try {
            LoadedContent manifest = loader.downloadSegment(url, 4194304, null);
            stream = new DashStream(CollectionUtils.parseDash(new String(manifest.bytes, StandardCharsets.UTF_8), manifest.url,
                    new CastSelection(request.getIntExtra("height", 0), request.getIntExtra("audio", -1))), true, loader);
        } catch (Throwable t) {
            loader.close();
            throw t;
        }
        try (OutputStream out = getContentResolver().openOutputStream(target, "w")) {
            stream.open();
            state.status = "Скачивание";
            out.write(stream.init);
            long bytes = stream.init.length;
            int count = stream.tracks.video.segments.size();
            for (int i = 0; i < count; i++) {
                checkCancelled(state);
                byte[] cluster = stream.muxSegment(i, false, new DashStreamAction(stream, 0, 1));
                out.write(cluster);
                bytes += cluster.length;
                state.percent = (i + 1) * 100 / count;
                state.bytes = bytes;
                if (notifyPending.compareAndSet(false, true)) {
                    mainHandler.postDelayed(new ServiceActionTask(this, 0), 500);
                }
            }
            return bytes;
        } finally {
            stream.close();
        }
    }

    /**
     * HLS into MP4: the master's chosen variant and audio (extras height, audio) become a SegmentMerger; each
     * merged segment is muxed into one fragment (FileWriteTask) and appended to an indexed MP4 in the cache,
     * which is then copied into the document. Returns the file's size.
     */
    private long muxHls(DownloadState state, Intent request, String url, Uri target) throws Exception {
        ResourceLoader loader = AppUtils.createHttpOnlyLoader(this);
        File work = new File(getCacheDir(), "whole-file-" + Integer.toHexString(state.key.hashCode()));
        try {
            LoadedContent master = loader.downloadSegment(url, 4194304, null);
            state.status = "Скачивание";
            SegmentMerger merger = BrowseFragment.parseHlsMaster(this, new String(master.bytes, StandardCharsets.UTF_8),
                    master.url, new CastSelection(request.getIntExtra("height", 0), request.getIntExtra("audio", -1)), loader);
            return writeMp4(state, merger, work, target);
        } finally {
            loader.close();
            File[] left = work.listFiles();
            if (left != null) for (File f : left) f.delete();
            work.delete();
        }
    }

    /** Muxes the merger's segments one by one into an indexed MP4 in work and copies it into target. */
    public long writeMp4(DownloadState state, SegmentMerger merger, File work, Uri target) throws Exception {
        if (!work.isDirectory() && !work.mkdirs()) throw new IOException("Нет места для временных файлов");
        File output = new File(work, "out.mp4");
        File fragment = new File(work, "fragment.m4s");
        int count = merger.segments.size();
        File first = merger.mergeFiles(0, work);
        Mp4Muxer muxer = new Mp4Muxer(Files.readAllBytes(first.toPath()), merger.mediaSequence, merger.streamId, merger.totalDuration());
        double frameRate;
        try (PesStreamList frames = new PesStreamList(27, first)) {
            frameRate = frames.size() / merger.durationAt(0);
        }
        try (Mp4IndexWriter writer = new Mp4IndexWriter(output, false, count, frameRate)) {
            writer.writeChunk(muxer.buildInitSegment());
            for (int i = 0; i < count; i++) {
                checkCancelled(state);
                WebmParser.runLimited(new FileWriteTask(muxer, merger.mergeFiles(i, work), merger, i, fragment, new File(work, "tracks.tmp")));
                writer.appendFile(fragment);
                state.percent = (i + 1) * 100 / count;
                state.bytes = output.length();
                if (notifyPending.compareAndSet(false, true)) {
                    mainHandler.postDelayed(new ServiceActionTask(this, 0), 500);
                }
            }
            writer.finishIndex();
        }
        try (OutputStream out = getContentResolver().openOutputStream(target, "w")) {
            Files.copy(output.toPath(), out);
        }
        return output.length();
    }

    /** Keeps a failed download for the retry action and the download list. */
    public void markFailed(DownloadState state) {
        String reason = state.status != null ? state.status : "Ошибка";
        failedTasks.put(state.key, new DownloadFailure(state.intent, state.fileName, reason));
        WholeFileDownloads.notifyChanged();
    }

    /** Publishes the queue's state to the static fields and the notification. */
    public void updateProgress() {
        ArrayList<FileProgress> running = new ArrayList<>();
        long percentSum = 0;
        for (DownloadState s : taskQueue.active) {
            running.add(jobOf(s, s.cancelled ? "Отмена…" : "Скачивание", s.percent, s.bytes));
            percentSum += s.percent;
        }
        ArrayList<FileProgress> waiting = new ArrayList<>();
        for (DownloadState s : taskQueue.pending) waiting.add(jobOf(s, "В очереди", 0, 0L));
        activeJobs = running;
        pendingJobs = waiting;
        int count = running.size() + waiting.size();
        progress = count == 0 ? 0 : (int) (percentSum / count);
        statusText = "Скачивается: " + running.size() + ", в очереди: " + waiting.size()
                + ", готово: " + completedCount;
        if (active && !destroyed) {
            getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, buildNotification());
        }
        WholeFileDownloads.notifyChanged();
    }

    private static FileProgress jobOf(DownloadState s, String label, int percent, long bytes) {
        Intent r = s.intent;
        return new FileProgress(s.key, s.fileName, r.getStringExtra("poster"), label, percent, bytes,
                s.status != null ? s.status : "", r.getStringExtra("title"), r.getIntExtra("franchise_playlist", 0),
                r.getIntExtra("season", 0), r.getStringExtra("episode"));
    }

    /** Ends the run: a summary notification replaces the progress one and the service stops. */
    public void finishNotification() {
        active = false;
        activeJobs = Collections.emptyList();
        pendingJobs = Collections.emptyList();
        statusText = "Готово: " + completedCount + ", отменено: " + cancelledCount + ", ошибок: " + failedTasks.size();
        WholeFileDownloads.notifyChanged();
        stopForeground(true);
        if (!destroyed && (completedCount + cancelledCount + failedTasks.size()) > 0) {
            getSystemService(NotificationManager.class).notify(NOTIFICATION_ID + 1, buildNotification());
        }
        stopSelf();
    }

    private Notification buildNotification() {
        Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        b.setSmallIcon(active ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done)
                .setContentTitle("Lift · скачивание в файл")
                .setContentText(statusText)
                .setOngoing(active)
                .setOnlyAlertOnce(true);
        if (active) {
            b.setProgress(100, progress, false);
            b.addAction(new Notification.Action.Builder(null, "Отменить", PendingIntent.getService(this, 0,
                    new Intent(this, WholeFileDownloadService.class).setAction("cancel"),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build());
        }
        return b.build();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        getApplicationContext().getSharedPreferences("download_settings", 0).unregisterOnSharedPreferenceChangeListener(prefsListener);
        taskQueue.pending.clear();
        for (DownloadState s : taskQueue.active) cancelState(s);
        active = false;
        super.onDestroy();
    }
}
