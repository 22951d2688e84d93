/*
 * Immutable id and label pair with value equality, hashing and a Pending(...) text form.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

public final class PendingItem {
    public final String id;
    public final String label;

    public PendingItem(String id, String label) {
        this.id = id;
        this.label = label;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof PendingItem)) {
            return false;
        }
        // Ids are compared first; the label decides only when the ids match.
        if(!Intrinsics.areEqual(this.id, ((PendingItem)other).id)) {
            return false;
        }
        return Intrinsics.areEqual(this.label, ((PendingItem)other).label);
    }

    @Override
    public final int hashCode() {
        // Unlike equals, which accepts nulls, hashing calls hashCode on both fields, so neither
        // may be null here.
        return this.id.hashCode() * 0x1F + this.label.hashCode();
    }

    @Override
    public final String toString() {
        return "Pending(id=" + this.id + ", label=" + this.label + ")";
    }
}
