/*
 * Process-wide TaskExecutor that passes disk-IO work, main-thread posts and the main-thread check
 * straight to one MainHandlerExecutor. getInstance creates that single holder lazily with
 * double-checked locking.
 */
package app.concurrent;

import androidx.arch.core.executor.TaskExecutor;
import app.media.network.PriorityFactory;

public final class MainExecutorHolder extends TaskExecutor {
    public static final PriorityFactory factory = new PriorityFactory(3);
    /**
     * Volatile, so a thread that sees a non-null instance on the unlocked fast path also sees it
     * fully constructed.
     */
    public static volatile MainExecutorHolder instance;
    public final MainHandlerExecutor executor = new MainHandlerExecutor();

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        executor.executeOnDiskIO(runnable);
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        executor.postToMainThread(runnable);
    }

    @Override
    public boolean isMainThread() {
        return executor.isMainThread();
    }

    public static MainExecutorHolder getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (MainExecutorHolder.class) {
            if (instance == null) {
                instance = new MainExecutorHolder();
            }
        }
        return instance;
    }
}
