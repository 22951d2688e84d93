package app.routes;

/**
 * The routes of the mobile shell; the first five are the items of its bottom bar, left to right.
 * HomeScreenController.showRoute switches on the ordinals. The constant name
 * is what MobileMainActivity saves across recreation and reads from the
 * native_mobile_start_route extra.
 */
public enum Route {
    HOME,
    CATALOG,
    FAVORITES,
    SEARCH,
    PROFILE,
    /** A profile sub-page: the PROFILE item stays highlighted. */
    SETTINGS,
    /** The watch history: the FAVORITES item stays highlighted. */
    HISTORY
}
