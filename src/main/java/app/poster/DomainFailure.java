/*
 * Immutable value pairing a failure count with a retry time in milliseconds; equals, hashCode and
 * toString read only these two fields, so two instances are equal exactly when both match.
 */
package app.poster;

public final class DomainFailure {
    public final int count;
    public final long retryAtMs;

    public DomainFailure(int count, long retryAtMs) {
        this.count = count;
        this.retryAtMs = retryAtMs;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DomainFailure)) return false;
        DomainFailure other = (DomainFailure) o;
        return this.count == other.count && this.retryAtMs == other.retryAtMs;
    }

    @Override
    public final int hashCode() {
        // Folds as 31 * hash(count) + hash(retryAtMs), so equal pairs always hash alike.
        int result = Integer.hashCode(this.count);
        return 31 * result + Long.hashCode(this.retryAtMs);
    }

    @Override
    public final String toString() {
        return "DomainFailure(count=" + this.count + ", retryAtMs=" + this.retryAtMs + ")";
    }
}
