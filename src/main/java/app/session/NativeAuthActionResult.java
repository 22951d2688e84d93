/*
 * Immutable value holding a single flag, requiresVerification, with equality, hash and text form
 * based only on that flag.
 */
package app.session;

public final class NativeAuthActionResult {
    public final boolean requiresVerification;

    public NativeAuthActionResult(boolean requiresVerification) {
        this.requiresVerification = requiresVerification;
    }

    /**
     * Two results are equal exactly when their flags match. So any two instances with the same
     * flag can be used in place of each other in sets and maps.
     */
    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof NativeAuthActionResult)) {
                return false;
            } else {
                NativeAuthActionResult that = (NativeAuthActionResult)other;
                if (this.requiresVerification != that.requiresVerification) {
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            return true;
        }
    }

    public final int hashCode() {
        return Boolean.hashCode(this.requiresVerification);
    }

    public final String toString() {
        return "NativeAuthActionResult(requiresVerification=" + this.requiresVerification + ")";
    }
}
