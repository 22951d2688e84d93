package app.nordavio;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.api.BackoffAdapter;
import app.api.RetryPolicy;
import app.cache.asset.Callback;
import app.media.CastChoice;
import app.media.CastOptions;
import app.media.DlnaDevice;
import app.media.IntentWorkCoroutineKt;
import app.media.ProgressReporter;
import app.media.ResumePromptTask;
import app.poster.PosterLoader;
import app.poster.PosterTarget;
import app.tv.display.DisplayModeController;
import app.lift.util.AppHelpers;

import io.lift.app.cast.DlnaCastActivity;
import io.lift.app.cast.WholeFileDownloadActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Runs one of several small deferred tasks, chosen by {@code taskType}.
 */
public final class BackgroundTaskRunnable implements Runnable {
    public final int taskType;
    public final Object target;
    public final int argument;
    public final Object payload;

    public BackgroundTaskRunnable(Object target, int argument, Object payload, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Fallbacks for task 3: quality 0 when nothing is offered, and audio -1 when no track
        // exists.
        int quality = 0;
        int audioId = -1;
        Object found = null;
        int argument = this.argument;
        Object payload = this.payload;
        Object target = this.target;
        int taskType = this.taskType;
        switch (taskType) {
            case 0: {
                ArrayList rows = (ArrayList)payload;
                ScrollView scrollView = (ScrollView)target;
                // argument indexes rows and must be in range when the task runs.
                scrollView.smoothScrollTo(0, ((LinearLayout)rows.get(argument)).getTop());
                return;
            }
            case 1: {
                DlnaCastActivity activity = (DlnaCastActivity)target;
                Intent intent = (Intent)payload;
                Object result;
                // The result is computed on the thread running this task. A throw or an kotlin.Result.Failure
                // result becomes 0 before the UI thread sees it.
                try {
                    Object lock = ProgressReporter.lock;
                    kotlin.jvm.functions.Function2 work = (scope, cont) -> IntentWorkCoroutineKt.IntentWorkCoroutine(intent, activity, (kotlin.coroutines.Continuation) cont);
                    result = ((Number)kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, work)).longValue();
                } catch (Throwable th) {
                    result = AppHelpers.wrapFailure(th);
                }
                if (result instanceof kotlin.Result.Failure) {
                    result = 0L;
                }
                activity.runOnUiThread(new ResumePromptTask(activity, argument, ((Number)result).longValue(), intent));
                return;
            }
            case 2: {
                // Results are dropped once the activity is finishing or destroyed, once a newer
                // request has started, or once the mode is no longer "dlna".
                DlnaCastActivity dlnaCastActivity = (DlnaCastActivity)target;
                if (dlnaCastActivity.isFinishing()) {
                    return;
                }
                if (dlnaCastActivity.isDestroyed()) {
                    return;
                }
                if (argument != dlnaCastActivity.requestId) {
                    return;
                }
                if (!kotlin.jvm.internal.Intrinsics.areEqual(dlnaCastActivity.castMode, "dlna")) {
                    return;
                }
                TextView findButton = dlnaCastActivity.findButton;
                // Re-enabled on every current result, whether or not devices were found.
                findButton.setEnabled(true);

                dlnaCastActivity.refreshBrowserUi();

                Object devices = payload;
                if (devices instanceof kotlin.Result.Failure) {
                    devices = kotlin.collections.CollectionsKt.emptyList();
                }
                List targets = (List)devices;
                // An empty list covers both no devices and a failure. A failure's own message wins
                // when it has one.
                if (targets.isEmpty()) {
                    String message = "Телевизор не найден. Проверьте локальную сеть и DLNA на ТВ.";
                    Throwable th = R3.g.a(payload);
                    if (th != null) {
                        message = th.getMessage();
                        if (message == null) {
                            message = "Телевизор не найден. Проверьте локальную сеть и DLNA на ТВ.";
                        }
                    }
                    dlnaCastActivity.statusMessage = message;
                } else {
                    // Names follow the order of targets.
                    ArrayList names = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(targets, 10));
                    for (Object dlnaDevice : targets) {
                        names.add(((DlnaDevice) dlnaDevice).name);
                    }
                    dlnaCastActivity.showChoiceDialog("Телевизор", names, -1, deviceIndex -> {
                        // The chosen index picks the device from targets; an out-of-range index throws.
                        dlnaCastActivity.castDevice = (DlnaDevice) targets.get(((Number) deviceIndex).intValue());
                        dlnaCastActivity.refreshBrowserUi();
                        dlnaCastActivity.statusMessage = "Телевизор выбран. Нажмите «Включить на телевизоре».";
                        return kotlin.Unit.INSTANCE;
                    });
                }
                return;
            }
            case 3: {
                WholeFileDownloadActivity downloadActivity = (WholeFileDownloadActivity)target;
                // Same staleness guard as discovery: requestCounter must still match argument.
                if (!downloadActivity.isDestroyed() && !downloadActivity.isFinishing() && argument == downloadActivity.requestCounter) {
                    if (!(payload instanceof kotlin.Result.Failure)) {
                        CastOptions options = (CastOptions)payload;
                        downloadActivity.tracks = options;
                        List qualities = options.qualities;
                        ArrayList available = new ArrayList();
                        // Only choices with a positive value count as real qualities.
                        for (Object choice : qualities) {
                            if (((CastChoice) choice).value > 0) {
                                available.add(choice);
                            }
                        }
                        int size = available.size();
                        int index = 0;
                        Object match;
                        while (true) {
                            if (index >= size) {
                                match = null;
                                break;
                            } else {
                                match = available.get(index);
                                index += 1;
                                if (((CastChoice) match).value == downloadActivity.selectedHeight) {
                                    break;
                                }
                            }
                        }
                        // Keeps the previous height when it is still offered, else takes the
                        // highest. E.g. offered 480, 720 and 1080 with 2160 selected gives 1080;
                        // nothing offered gives 0.
                        CastChoice castChoice = (CastChoice)match;
                        if (castChoice != null) {
                            quality = castChoice.value;
                        } else {
                            // Fall back to the highest available quality
                            Iterator iterator = available.iterator();
                            Integer best = null;
                            if (iterator.hasNext()) {
                                best = ((CastChoice) iterator.next()).value;
                                while (iterator.hasNext()) {
                                    Integer candidate = ((CastChoice) iterator.next()).value;
                                    if (best.compareTo(candidate) < 0) {
                                        best = candidate;
                                    }
                                }
                            }
                            if (best != null) {
                                quality = best;
                            }
                        }
                        downloadActivity.selectedHeight = quality;
                        List audios = options.audios;
                        Iterator audioIterator = audios.iterator();
                        while (audioIterator.hasNext()) {
                            Object candidate = audioIterator.next();
                            if (((CastChoice) candidate).value == downloadActivity.selectedAudioId) {
                                found = candidate;
                                break;
                            }
                        }
                        // Keeps the previous audio id if it is still listed; otherwise takes the
                        // track from S3.m_2.T0, or -1 when that is null.
                        CastChoice audioChoice = (CastChoice)found;
                        if (audioChoice != null) {
                            audioId = audioChoice.value;
                        } else {
                            CastChoice firstAudio = (CastChoice) kotlin.collections.CollectionsKt.firstOrNull(audios);
                            if (firstAudio != null) {
                                audioId = firstAudio.value;
                            }
                        }
                        downloadActivity.selectedAudioId = audioId;
                        // Readiness follows the full quality list, including the choices filtered
                        // out above.
                        downloadActivity.trackListReady = !qualities.isEmpty();
                        downloadActivity.statusMessage = "Выберите параметры и место сохранения.";
                    }
                    // Runs whether or not the success branch ran. A failure replaces the status
                    // with the prefixed error message.
                    Throwable error = R3.g.a(payload);
                    if (error != null) {
                        String prefix = "Не удалось прочитать источник: ";
                        String message = error.getMessage();
                        downloadActivity.statusMessage = app.media3.F_2.i(prefix, message);
                    }
                    downloadActivity.updateUi();
                }
                return;
            }
            case 4: {
                // The copy-on-write set iterates a snapshot, so holders added or removed during
                // dispatch do not affect this pass.
                Iterator iterator = ((CopyOnWriteArraySet)target).iterator();
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    i0.r_2 holder = (i0.r_2)next;
                    if (!holder.d) {
                        // argument -1 skips the call on b, but c is still set and payload is still
                        // notified.
                        if (argument != -1) {
                            holder.b.a(argument);
                        }
                        holder.c = true;
                        ((i0.p_2)payload).a(holder.a);
                    }
                }
                return;
            }
            case 5: {
                PosterTarget signalTarget = (PosterTarget)target;
                Integer tag = Integer.valueOf(argument);
                // Acts only if the view still waits on this tag; a rebound view ignores this
                // slow-host signal.
                if (signalTarget.isTagCurrent(tag)) {
                    Handler handler = PosterLoader.mainHandler;
                    long currentTimeMillis = System.currentTimeMillis();
                    ConcurrentHashMap backoff = PosterLoader.hostBackoff;
                    RetryPolicy retryPolicy = new RetryPolicy(currentTimeMillis, 1);
                    BackoffAdapter backoffAdapter = new BackoffAdapter(retryPolicy, 2);
                    String host = (String)payload;
                    // Records the host's backoff before logging it and marking it failed, then
                    // moves on to the next mirror.
                    backoff.compute(host, backoffAdapter);
                    StringBuilder append = new StringBuilder().append("Poster mirror slow host=")
                                  .append(host).append(", trying next");
                    Log.i("NativePosterLoader", append.toString());
                    Context context = signalTarget.imageView.getContext();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                    PosterLoader.markHostFailed(context, host, "slow", null, null);
                    signalTarget.loadNextHost();
                }
                return;
            }
            case 6: {
                q0.k collector = (q0.k)((p0.d0_2)target).j.j;
                Pair pair = (Pair)payload;
                collector.v((Integer)pair.first, (E0.G_2)pair.second, argument);
                return;
            }
            case 7: {
                v0.l entry = (v0.l)target;
                ((v0.m_2)payload).v(entry.a, entry.b, argument);
                return;
            }
            default: {
                // playerView must implement Callback and payload must be Serializable, or these
                // casts throw.
                Callback callback = (Callback)(((DisplayModeController)target).playerView);
                callback.onResult(argument, (Serializable)payload);
            }
        }
    }

    /**
     * Sets the same fields as the other constructor, with payload and argument swapped; the
     * parameter types pick the overload.
     */
    public BackgroundTaskRunnable(Object target, Object payload, int argument, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
        this.argument = argument;
    }
}
