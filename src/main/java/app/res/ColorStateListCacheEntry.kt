package app.res

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources

/**
 * A cached ColorStateList with the configuration it was inflated for and the hash of its theme
 * (0 for no theme); PlayerUtils.getColorStateList drops the entry when either no longer matches.
 */
class ColorStateListCacheEntry(val value: ColorStateList, val configuration: Configuration, theme: Resources.Theme?) {
    val themeHash: Int = theme?.hashCode() ?: 0
}
