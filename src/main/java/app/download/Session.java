/*
 * Pairs a download queue with the resources it uses, and closes those resources at most once.
 * close does not touch the downloader, which its holder must cancel separately. Equality and
 * hashing use the two components and ignore whether the session is closed.
 */
package app.download;

import app.media.network.WorkQueue;
import app.playback.ResourceLoader;

import java.io.Closeable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class Session implements Closeable, AutoCloseable {
    public final AtomicBoolean closed = new AtomicBoolean();
    public final WorkQueue downloader;
    public final ResourceLoader resources;

    public Session(WorkQueue workQueue, ResourceLoader resourceLoader) {
        this.downloader = workQueue;
        this.resources = resourceLoader;
    }

    @Override
    public final void close() {
        // compareAndSet lets only the first close through, even when cancel and enqueue's cleanup
        // race. Later calls do nothing.
        if (this.closed.compareAndSet(false, true)) {
            this.resources.close();
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Session) {
                Session session = (Session) obj;
                if (this.downloader.equals(session.downloader) && this.resources.equals(session.resources)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Example: a downloader hash of 2 and a resources hash of 5 give 5 + 2*31 = 67.
        return this.resources.hashCode() + (this.downloader.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Session(downloader=" + this.downloader + ", resources=" + this.resources + ")";
    }
}
