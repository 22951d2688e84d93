/*
 * Holds the allowed type codes, the integers 1 through 7.
 */
package app.favorites2;

import java.util.Set;

import kotlin.collections.ArraysKt;

public abstract class FavoriteTypeSet {
    public static final Set<Integer> validTypes = ArraysKt.toSet(new Integer[]{1, 2, 3, 4, 5, 6, 7});

}
