/*
 * Kinds of user-list data a queued sync change can target, each with the camel-case wireName that
 * compositeKey uses.
 */
package app.favorites;

public enum SyncKind {
    FAVORITES("favorites"),
    WATCHED("watched"),
    FAVORITE_SECTIONS("favoriteSections"),
    FAVORITE_SECTION_ITEMS("favoriteSectionItems");
    public static final FavoriteSyncPrefs Companion = new FavoriteSyncPrefs();
    public final String wireName;

    SyncKind(String wireName) {
        this.wireName = wireName;
    }
}
