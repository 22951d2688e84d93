/*
 * Sends at most one diagnostic report per process, asynchronously on an IO coroutine scope. report
 * decides and claims the slot under lock, then launches the KeyboardMode coroutine outside the
 * lock with the application context and the detail text.
 */
package app.update;










import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.ResultKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScope;
import android.content.Context;
import android.os.SystemClock;

public final class ErrorReporter {
    public static final ErrorReporter INSTANCE = new ErrorReporter();
    public static Long lastReportTime;
    public static final Object lock = new Object();
    public static boolean reported;
    public static final CoroutineScope scope;

    static {
        // With a SupervisorJob, a failing report coroutine does not cancel the shared scope.
        CompletableJob job = SupervisorKt.SupervisorJob(null);
        scope = CoroutineScopeKt.CoroutineScope(job.plus(Dispatchers.getIO()));
    }

    public final void report(Context context, String detail) {
        try {
            synchronized (lock) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // Skipped once a report was sent, or within five minutes of the last one.
                if (reported) {
                    return;
                }
                Long l = lastReportTime;
                if (l != null && elapsedRealtime - l.longValue() < 300000L) {
                    return;
                }
                // Both values are set before the launch, so a report counts as sent even if the
                // coroutine later fails. Once reported is true, every later call returns early.
                lastReportTime = Long.valueOf(elapsedRealtime);
                reported = true;
            }
            // Only the application context is passed on, so the coroutine does not hold the
            // caller's context.
            Context applicationContext = context.getApplicationContext();
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new KeyboardMode(applicationContext, detail, this, null));
        } catch (Throwable th) {
            // Any throwable, including one from launch, is caught and dropped here, so reporting
            // never throws into the caller.
            ResultKt.createFailure(th);
        }
    }
}
