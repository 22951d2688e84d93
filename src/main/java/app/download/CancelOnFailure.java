/*
 * Runs as a Kotlin one-argument callback that ignores its Throwable argument and calls f on the
 * held task at most once for all callbacks sharing the same AtomicBoolean. Each mode value takes
 * the same path.
 */
package app.download;



import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CancelOnFailure implements Function1 {
    public final int mode;
    public final AtomicBoolean done;
    public final C0.k task;

    public CancelOnFailure(AtomicBoolean done, C0.k task, int mode) {
        this.mode = mode;
        this.done = done;
        this.task = task;
    }

    @Override
    public final Object invoke(Object obj) {
        return a(obj);
    }

    public final Object a(Object obj) {
        switch (mode) {
            case 0:
                Throwable unused = (Throwable) obj;
                // compareAndSet from false to true succeeds for only one caller, even across
                // threads, so later invocations return without calling f.
                if (done.compareAndSet(false, true)) {
                    task.f();
                }
                return Unit.INSTANCE;
            default:
                Throwable unused2 = (Throwable) obj;
                if (done.compareAndSet(false, true)) {
                    task.f();
                }
                return Unit.INSTANCE;
        }
    }
}
