/*
 * Immutable record of one handled media key press: its key code, the KeyEvent down and event
 * times, the path that delivered it and the clock time it was handled. Equality, hashing and the
 * text form all cover the same five fields, so two records match only when every field matches.
 */
package app.tv.display;

import app.task.HashUtils;

public final class HandledMediaKey {

    public final int keyCode;

    public final long downTime;

    public final long eventTime;

    /**
     * Tells whether the key came through the activity's own key handling or through the media
     * session callback.
     */
    public final MediaKeySource source;

    public final long handledAtMs;

    public HandledMediaKey(int keyCode, long downTime, long eventTime, MediaKeySource source, long handledAtMs) {
        this.keyCode = keyCode;
        this.downTime = downTime;
        this.eventTime = eventTime;
        this.source = source;
        this.handledAtMs = handledAtMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HandledMediaKey)) {
            return false;
        }
        HandledMediaKey other = (HandledMediaKey) obj;
        if (this.keyCode != other.keyCode) {
            return false;
        }
        if (this.downTime != other.downTime) {
            return false;
        }
        if (this.eventTime != other.eventTime) {
            return false;
        }
        // Enum constants are singletons, so comparing references is enough here.
        if (this.source != other.source) {
            return false;
        }
        return this.handledAtMs == other.handledAtMs;
    }

    @Override
    public final int hashCode() {
        // The hash folds the fields with multiplier 31 in the same order equals compares them, so
        // equal records give equal hashes.
        int hashCode = Integer.hashCode(this.keyCode) * 31;
        int downTimeHash = HashUtils.mixLong(this.downTime, hashCode, 31);
        int eventTimeHash = HashUtils.mixLong(this.eventTime, downTimeHash, 31);
        int sourceHash = (this.source.hashCode() + eventTimeHash) * 31;
        return Long.hashCode(this.handledAtMs) + sourceHash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("HandledMediaKey(keyCode=");
        sb.append(this.keyCode);
        sb.append(", downTime=");
        sb.append(this.downTime);
        sb.append(", eventTime=");
        sb.append(this.eventTime);
        sb.append(", source=");
        sb.append(this.source);
        sb.append(", handledAtMs=");
        return HashUtils.appendValue(sb, this.handledAtMs, ")");
    }
}
