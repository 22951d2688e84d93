/*
 * Names the list a toggle acts on. FAVORITES has ordinal 0 and HISTORY has ordinal 1.
 */
package app.favorites2;

public enum FavoriteListKind {
    FAVORITES,
    HISTORY
}
