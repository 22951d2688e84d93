/*
 * Immutable update state that holds a failure reason string; equality, hash code and text form all
 * come from that one reason field.
 */
package app.update;

import java.util.Objects;

public final class ErrorState implements UpdateState {
	public final String reason;

	public ErrorState(String reason) {
		this.reason = reason;
	}

	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof ErrorState)) return false;
		return Objects.equals(reason, ((ErrorState) obj).reason);
	}

	public int hashCode() {
		return reason.hashCode();
	}

	public String toString() {
		return "Error(reason=" + reason + ")";
	}
}
