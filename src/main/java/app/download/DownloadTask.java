/*
 * Runs one download at a time on the calling thread and lets another thread stop it. enqueue
 * records the current thread, opens a Session through sessionOpener, publishes it and hands the
 * listener to the session's downloader. cancel can be called from any thread: it sets a flag,
 * interrupts the recorded thread, and cancels and closes the published session. The three shared
 * fields are touched only under lock, while opening, downloading, cancelling and closing run
 * outside it.
 */
package app.download;

import kotlin.jvm.functions.Function0;
import androidx.media3.exoplayer.offline.Downloader;
import app.media.network.WorkQueue;
import keyboard.KeyboardTask;

public final class DownloadTask implements WorkQueue {
    public final KeyboardTask cleaner;
    public final Object lock = new Object();
    public final Function0 sessionOpener;
    /**
     * Set by cancel and never cleared, so after a cancel every later enqueue fails at once with
     * InterruptedException.
     */
    public boolean cancelled = false;
    public Thread runningThread = null;
    public Session session = null;

    public DownloadTask(Function0 contentActionRunner, KeyboardTask keyboardTask) {
        this.sessionOpener = contentActionRunner;
        this.cleaner = keyboardTask;
    }

    @Override // app.media.network.WorkQueue
    public final void cancel() {
        Session session;
        synchronized (this.lock) {
            this.cancelled = true;
            Thread thread = this.runningThread;
            if (thread != null) {
                thread.interrupt();
            }
            session = this.session;
        }
        // The downloader is cancelled outside the lock so a slow cancel cannot hold up enqueue's
        // cleanup. If cancelling throws, the session is still closed before the error propagates.
        // Closing here and again in enqueue is harmless because Session.close acts only on its
        // first call.
        if (session != null) {
            try {
                WorkQueue workQueue = session.downloader;
                if (workQueue != null) {
                    workQueue.cancel();
                }
            } catch (Throwable th) {
                session.close();
                throw th;
            }
        }
        if (session != null) {
            session.close();
        }
    }

    @Override
    public final void enqueue(Downloader.ProgressListener progressListener) throws InterruptedException {
        synchronized (this.lock) {
            if (this.cancelled) {
                throw new InterruptedException("Скачивание приостановлено");
            }
            if (this.runningThread != null) {
                throw new IllegalStateException("Загрузка уже выполняется");
            }
            this.runningThread = Thread.currentThread();
        }
        Session session = null;
        try {
            session = (Session) this.sessionOpener.invoke();
            // Cancel may have run while the session was opening. Checking again before publishing
            // means a session that cancel never saw is still closed by the finally block.
            synchronized (this.lock) {
                if (this.cancelled) {
                    throw new InterruptedException("Скачивание приостановлено");
                }
                this.session = session;
            }
            session.downloader.enqueue(progressListener);
        } finally {
            try {
                if (session != null) {
                    session.close();
                }
            } finally {
                synchronized (this.lock) {
                    this.session = null;
                    this.runningThread = null;
                    if (this.cancelled) {
                        // Clears the interrupt that cancel sent, so it does not carry over into
                        // whatever the calling thread runs next.
                        Thread.interrupted();
                    }
                }
            }
        }
    }

    @Override
    public final void remove() {
        this.cleaner.execute();
    }
}
