/*
 * Value holding one page of catalog items together with the API base URL they came from, a total
 * count and the offset of the next page. The two-argument constructor treats the list as complete
 * and uses its size for both counts.
 */
package app.favorites2;

import app.catalog.CatalogItem;
import app.task.HashUtils;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class UserLibraryResult {
    public final String apiBaseUrl;
    public final List<CatalogItem> items;

    public UserLibraryResult(String apiBaseUrl, List items) {
        // For example, five items give totalCount 5 and nextOffset 5.
        this(apiBaseUrl, items, items.size(), items.size());
    }

    public UserLibraryResult(String apiBaseUrl, List items, int totalCount, int nextOffset) {
        this.apiBaseUrl = apiBaseUrl;
        this.items = items;
        this.totalCount = totalCount;
        this.nextOffset = nextOffset;
    }

    public final int totalCount;
    public final int nextOffset;

    /**
     * Follows Kotlin's default-argument mask: bit 2 keeps items, bit 4 keeps totalCount and bit 8
     * keeps nextOffset. The URL has no bit and is always taken from the source object.
     */
    public static UserLibraryResult copy$default(UserLibraryResult userLibraryResult, List list, int i, int i2, int i3) {
        String str = userLibraryResult.apiBaseUrl;
        // For example, mask 6 keeps the items and totalCount and replaces only nextOffset with i2.
        if ((i3 & 2) != 0) {
            list = userLibraryResult.items;
        }
        if ((i3 & 4) != 0) {
            i = userLibraryResult.totalCount;
        }
        if ((i3 & 8) != 0) {
            i2 = userLibraryResult.nextOffset;
        }
        Intrinsics.checkNotNullParameter(str, "apiBaseUrl");
        Intrinsics.checkNotNullParameter(list, "items");
        return new UserLibraryResult(str, list, i, i2);
    }

    public String toString() {
        return "NativeUserLibraryResult(apiBaseUrl=" + this.apiBaseUrl + ", items=" + this.items + ", totalCount=" + this.totalCount + ", nextOffset=" + this.nextOffset + ")";
    }

    public int hashCode() {
        int i = this.apiBaseUrl.hashCode() * 31;
        // The fields are folded in the same order equals compares them, with multiplier 31, and
        // nextOffset's hash is added last, so equal objects hash alike.
        int i1 = HashUtils.hashList(this.items, i, 31);
        int i2 = HashUtils.hashInt(this.totalCount, i1, 31);
        return Integer.hashCode(this.nextOffset) + i2;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UserLibraryResult)) {
            return false;
        }
        UserLibraryResult userLibraryResult = (UserLibraryResult) other;
        return Intrinsics.areEqual(this.apiBaseUrl, userLibraryResult.apiBaseUrl) && Intrinsics.areEqual(this.items, userLibraryResult.items) && this.totalCount == userLibraryResult.totalCount && this.nextOffset == userLibraryResult.nextOffset;
    }
}
