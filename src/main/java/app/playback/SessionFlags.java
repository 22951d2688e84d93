/*
 * Two process-wide AtomicBoolean flags, started and stopped, are shared statically and both start
 * as false.
 */
package app.playback;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SessionFlags {
    public static final AtomicBoolean started = new AtomicBoolean(false);
    public static final AtomicBoolean stopped = new AtomicBoolean(false);
}
