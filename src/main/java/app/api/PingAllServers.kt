/*
 * Returns null at once when servers is empty. Otherwise it runs a HedgedBatchPoster over all its
 * arguments inside a coroutineScope, so the call returns only after every child coroutine started
 * in that scope has finished.
 */
package app.api

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.coroutineScope

class PingAllServers(
    private val servers: ArrayList<String>,
    private val session: Ref.ObjectRef<Any?>,
    private val hosts: List<String>,
    private val repository: AppApiDomainManager,
    private val query: String,
    private val client: ApiClient,
    private val callback: ApiAuth,
    private val handler: (AppApiResponse) -> Boolean,
) {
    suspend fun run(): Any? {
        if (servers.isEmpty()) return null
        return coroutineScope {
            HedgedBatchPoster(servers, session, hosts, repository, query, client, callback, handler).run(this)
        }
    }
}
