/*
 * An ApiAuth variant whose username and password getters return fixed strings. Equality depends
 * only on type, so any two BasicAuth objects are equal and hashCode returns one constant to stay
 * consistent with that.
 */
package app.api;

public final class BasicAuth extends ApiAuth {
    public final String getUsername() {
        return "example_user";
    }

    public final String getPassword() {
        return "PASSWORD_PLACEHOLDER";
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            return obj instanceof BasicAuth;
        }
        return true;
    }

    public final int hashCode() {
        return -999927616;
    }

    public final String toString() {
        return "Basic(user=example_user, password=PASSWORD_PLACEHOLDER)";
    }
}
