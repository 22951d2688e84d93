/*
 * Immutable retry record: the number of consecutive failures and the millisecond time at which the
 * next retry becomes due.
 */
package app.api;

public final class FailureState {
    public final int count;
    public final long retryAtMs;

    public FailureState(int i3, long j3) {
        this.count = i3;
        this.retryAtMs = j3;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof FailureState) {
                FailureState other = (FailureState) obj;
                // Equal only when both the count and the retry time match.
                if (this.count == other.count && this.retryAtMs == other.retryAtMs) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Count hash times 31 plus the retry-time hash.
        int hashCode = Integer.hashCode(this.count) * 31;
        return Long.hashCode(this.retryAtMs) + hashCode;
    }

    public final String toString() {
        return "FailureState(count=" + this.count + ", retryAtMs=" + this.retryAtMs + ")";
    }
}
