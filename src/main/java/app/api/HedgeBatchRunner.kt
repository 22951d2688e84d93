/*
 * Runs a hedged GET over the domains inside coroutineScope, so run returns only after every
 * coroutine launched in that scope has finished.
 */
package app.api

import kotlinx.coroutines.coroutineScope
import kotlin.jvm.internal.Ref

class HedgeBatchRunner(private val domains: ArrayList<String>, private val store: Ref.ObjectRef<Any?>, private val client: ApiClient, private val postPath: String, private val items: Map<String, String>, private val body: ApiAuth, private val storage: AppApiDomainManager, private val transform: Boolean, private val headers: (AppApiResponse) -> Boolean) {
    suspend fun run(): Any? {
        // An empty domain list yields null without opening a scope.
        if (domains.isEmpty()) return null
        return coroutineScope { HedgedGetRequest(domains, store, client, postPath, items, body, storage, transform, headers).invoke(this) }
    }
}
