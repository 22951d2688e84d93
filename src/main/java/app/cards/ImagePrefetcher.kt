package app.cards

import android.content.Context

/**
 * Warms the image cache for posters the catalog grid will show next: load fetches one poster at
 * the given size through prefetchImage (ImagePrefetchJob.kt). scope is the context the requests
 * are made with.
 */
class ImagePrefetcher(@JvmField val scope: Context) {
    suspend fun load(url: String, width: Int, height: Int) {
        prefetchImage(this, url, width, height)
    }
}
