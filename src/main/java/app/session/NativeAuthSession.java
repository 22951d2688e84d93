/*
 * Immutable pair of an email and its verified flag, with equals, hashCode and toString built from
 * both fields.
 */
package app.session;

import kotlin.jvm.internal.Intrinsics;

public final class NativeAuthSession {
	public final String email;
	public final boolean emailVerified;

	public NativeAuthSession(final String email, final boolean emailVerified) {
		// A null email throws here, so hashCode never meets a null email.
		Intrinsics.checkNotNullParameter(email, "email");
		this.email = email;
		this.emailVerified = emailVerified;
	}

	@Override
	public boolean equals(final Object other) {
		if (this == other) {
			return true;
		} else if (other instanceof NativeAuthSession) {
			final NativeAuthSession session = (NativeAuthSession)other;
			if (!Intrinsics.areEqual(this.email, session.email)) {
				return false;
			} else {
				return this.emailVerified == session.emailVerified;
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		int result = this.email.hashCode();
		// For a verified email the hash is email.hashCode() * 31 + 1231, or + 1237 when
		// unverified.
		result = result * 31 + Boolean.hashCode(this.emailVerified);
		return result;
	}

	@Override
	public String toString() {
		return "NativeAuthSession(email=" + this.email + ", emailVerified=" + this.emailVerified + ")";
	}
}
