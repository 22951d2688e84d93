/*
 * Pairs a from-version string and a to-version string with numeric major and minor parts. The
 * objects sort by major, then by minor, and the version strings are ignored when sorting.
 */
package app.upgrade;


import kotlin.jvm.internal.Intrinsics;
// Ordered by major version, then by minor version.
public final class VersionedTransition implements Comparable {
    public final String fromVersion;
    public final int major;
    public final int minor;
    public final String toVersion;

    public VersionedTransition(int major, int minor, String from, String to) {
        // Null version strings are rejected at once with an exception, so both fields are always
        // non-null.
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(to, "to");
        this.major = major;
        this.minor = minor;
        this.fromVersion = from;
        this.toVersion = to;
    }

    @Override
    public final int compareTo(Object object) {
        VersionedTransition other = (VersionedTransition)object;
        Intrinsics.checkNotNullParameter(other, "other");
        // For example, comparing (2, 5) with (2, 3) gives a major difference of 0, so the minor
        // difference of 2 is returned and the first one sorts later.
        int diff = this.major - other.major;
        if(diff == 0) {
            diff = this.minor - other.minor;
        }
        return diff;
    }
}
