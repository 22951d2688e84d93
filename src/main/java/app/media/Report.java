/*
 * Immutable status snapshot of a version, position, duration, state text, at value and error text,
 * with field-wise equality, hashing and a text form.
 */
package app.media;

import app.task.HashUtils;

public final class Report {
    public final long version;
    public final long position;
    public final long duration;
    public final String state;
    public final long at;
    public final String error;

    public Report(long version, long position, long duration, String state, long at, String error) {
        this.version = version;
        this.position = position;
        this.duration = duration;
        this.state = state;
        this.at = at;
        this.error = error;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Report)) {
            return false;
        }
        Report report = (Report) obj;
        // All six fields take part. Longs compare with == and the two strings through areEqual, so
        // nulls on both sides match.
        return this.version == report.version && this.position == report.position && this.duration == report.duration && kotlin.jvm.internal.Intrinsics.areEqual(this.state, report.state) && this.at == report.at && kotlin.jvm.internal.Intrinsics.areEqual(this.error, report.error);
    }

    public int hashCode() {
        // Folds the fields in declaration order starting from Long.hashCode(version) * 31 and adds
        // error.hashCode() last, so hashCode needs a non-null error even though equals accepts
        // null.
        return this.error.hashCode() + HashUtils.f(this.at, HashUtils.g(this.state, HashUtils.f(this.duration, HashUtils.f(this.position, Long.hashCode(this.version) * 31, 31), 31), 31), 31);
    }

    public String toString() {
        StringBuilder append = new StringBuilder("Report(version=").append(this.version).append(", position=").append(this.position).append(", duration=").append(this.duration).append(", state=").append(this.state).append(", at=").append(this.at).append(", error=");
        return HashUtils.r(append, this.error, ")");
    }
}
