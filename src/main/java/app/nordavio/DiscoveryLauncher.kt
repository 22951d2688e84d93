/*
 * Runs NSD discovery inside its own coroutine scope and returns what it found.
 */
package app.nordavio

import android.content.Context
import kotlinx.coroutines.coroutineScope

class DiscoveryLauncher(private val context: Context) {

    suspend fun launch(): List<Found> = coroutineScope {
        val nsd = NsdDiscovery(context)
        nsd.discover(this)
    }
}
