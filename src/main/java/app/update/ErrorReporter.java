package app.update;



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
        s4.v0_2 job = s4.B_2.d();
        scope = s4.B_2.b(S1.a_2.R(job, Dispatchers.getIO()));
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
                lastReportTime = Long.valueOf(elapsedRealtime);
                reported = true;
            }
            Context applicationContext = context.getApplicationContext();
            s4.B_2.v(scope, null, null, new KeyboardMode(applicationContext, detail, this, null), 3);
        } catch (Throwable th) {
            T1.H_2.k(th);
        }
    }
}
