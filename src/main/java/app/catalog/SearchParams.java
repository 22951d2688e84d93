package app.catalog;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The catalog's sort choices, in the order the sort menus list them (their labels follow the
 * ordinal). key is the value sent as the list request's sort parameter and stored with the
 * filters; popular is the filters' popular flag that goes with it.
 */
public enum SearchParams {
    POPULAR("popular", true),
    UPDATED("updated", false),
    RELEASE("release", false),
    KP("kp", false),
    IMDB("imdb", false);

    public static final EnumEntries<SearchParams> entries = EnumEntriesKt.enumEntries(values());

    public final String key;
    public final boolean popular;

    SearchParams(String key, boolean popular) {
        this.key = key;
        this.popular = popular;
    }
}
