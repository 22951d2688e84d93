package app.nativeui.tv;

/**
 * Which top-level page occupies the content area.
 */
public enum MainPage {
    /**
     * Declaration order fixes each constant's ordinal, with HOME at 0.
     */
    HOME,

    CATALOG,

    SEARCH,

    FAVORITES,

    PROFILE,

    SETTINGS
}
