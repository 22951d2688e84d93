/*
 * Base for library list entries; it fixes the sortKey that ItemComparator kind 0 orders by.
 */
package app.catalog.ui;

public abstract class LibraryEntry {
    public final long sortKey;

    public LibraryEntry(long sortKey) {
        this.sortKey = sortKey;
    }
}
