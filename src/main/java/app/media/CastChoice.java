/*
 * Immutable value pairing an int with a required title. Two instances are equal only when both the
 * int and the title match, and the hash mixes the same two fields so equal instances hash alike.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

public final class CastChoice {
    public final int value;
    public final String title;

    public CastChoice(int value, String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.value = value;
        this.title = title;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CastChoice)) {
            return false;
        }
        CastChoice castChoice = (CastChoice) other;
        if (this.value != castChoice.value) {
            return false;
        }
        return Intrinsics.areEqual(this.title, castChoice.title);
    }

    @Override
    public final int hashCode() {
        // The hash is the title hash plus 31 times the value. For example, value 2 with a title
        // hash of 100 gives 162.
        return this.title.hashCode() + (Integer.hashCode(this.value) * 31);
    }

    @Override
    public final String toString() {
        return "CastChoice(value=" + this.value + ", title=" + this.title + ")";
    }
}
