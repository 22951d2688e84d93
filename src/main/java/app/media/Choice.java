/*
 * Immutable value holding an id, version, action and value, with field-by-field equality, a
 * matching hash and a readable text form.
 */
package app.media;

import app.task.HashUtils;

public final class Choice {
    public final long id;
    public final long version;
    public final String action;
    public final String value;

    public Choice(long id, long version, String action, String value) {
        this.id = id;
        this.version = version;
        this.action = action;
        this.value = value;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Choice)) {
            return false;
        }
        Choice choice = (Choice) obj;
        // Longs compare with == and strings through areEqual, so two null actions or two null
        // values count as equal.
        return this.id == choice.id && this.version == choice.version && kotlin.jvm.internal.Intrinsics.areEqual(this.action, choice.action) && kotlin.jvm.internal.Intrinsics.areEqual(this.value, choice.value);
    }

    public int hashCode() {
        // Starts from Long.hashCode(id) * 31, folds in version and then action through HashUtils,
        // and adds value.hashCode() last, so hashCode needs a non-null value.
        return this.value.hashCode() + HashUtils.g(this.action, HashUtils.f(this.version, Long.hashCode(this.id) * 31, 31), 31);
    }

    public String toString() {
        StringBuilder append = new StringBuilder("Choice(id=").append(this.id).append(", version=").append(this.version).append(", action=").append(this.action).append(", value=");
        return HashUtils.r(append, this.value, ")");
    }
}
