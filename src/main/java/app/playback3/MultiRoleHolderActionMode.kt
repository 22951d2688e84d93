package app.playback3

// ContentRepository's action mode callback kind (kind 14's primary): the app's callback in primary,
// the platform menu wrappers in secondary, the mode wrappers in tertiary and the context in quaternary.
internal fun app.compat.ContentRepository.wrap(mode: androidx.appcompat.view.ActionMode): android.view.ActionMode = getActionModeWrapper(mode)

internal val app.compat.ContentRepository.callback: Any? get() = primary

internal val app.compat.ContentRepository.menus: Any? get() = secondary

internal val app.compat.ContentRepository.context: Any? get() = quaternary
