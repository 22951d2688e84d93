/*
 * Immutable pair of flags, whether the email exists and whether it is verified, with value-based
 * equals, hashCode and toString.
 */
package app.session;

public final class NativeEmailStatus {
    public final boolean exists;
    public final boolean emailVerified;


    public NativeEmailStatus(final boolean exists, final boolean emailVerified) {
        super();
        this.exists = exists;
        this.emailVerified = emailVerified;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof NativeEmailStatus) {
            final NativeEmailStatus status = (NativeEmailStatus)other;
            if (this.exists != status.exists) {
                return false;
            } else {
                return this.emailVerified == status.emailVerified;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so exists true and unverified
        // hash to 1231 * 31 + 1237 = 39398.
        int result = Boolean.hashCode(this.exists);
        result = result * 31 + Boolean.hashCode(this.emailVerified);
        return result;
    }

    @Override
    public String toString() {
        // Produces text such as NativeEmailStatus(exists=true, emailVerified=false).
        final StringBuilder builder = new StringBuilder().append("NativeEmailStatus(exists=").append(this.exists).append(", emailVerified=").append(this.emailVerified).append(")");
        return builder.toString();
    }
}
