/*
 * Two browsing modes, catalog and facets, with no data or behavior.
 */
package app.ui2;

public enum BrowseMode {
    CATALOG,
    FACETS
}
