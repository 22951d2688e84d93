/*
 * Runs disk-IO tasks on a fixed pool of four worker threads and posts main-thread tasks through a
 * Handler on the main Looper, built the first time something is posted. On API 28 and above that
 * handler comes from AsyncHandlers. Below API 28 the async Handler constructor is reached by
 * reflection, with a plain Handler as the fallback.
 */
package app.concurrent;

import androidx.arch.core.executor.TaskExecutor;
import app.os.AsyncHandlers;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MainHandlerExecutor extends TaskExecutor {
    public final ExecutorService workerPool;
    public final Object lock = new Object();
    public volatile Handler handler;

    public MainHandlerExecutor() {
        // Threads come from the AudioTrack2 factory; once all four are busy, further tasks wait in
        // the pool's queue.
        this.workerPool = Executors.newFixedThreadPool(4, new AudioTrack2());
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        workerPool.execute(runnable);
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        // The re-check under lock stops two first callers from each building a handler, and the
        // volatile field publishes the finished handler to the unlocked check.
        if (handler == null) {
            synchronized (lock) {
                if (handler == null) {
                    handler = createHandler(Looper.getMainLooper());
                }
            }
        }
        handler.post(runnable);
    }

    @Override
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static Handler createHandler(Looper looper) {
        if (Build.VERSION.SDK_INT >= 28) {
            return AsyncHandlers.create(looper);
        }
        // hidden async constructor on older platforms
        try {
            // Looks up the (Looper, Callback, boolean) constructor and passes a null callback and
            // true for the boolean.
            return Handler.class.getDeclaredConstructor(new Class[]{Looper.class, Handler.Callback.class, Boolean.TYPE}).newInstance(new Object[]{looper, null, true});
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException unused) {
            // If the constructor cannot be found, accessed or invoked, the result is an ordinary
            // Handler on the same looper.
            return new Handler(looper);
        } catch (InvocationTargetException unused2) {
            return new Handler(looper);
        }
    }
}
