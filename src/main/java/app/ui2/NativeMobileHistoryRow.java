/*
 * Value type for one watch-history row: a catalog item, its progress and the watch time in
 * milliseconds. Equality, hashing and text form all use the three fields, in the style of a Kotlin
 * data class.
 */
package app.ui2;

import app.task.HashUtils;

import kotlin.jvm.internal.Intrinsics;

import app.catalog.CatalogItem;

public final class NativeMobileHistoryRow {
    public final CatalogItem item;
    public final HistoryProgress progress;
    public final long watchedAtMs;

    public NativeMobileHistoryRow(CatalogItem item, HistoryProgress progress, long watchedAtMs) {
        this.item = item;
        this.progress = progress;
        this.watchedAtMs = watchedAtMs;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NativeMobileHistoryRow)) {
            return false;
        }
        NativeMobileHistoryRow other = (NativeMobileHistoryRow) o;
        CatalogItem otherItem = other.item;
        // Intrinsics.areEqual compares with equals and treats two nulls as equal.
        if (!Intrinsics.areEqual(this.item, otherItem)) {
            return false;
        }
        if (!Intrinsics.areEqual(progress, other.progress)) {
            return false;
        }
        // Timestamps must match exactly; two rows differing by 1 ms are unequal.
        return watchedAtMs == other.watchedAtMs;
    }

    @Override
    public final int hashCode() {
        // Computes ((item*31)+progress)*31 + Long.hashCode(watchedAtMs). With hashes 1 and 2 and
        // time 3, that is (31+2)*31+3 = 1026. Unlike equals, this dereferences item and progress,
        // so both must be non-null.
        int i = item.hashCode() * 31;
        int i1 = (progress.hashCode() + i) * 31;
        return Long.hashCode(watchedAtMs) + i1;
    }

    @Override
    public final String toString() {
        // Produces the form "NativeMobileHistoryRow(item=…, progress=…, watchedAtMs=…)".
        // appendAndBuild adds the timestamp and the closing text.
        return HashUtils.appendAndBuild(new StringBuilder("NativeMobileHistoryRow(item=").append(item).append(", progress=").append(progress)
                .append(", watchedAtMs="), watchedAtMs, ")");
    }
}
