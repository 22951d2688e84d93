/*
 * Drives scroll reactions for two lists, chosen by kind. Kind 0 slides a LinearLayout header up
 * with a catalog list and asks the catalog to load more. Any other kind asks a horizontal adapter
 * for more items near its end. The holder and recycler values are cast differently per kind, so
 * callers must pass the matching pair.
 */
package app.ui2

import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class DetailsScrollListener(
    private val holder: Any,
    private val kind: Int,
    private val recycler: Any,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(view: RecyclerView, horizontal: Int, vertical: Int) {
        when (kind) {
            0 -> {
                val adapter = recycler as CatalogScreen
                ((holder as LinearLayout).apply {
                    // The header offset is dp(14) minus the list's scroll offset, floored at 0. If
                    // dp(14) gives 42 and the list has scrolled 10 px, it sits at 32, and past 42
                    // px it stays at 0.
                    val target = (adapter.dp(14) - adapter.list.computeVerticalScrollOffset()).coerceAtLeast(0)
                    translationY = target.toFloat()
                })
                CatalogScreen.maybeLoadMore(adapter)
            }
            else -> {
                val adapter = holder as HorizontalItemAdapter
                // Only rightward scrolls can request more, and only while the adapter's playing
                // flag is set.
                if (horizontal <= 0 || !adapter.playing) return
                val layout = (recycler as RecyclerView).layoutManager as LinearLayoutManager
                // Request more items once the last visible position is within three of the end.
                if (layout.findLastVisibleItemPosition() >= adapter.items.size - 3) {
                    adapter.callback?.invoke()
                }
            }
        }
    }

    override fun onScrollStateChanged(view: RecyclerView, state: Int) {
        when (kind) {
            0 -> {}
            else -> {
                // This reacts only when a drag begins, since state 1 is SCROLL_STATE_DRAGGING.
                if (state != 1) return
                val adapter = holder as HorizontalItemAdapter
                if (!adapter.playing) return
                val layout = (recycler as RecyclerView).layoutManager as LinearLayoutManager
                // With 20 items this fires once position 17 is visible. With fewer than three
                // items the threshold is negative, so any drag fires it.
                if (layout.findLastVisibleItemPosition() >= adapter.items.size - 3) {
                    adapter.callback?.invoke()
                }
            }
        }
    }
}
