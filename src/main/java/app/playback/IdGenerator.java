/*
 * Holds a single process-wide AtomicLong counter, starting at zero, that can be incremented
 * without locks.
 */
package app.playback;

import java.util.concurrent.atomic.AtomicLong;

public abstract class IdGenerator {
    public static final AtomicLong nextId = new AtomicLong(0L);
}
