package app.update

/**
 * The UI the launcher opens: the mobile screens or the TV screens. [identifier] is what the
 * `ui_mode_override` key of the `lift_ui_mode_prefs` preferences stores, and what the stats report
 * as the platform. The order matters: callers switch on the ordinal (0 mobile, 1 TV).
 */
enum class UiMode(@JvmField val identifier: String) {
    MOBILE("mobile"),
    TV("tv"),
}
