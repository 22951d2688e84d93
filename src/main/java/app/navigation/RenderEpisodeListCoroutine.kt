/*
 * Loads card data for a list of episode keys and renders each item as a focusable card on the
 * details screen, or clears the list when there is nothing to show. The load is wrapped in
 * runCatching, so a failure and an empty batch end the same way. A result is applied only if its
 * request is still the latest one and the activity still shows the expected title.
 */
package app.navigation

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.cards.CardBinder
import app.catalog.CatalogItem
import app.catalog2.ContentRepository
import app.details.DetailsLauncher
import app.settings.TvUiPreferences
import app.update.FocusListener
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity

class RenderEpisodeListCoroutine(
    private val requestId: Long,
    private val activity: NativeTvDetailsActivity,
    private val expectedId: String,
    private val episodeKeys: List<String>,
    private val franchise: LoadedState,
    private val episodesGrid: LinearLayout,
    private val seasonsContainer: View,
) {
    suspend fun invoke() {
        // runCatching turns a thrown exception into a failed Result instead of ending the
        // coroutine, so the failure cleanup at the end still runs.
        val batch = runCatching {
            (activity.settingsLazy.value as ContentRepository).loadInfoBatch(
                episodeKeys,
                franchise.apiBaseUrl
            )
        }

        // Drop results of a superseded request or of another title
        if (requestId != activity.loadRequestCount) return

        val currentDetails = activity.currentDetails
        if (currentDetails?.details?.contentId != expectedId) return

        batch.onSuccess { items ->
            if ((items.items as List<*>).isEmpty()) {
                episodesGrid.removeAllViews()
                seasonsContainer.visibility = 8
            } else {
                // The state copy keeps the base URL returned with the batch, and each card opens
                // details with that same URL.
                activity.currentDetails = activity.currentDetails?.copy(apiBaseUrl = items.apiBaseUrl)

                // The loading text leaves the list once the parts are there.
                episodesGrid.removeAllViews()
                val grid = activity.findViewById<LinearLayout>(2131362289)
                grid.removeAllViews()

                // Density is read once and applied to every card in the batch.
                val cardDensity = TvUiPreferences(activity).getCardDensity()

                for (item in items.items as List<CatalogItem>) {
                    val view = LayoutInflater.from(activity).inflate(2131558567, grid, false)
                    CardBinder.bindCard(view, item, cardDensity, true, null)

                    // Each card's badge is made non-focusable, non-clickable and disabled, so it
                    // cannot take focus or clicks from the card that contains it.
                    val badge = view.findViewById<View>(2131362492)
                    badge.visibility = 8
                    badge.isFocusable = false
                    badge.isClickable = false
                    badge.isEnabled = false

                    view.setOnClickListener { DetailsLauncher.open(activity, item.id, items.apiBaseUrl, null) }
                    view.onFocusChangeListener = FocusListener(1)
                    view.setOnKeyListener(KeyNavListener2(activity.focusController, view, 0))

                    grid.addView(view)
                }
            }
        }

        if (batch.exceptionOrNull() != null) {
            episodesGrid.removeAllViews()
            seasonsContainer.visibility = 8
        }
    }
}
