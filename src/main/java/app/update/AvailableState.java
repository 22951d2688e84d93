/*
 * Immutable update state carrying the UpdateInfo of an offered update; two instances are equal
 * when their info fields match under Objects.equals.
 */
package app.update;

import java.util.Objects;

public final class AvailableState implements UpdateState {
	public final UpdateInfo info;
	public AvailableState(UpdateInfo info) { this.info = info; }
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof AvailableState)) return false;
		return Objects.equals(info, ((AvailableState) other).info);
	}
	public int hashCode() { return info.hashCode(); }
	public String toString() { return "Available(info=" + info + ")"; }
}
