/*
 * Immutable value pairing a visibility flag with a list, compared and hashed by both fields.
 */
package app.nordavio;

import java.util.List;

public final class FilterMatch {
    public final boolean visible;
    public final Object unknown;

    public FilterMatch(List unknown, boolean visible) {
        this.visible = visible;
        this.unknown = unknown;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FilterMatch)) {
            return false;
        }
        FilterMatch that = (FilterMatch) other;
        if (this.visible != that.visible) {
            return false;
        }
        // List equality compares elements in order, so two matches built from distinct lists with
        // the same contents are equal.
        return this.unknown.equals(that.unknown);
    }

    @Override
    public int hashCode() {
        int result = Boolean.hashCode(this.visible);
        // Uses the same two fields as equals, so equal matches always get equal hashes.
        return (result * 31) + this.unknown.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("TorrentFilterMatch(visible=");
        builder.append(this.visible);
        builder.append(", unknown=");
        builder.append(this.unknown);
        builder.append(")");
        return builder.toString();
    }
}
