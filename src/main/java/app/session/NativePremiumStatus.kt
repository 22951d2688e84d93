package app.session

/**
 * Premium fields from the server; expiresAt is empty when absent or null.
 */
data class NativePremiumStatus(
    val active: Boolean,
    val expired: Boolean,
    val plan: String,
    val name: String,
    val lifetime: Boolean,
    val expiresAt: String
)
