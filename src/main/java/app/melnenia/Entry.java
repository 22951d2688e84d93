/*
 * Value holder pairing a string key with an optional catalog item and a mapping function. Its
 * equality, hash and string form are all built from those three fields.
 */
package app.melnenia;

import app.catalog.CatalogItem;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class Entry {
    public final Function1 bind;
    public final String key;
    public final CatalogItem item;

    /**
     * Only key is null-checked here; item may be null.
     */
    public Entry(String key, CatalogItem catalogItem, Function1 codecMapper) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
        this.item = catalogItem;
        this.bind = codecMapper;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Entry)) {
            return false;
        }
        Entry entry = (Entry) obj;
        // Two entries are equal only when key, item and bind all match by equals, with null items
        // counting as equal to each other.
        if (Intrinsics.areEqual(this.key, entry.key) && Intrinsics.areEqual(this.item, entry.item) && Intrinsics.areEqual(this.bind, entry.bind)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // The hash is built in the usual 31-multiplier order key, item, bind, with a null item
        // counting as 0. For example, key hash 1, null item and bind hash 2 give (1*31 + 0)*31 + 2
        // = 963.
        int hashCode = this.key.hashCode() * 31;
        CatalogItem catalogItem = this.item;
        return this.bind.hashCode() + ((hashCode + (catalogItem == null ? 0 : catalogItem.hashCode())) * 31);
    }

    public final String toString() {
        return "Entry(key=" + this.key + ", item=" + this.item + ", bind=" + this.bind + ")";
    }
}
