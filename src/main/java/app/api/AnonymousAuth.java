/*
 * Declares one shared ApiAuth instance, AnonymousAuth.INSTANCE, carrying no state.
 */
package app.api;

public final class AnonymousAuth extends ApiAuth {
    public static final AnonymousAuth INSTANCE = new AnonymousAuth();
}
