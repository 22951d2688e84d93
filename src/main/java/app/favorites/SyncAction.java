/*
 * Change actions queued for user-list sync, each with the lowercase wireName it carries.
 */
package app.favorites;

public enum SyncAction {
    ADD("add"),
    REMOVE("remove");
    public static final FavoriteSyncPrefs Companion = new FavoriteSyncPrefs();
    public final String wireName;

    SyncAction(String wireName) {
        this.wireName = wireName;
    }
}
