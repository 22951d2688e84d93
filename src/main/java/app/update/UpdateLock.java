/*
 * Process-wide lock for update work. tryAcquire records an owner and a timestamp under a monitor,
 * and release clears them only for that same owner. A separate atomic reset flag can be cleared
 * with clearFlag. A successful tryAcquire should be matched by release with the same object;
 * otherwise others must wait until the lock goes stale.
 */
package app.update;

import android.os.SystemClock;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class UpdateLock {
    public static final Object lock = new Object();
    public static Object lockOwner;
    public static final AtomicBoolean resetRequested;
    public static long lockTime;

    public static void clearFlag() {
        resetRequested.set(false);
    }

    public static void release(Object owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        synchronized (lock) {
            // The identity check stops a holder whose lock has already been taken over from
            // releasing the new owner's lock.
            if (lockOwner == owner) {
                lockOwner = null;
                lockTime = 0L;
            }
        }
    }

    // A held lock is taken over once it is older than five minutes
    public static boolean tryAcquire(Object owner) {
        boolean acquired;
        Intrinsics.checkNotNullParameter(owner, "owner");
        synchronized (lock) {
            // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes.
            // Example: a lock taken at 1,000,000 ms can be taken by a new owner from 1,300,000 ms
            // on.
            long currentTime = SystemClock.elapsedRealtime();
            // The lock is not reentrant: the current owner calling again also gets false until the
            // lock is stale.
            if (lockOwner == null || currentTime - lockTime >= 300000) {
                lockOwner = owner;
                lockTime = currentTime;
                acquired = true;
                return acquired;
            }
            acquired = false;
        }
        return acquired;
    }

    static {
        resetRequested = new AtomicBoolean(false);
    }
}
