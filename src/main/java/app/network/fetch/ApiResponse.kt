package app.network.fetch

/** The API base URL that answered and the bodies of its replies, one per request path or body. */
data class ApiResponse(val apiBaseUrl: String, val bodies: List<String>) {
    /** The base URL that answered, under the name the details screens read. */
    val baseUrl: String get() = apiBaseUrl

    /** The base URL that answered, under the name the catalog filters read. */
    val source: String get() = apiBaseUrl

    /** The reply bodies, under the name the finished-series check reads. */
    val body: List<String> get() = bodies
}
