package app.session

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// Coroutine wrapper: moves the blocking candidate request to the IO dispatcher.
internal suspend fun AuthApiClient.sendCandidates(
    endpoint: String,
    params: JSONObject,
    authenticated: Boolean,
): JSONObject = withContext(Dispatchers.IO) {
    // Any NativeAuthException from the candidate loop reaches the caller unchanged.
    requestWithCandidates(endpoint, params, authenticated)
}
