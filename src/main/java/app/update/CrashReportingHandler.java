/*
 * Uncaught-exception handler that records one crash report through CrashReport, then passes the
 * throwable to the handler it wrapped. If there is none, or that one throws, it kills the process
 * itself.
 */
package app.update;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CrashReportingHandler implements Thread.UncaughtExceptionHandler {
    public final Context context;
    public final Thread.UncaughtExceptionHandler previousHandler;

    public CrashReportingHandler(Context context, Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.context = context;
        this.previousHandler = uncaughtExceptionHandler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        Context context;
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
        context = this.context;
        AtomicBoolean atomicBoolean = CrashReport.crashInProgress;
        int depth = 0;
        // Only the first crash wins this compareAndSet; later or concurrent ones skip recording
        // and go straight to delegation.
        if (atomicBoolean.compareAndSet(false, true)) {
            // Walks the cause chain up to eight levels, stopping at an OutOfMemoryError.
            Throwable current = throwable;
            while (current != null && depth < 8 && !(current instanceof OutOfMemoryError)) {
                Throwable cause = current.getCause();
                if (cause == current) {
                    break;
                }
                depth++;
                current = cause;
            }
            // Errors while recording are swallowed so delegation still happens.
            try {
                CrashReport.recordUncaughtException(context, thread, throwable);
            } catch (Throwable ignored) {
            }
        }
        uncaughtExceptionHandler = this.previousHandler;
        if (uncaughtExceptionHandler != null) {
            try {
                uncaughtExceptionHandler.uncaughtException(thread, throwable);
                // Returns only when the previous handler completes normally.
                return;
            } catch (Throwable ignored) {
            }
        }
        // Fallback: kill the own process, then exit with status 10; the throw after exit is
        // reached only if exit returns.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }
}
