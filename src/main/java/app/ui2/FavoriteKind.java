/*
 * Kinds a favorites category can have. FavoriteCategory defaults to STANDARD.
 */
package app.ui2;

public enum FavoriteKind {
    ALL,
    STANDARD,
    COMBINED,
    HISTORY,
    DOWNLOADS,
    UNKNOWN,
    SECTIONS,
    CUSTOM_SECTION;

    FavoriteKind() {
    }
}
