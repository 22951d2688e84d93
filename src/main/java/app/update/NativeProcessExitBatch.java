/*
 * Value holder for one result of collecting native process exits: the list of event objects and
 * the newest exit timestamp seen. ProcessExitStats.collectNewExits appends each event to its
 * pending JSON queue and stores newestTimestamp as the point to collect from next time, even when
 * events is empty. The constructor takes the timestamp first, while equals, hashCode and toString
 * all handle events first.
 */
package app.update;

import java.util.List;

public final class NativeProcessExitBatch {
    public final Object events;
    public final long newestTimestamp;

    public NativeProcessExitBatch(long newestTimestamp, List events) {
        this.events = events;
        this.newestTimestamp = newestTimestamp;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof NativeProcessExitBatch) {
                NativeProcessExitBatch other = (NativeProcessExitBatch) obj;
                return this.events.equals(other.events) && this.newestTimestamp == other.newestTimestamp;
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        return Long.hashCode(this.newestTimestamp) + (this.events.hashCode() * 31);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("NativeProcessExitBatch(events=");
        builder.append(this.events);
        builder.append(", newestTimestamp=");
        builder.append(this.newestTimestamp);
        builder.append(")");
        return builder.toString();
    }
}
