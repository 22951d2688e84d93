/*
 * Wraps a list of StoredFavorite entries and counts them by their nullable type. EMPTY is one
 * shared instance over the empty list. Equality and hashing depend only on the list.
 */
package app.favorites2;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class FavoriteIndex {

    public static final FavoriteIndex EMPTY = new FavoriteIndex(EmptyList.INSTANCE);

    public final List<StoredFavorite> entries;

    /**
     * The list is stored as given and not copied, so later changes made through the caller's
     * reference show up in the counts.
     */
    public FavoriteIndex(List entries) {
        this.entries = entries;
    }

    /**
     * Counts the entries whose type is null. countOfType(null) returns the same number.
     */
    public final int countUntyped() {
        int count_untyped_elements = 0;
        if (entries.isEmpty()) {
            return 0;
        }
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            // On overflow, throwCountOverflow throws ArithmeticException, so the throw null after
            // it is never reached.
            if (((StoredFavorite) iterator.next()).type == null && ++count_untyped_elements < 0) {
                CollectionsKt.throwCountOverflow();
                throw null;
            }
        }
        return count_untyped_elements;
    }

    /**
     * Types are compared with Intrinsics.areEqual, so boxed Integers compare by value. For
     * example, entries typed 2, null and 2 give 2 for countOfType(2) and 1 for countOfType(null).
     */
    public final int countOfType(Integer type) {
        int count_elements = 0;
        if (entries.isEmpty()) {
            return 0;
        }
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (Intrinsics.areEqual(((StoredFavorite) next).type, type) && ++count_elements < 0) {
                CollectionsKt.throwCountOverflow();
                throw null;
            }
        }
        return count_elements;
    }

    public String toString() {
        return "NativeFavoriteIndex(entries=" + this.entries + ")";
    }

    public int hashCode() {
        return this.entries.hashCode();
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FavoriteIndex)) {
            return false;
        }
        FavoriteIndex nativeFavoriteIndex = (FavoriteIndex) other;
        return Intrinsics.areEqual(this.entries, nativeFavoriteIndex.entries);
    }
}
