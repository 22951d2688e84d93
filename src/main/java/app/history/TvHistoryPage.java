/*
 * Value object for one loaded page of TV watch history: the base URL, the rows of the page, the
 * total count and the offset to request next. equals and hashCode both cover all four fields, so
 * two pages are equal only when every row compares equal in order.
 */
package app.history;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class TvHistoryPage {
    public final String apiBaseUrl;
    public final int nextOffset;
    public final ArrayList<TvHistoryRow> rows;
    public final int totalCount;

    /**
     * Only apiBaseUrl is null-checked; this constructor keeps the rows list as passed.
     */
    public TvHistoryPage(String apiBaseUrl, ArrayList rows, int totalCount, int nextOffset) {
        Intrinsics.checkNotNullParameter(apiBaseUrl, "apiBaseUrl");
        this.apiBaseUrl = apiBaseUrl;
        this.rows = rows;
        this.totalCount = totalCount;
        this.nextOffset = nextOffset;
    }

    /** Kotlin callers hand in a read-only List; the rows are copied into the ArrayList kept here. */
    public TvHistoryPage(String apiBaseUrl, java.util.List rows, int totalCount, int nextOffset) {
        this(apiBaseUrl, new ArrayList(rows), totalCount, nextOffset);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TvHistoryPage)) {
            return false;
        }
        TvHistoryPage tvHistoryPage = (TvHistoryPage) obj;
        // Rows are compared with ArrayList.equals, element by element through TvHistoryRow.equals.
        if (Intrinsics.areEqual(this.apiBaseUrl, tvHistoryPage.apiBaseUrl) && this.rows.equals(tvHistoryPage.rows) && this.totalCount == tvHistoryPage.totalCount && this.nextOffset == tvHistoryPage.nextOffset) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes apiBaseUrl and rows with factor 31, then totalCount through HashUtils.combineInt,
        // then adds nextOffset, which are the same fields that equals uses.
        return Integer.hashCode(this.nextOffset) + app.task.HashUtils.combineInt(this.totalCount, (this.rows.hashCode() + (this.apiBaseUrl.hashCode() * 31)) * 31, 31);
    }

    @Override
    public final String toString() {
        String apiBaseUrl = this.apiBaseUrl;
        ArrayList rows = this.rows;
        int totalCount = this.totalCount;
        int nextOffset = this.nextOffset;
        StringBuilder sb = new StringBuilder();
        // The printed label is NativeTvHistoryResult, not the class name.
        sb.append("NativeTvHistoryResult(apiBaseUrl=");
        sb.append(apiBaseUrl);
        sb.append(", rows=");
        sb.append(rows);
        sb.append(", totalCount=");
        sb.append(totalCount);
        sb.append(", nextOffset=");
        return app.task.HashUtils.appendAndBuild(sb, nextOffset, ")");
    }
}
