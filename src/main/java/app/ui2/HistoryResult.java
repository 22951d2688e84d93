/*
 * Immutable result of one history page: the API base URL it came from, the rows, the total count
 * and the offset for the next request, compared and printed field by field.
 */
package app.ui2;

import app.media3.ViewUtils;
import app.task.HashUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class HistoryResult {
    public final String apiBaseUrl;
    public final ArrayList<NativeMobileHistoryRow> rows;
    public final int totalCount;
    public final int nextOffset;

    /**
     * Only apiBaseUrl is null-checked; the rows list is stored as passed, not copied, so later
     * changes to that list show through this object.
     */
    public HistoryResult(String string2, ArrayList arrayList, int n, int n2) {
        Intrinsics.checkNotNullParameter(string2, "apiBaseUrl");
        this.apiBaseUrl = string2;
        this.rows = arrayList;
        this.totalCount = n;
        this.nextOffset = n2;
    }

    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof HistoryResult)) {
            return false;
        }
        HistoryResult nativeMobileHistoryResult = (HistoryResult)object;
        if (!Intrinsics.areEqual(this.apiBaseUrl, nativeMobileHistoryResult.apiBaseUrl)) {
            return false;
        }
        if (!this.rows.equals(nativeMobileHistoryResult.rows)) {
            return false;
        }
        if (this.totalCount != nativeMobileHistoryResult.totalCount) {
            return false;
        }
        return this.nextOffset == nativeMobileHistoryResult.nextOffset;
    }

    public final int hashCode() {
        // Folds the four fields that equals compares with multiplier 31 in declaration order, so
        // equal results hash alike; totalCount is folded in through HashUtils.mix.
        int n = this.apiBaseUrl.hashCode() * 31;
        int n2 = (this.rows.hashCode() + n) * 31;
        int n3 = HashUtils.mix(this.totalCount, n2, 31);
        return Integer.hashCode(this.nextOffset) + n3;
    }

    public final String toString() {
        return ViewUtils.appendIntAndString(new StringBuilder("NativeMobileHistoryResult(apiBaseUrl=").append(this.apiBaseUrl).append(", rows=").append(this.rows).append(", totalCount=").append(this.totalCount).append(", nextOffset="), this.nextOffset, ")");
    }
}
