/*
 * Lazily yields a GridLayout's children in index order.
 */
package app.catalog.ui

import android.view.View
import android.widget.GridLayout

fun GridLayout.childViews(): Sequence<View> = sequence {
    for (index in 0 until childCount) {
        yield(getChildAt(index))
    }
}
