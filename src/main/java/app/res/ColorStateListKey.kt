package app.res

import android.content.res.Resources

/** The key of PlayerUtils.getColorStateList's cache: one Resources object with one theme. */
data class ColorStateListKey(val resources: Resources, val theme: Resources.Theme?)
