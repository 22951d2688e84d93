/*
 * Yields a view, then its direct children if it is a group; children are not descended into.
 */
package app.view

import android.view.View
import android.view.ViewGroup
import kotlin.sequences.SequenceScope
import androidx.core.view.iterator as childIterator

internal suspend fun SequenceScope<View>.viewTraversal(view: View) {
    yield(view)
    if (view is ViewGroup) yieldAll(view.childIterator())
}
