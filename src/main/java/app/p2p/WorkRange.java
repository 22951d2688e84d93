/*
 * Value type for an int start/end range with an attempt count. Two instances are equal only when
 * start, end and attempt all match.
 */
package app.p2p;

import app.media3.ViewUtils;
import app.task.HashUtils;

public final class WorkRange {
    public final int start;
    public final int end;
    public final int attempt;

    public WorkRange(int start, int end, int attempt) {
        this.start = start;
        this.end = end;
        this.attempt = attempt;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof WorkRange)) {
                return false;
            }
            WorkRange other = (WorkRange) o;
            if (this.start != other.start || this.end != other.end || this.attempt != other.attempt) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int startHash = Integer.hashCode(this.start) * 31;
        // Start's hash times 31 is combined with end through HashUtils.combineHash, and attempt's
        // hash is then added. All three fields that equals compares therefore feed the hash.
        int endHash = HashUtils.combineHash(this.end, startHash, 31);
        return Integer.hashCode(this.attempt) + endHash;
    }

    @Override
    public final String toString() {
        // Prints as Work(start=…, end=…, attempt=…), using the prefix "Work" rather than the class
        // name.
        StringBuilder sb = new StringBuilder("Work(start=");
        sb.append(this.start);
        sb.append(", end=");
        sb.append(this.end);
        sb.append(", attempt=");
        return ViewUtils.appendIntAndString(sb, this.attempt, ")");
    }
}
