package app.api;

/**
 * How an API request authenticates: AnonymousAuth (nothing), BasicAuth (the site's Basic
 * credentials) or NoAuth (the stored session's Bearer token). ApiClient branches on the kind.
 */
public abstract sealed class ApiAuth permits AnonymousAuth, BasicAuth, NoAuth {
}
