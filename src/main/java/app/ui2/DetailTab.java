/*
 * Five tab constants; ordinal() follows the declaration order.
 */
package app.ui2;

public enum DetailTab {
    OVERVIEW,
    SECTIONS,
    CATEGORY,
    HISTORY,
    DOWNLOADS
}
