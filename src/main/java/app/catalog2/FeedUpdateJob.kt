/*
 * Appends the next page of actors to the adapter and stores the returned base URL and next offset.
 * It moves focus into the new items when focus was on the load-more button or on the view tagged
 * with pageToken.
 */
package app.catalog2

import java.util.concurrent.CancellationException

internal suspend fun ActorsController.feedUpdateJob(index: Int) {
  try {
    val page = stateHolder.loadActors(sectionTitle, index, apiBase)
    if (released) return
    val actors = adapter
    val nextBase = page.apiBaseUrl
    val oldSize = actors.items.size
    val focusInButton = loadMoreButton.hasFocus()
    apiBase = nextBase
    actors.appendItems(page.items)
    nextOffset = page.nextOffset
    failed = false
    val restoreNextGrid = focusInButton || pageToken?.let { recycler.findFocus()?.tag == it } == true
    if (restoreNextGrid && actors.items.size > oldSize) {
      actors.requestFocusAt(oldSize, null)
    } else if (focusInButton && nextOffset == null && actors.items.isNotEmpty()) {
      actors.requestFocusAt(actors.items.lastIndex, null)
    }
  } catch (error: Exception) {
    // Cancellation is rethrown so it is not recorded as a failure.
    if (error is CancellationException) throw error
    failed = true
  } finally {
    loading = false
    pageToken = null
    if (!released) {
      updateButton()
      recycler.post(visibilityCheck)
    }
  }
}
