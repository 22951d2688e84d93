package app.sync

import app.api.AppApiResponse

internal suspend fun FavoriteSyncManager.domainSyncRequest(userId: String, path: String, body: String): AppApiResponse? {
    domains.ensureStarted()
    var candidates: List<String> = domains.buildCandidates(null)
    requestWithFallback(candidates, userId, path, body)?.let { return it }
    // No candidate answered: retry once with the refreshed candidate list.
    candidates = domains.refreshDomains(candidates)
    // A second failure returns null, with no further retry.
    return requestWithFallback(candidates, userId, path, body)
}
