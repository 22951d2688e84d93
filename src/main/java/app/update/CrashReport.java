/*
 * Turns an uncaught throwable into one JSON crash record and commits it to the
 * native_process_exit_stats preferences under captured_uncaught_exception. recordUncaughtException
 * gathers heap figures, flags an OutOfMemoryError anywhere in the first eight causes, and finds
 * the deepest cause. It builds a one-line description from both throwables plus up to twelve
 * root-cause frames, while sanitize keeps each text field on a single bounded line.
 * CrashReportingHandler calls it, gated by crashInProgress.
 */
package app.update;




import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;
import kotlin.Result;
import app.playback.MemoryStats;
import app.playback.Snapshot;

import app.lift.util.AppHelpers;

import android.content.Context;
import android.os.Process;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CrashReport {
    public static final Object lock = new Object();
    /**
     * CrashReportingHandler flips this from false to true with compareAndSet, and only the caller
     * that wins records a report.
     */
    public static final AtomicBoolean crashInProgress = new AtomicBoolean(false);
    public static volatile boolean handling = false;

    /**
     * Null becomes empty, and newline, carriage return and NUL become spaces before the text is
     * cut to maxLength; for "ab", a line break and "cdef" with a limit of 5 the result is "ab cd".
     */
    public static String sanitize(int maxLength, String str) {
        return StringsKt.take((str != null ? str : "").replace('\n', ' ').replace('\r', ' ').replace((char) 0, ' '), maxLength);
    }

    public static void recordUncaughtException(Context context, Thread thread, Throwable throwable) throws JSONException {
        long currentTimeMillis = System.currentTimeMillis();
        Runtime runtime = Runtime.getRuntime();
        Object memoryResult;
        long heapUsed;
        long heapMax;
        JSONObject jSONObject;
        String packageName;
        String message;
        String rootMessage;
        // Heap used is total minus free memory; a failure value is replaced by 0 below so the
        // report is still written.
        try {
            memoryResult = Long.valueOf(runtime.totalMemory() - runtime.freeMemory());
        } catch (Throwable usedFailure) {
            memoryResult = AppHelpers.wrapFailure(usedFailure);
        }
        if (memoryResult instanceof Result.Failure) {
            memoryResult = Long.valueOf(0);
        }
        heapUsed = ((Number) memoryResult).longValue();
        try {
            memoryResult = Long.valueOf(runtime.maxMemory());
        } catch (Throwable maxFailure) {
            memoryResult = AppHelpers.wrapFailure(maxFailure);
        }
        if (memoryResult instanceof Result.Failure) {
            memoryResult = Long.valueOf(0);
        }
        heapMax = ((Number) memoryResult).longValue();
        int outOfMemory = 0;
        Throwable current = throwable;
        int depth = 0;
        // Stops after eight links or at a cause that points to itself, so a long or
        // self-referencing chain cannot loop forever; a match selects the fatal_oom type.
        while (current != null && depth < 8) {
            if (current instanceof OutOfMemoryError) {
                outOfMemory = 1;
                break;
            }
            Throwable cause = current.getCause();
            if (cause == current) {
                break;
            }
            depth++;
            current = cause;
        }
        Throwable rootCause = throwable;
        // Descends at most eight steps to the deepest cause; a null cause leaves rootCause
        // unchanged for the remaining passes. For A caused by B caused by C, rootCause ends at C.
        for (int level = 0; level < 8; level++) {
            Throwable cause = rootCause.getCause();
            if (cause != null) {
                if (cause == rootCause) {
                    break;
                }
                rootCause = cause;
            }
        }
        jSONObject = new JSONObject();
        StringBuilder idBuilder = new StringBuilder();
        idBuilder.append("uncaught:");
        idBuilder.append(currentTimeMillis);
        idBuilder.append(":");
        idBuilder.append(Process.myPid());
        // The id has the form uncaught:<millis>:<pid>.
        jSONObject.put("id", idBuilder.toString());
        jSONObject.put("type", outOfMemory != 0 ? "fatal_oom" : "fatal_java");
        jSONObject.put("timestamp", currentTimeMillis);
        jSONObject.put("reason", -1);
        jSONObject.put("status", 0);
        jSONObject.put("importance", 0);
        jSONObject.put("pss_kb", 0);
        jSONObject.put("rss_kb", 0);
        packageName = context.getPackageName();
        jSONObject.put("process", StringsKt.take(packageName, 200));
        StringBuilder builder = new StringBuilder(2048);
        builder.append(throwable.getClass().getName());
        // Messages are cut to 500 characters and dropped when blank, so the text never gets a
        // trailing ": " with nothing after it.
        message = CrashReport.sanitize(500, throwable.getMessage());
        boolean empty = StringsKt.isBlank(message);
        if (empty) {
            message = null;
        }
        if (message != null) {
            builder.append(": ");
            builder.append(message);
        }
        // When the root cause differs from the thrown one, it follows after " <- " with its own
        // message.
        if (rootCause != throwable) {
            builder.append(" <- ");
            builder.append(rootCause.getClass().getName());
            rootMessage = CrashReport.sanitize(500, rootCause.getMessage());
            empty = StringsKt.isBlank(rootMessage);
            if (empty) {
                rootMessage = null;
            }
            if (rootMessage != null) {
                builder.append(": ");
                builder.append(rootMessage);
            }
        }
        Object stackTrace;
        try {
            stackTrace = rootCause.getStackTrace();
        } catch (Throwable stackFailure) {
            stackTrace = AppHelpers.wrapFailure(stackFailure);
        }
        // A failed read of the root cause's stack yields an empty array, so no frames are
        // appended.
        StackTraceElement[] frames = (stackTrace instanceof Result.Failure ? ((Result.Failure) stackTrace).exception : null) != null ? new StackTraceElement[0] : (StackTraceElement[]) stackTrace;
        // Up to twelve root-cause frames, each written as " <- at Class.method(File:line)", with
        // "Unknown Source" for a missing file and no ":line" when the number is zero or negative.
        for (StackTraceElement frame : (List<StackTraceElement>) ArraysKt.take(frames, 12)) {
            builder.append(" <- at ");
            builder.append(frame.getClassName());
            builder.append(".");
            builder.append(frame.getMethodName());
            builder.append("(");
            String fileName = frame.getFileName();
            if (fileName == null) {
                fileName = "Unknown Source";
            }
            builder.append(fileName);
            if (frame.getLineNumber() > 0) {
                builder.append(":");
                builder.append(frame.getLineNumber());
            }
            builder.append(")");
        }
        // The whole description is capped at 1800 characters.
        jSONObject.put("description", StringsKt.take(builder.toString().replace('\n', ' ').replace('\r', ' '), 1800));
        // The thread name is sanitized to 120 characters, and the state line, such as thread=main;
        // heap_used=1024; heap_max=4096, is capped at 500.
        jSONObject.put("state", StringsKt.take("thread=" + sanitize(120, thread.getName()) + "; heap_used=" + heapUsed + "; heap_max=" + heapMax, 500));
        jSONObject.put("exception_class", StringsKt.take(throwable.getClass().getName(), 300));
        jSONObject.put("source", "uncaught_handler");
        Snapshot snapshot = MemoryStats.latestSnapshot;
        if (snapshot != null) {
            jSONObject.put("memory_snapshot", snapshot.report);
            // Age of the latest memory snapshot on the elapsed-time clock, clamped to 0 if
            // negative.
            long snapshotAge = SystemClock.elapsedRealtime() - snapshot.elapsedMs;
            jSONObject.put("memory_snapshot_age_ms", snapshotAge >= 0L ? snapshotAge : 0L);
        }
        // commit() writes synchronously, so the record is stored before the handler passes the
        // crash on and the process may end.
        context.getSharedPreferences("native_process_exit_stats", 0).edit().putString("captured_uncaught_exception", jSONObject.toString()).commit();
    }
}
