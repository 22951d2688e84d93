/*
 * Declares one shared ApiAuth instance, NoAuth.INSTANCE, carrying no state.
 */
package app.api;

public final class NoAuth extends ApiAuth {
    public static final NoAuth INSTANCE = new NoAuth();
}
