/*
 * Pairs an API base URL with a list of part items, and compares and hashes both fields.
 */
package app.catalog2;

import java.util.List;

public final class NativeDetailsPartsResult {
    public final String apiBaseUrl;
    public final Object items;

    public NativeDetailsPartsResult(String apiBaseUrl, List items) {
        this.apiBaseUrl = apiBaseUrl;
        this.items = items;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NativeDetailsPartsResult)) {
            return false;
        }
        NativeDetailsPartsResult nativeDetailsPartsResult = (NativeDetailsPartsResult) other;
        return this.apiBaseUrl.equals(nativeDetailsPartsResult.apiBaseUrl) && this.items.equals(nativeDetailsPartsResult.items);
    }

    @Override
    public int hashCode() {
        // Adds the items hash to 31 times the URL hash, using the same two fields that equals
        // compares.
        return this.items.hashCode() + (this.apiBaseUrl.hashCode() * 31);
    }

    @Override
    public String toString() {
        return "NativeDetailsPartsResult(apiBaseUrl=" + this.apiBaseUrl + ", items=" + this.items + ")";
    }
}
