/*
 * Immutable pair of a start index and a list of lists of ExternalPlaybackSource, compared and
 * hashed over both.
 */
package app.playback;

import java.util.List;

public final class Plan {
    public final List<List<ExternalPlaybackSource>> items;
    public final int index;

    /**
     * Takes a raw List, so the element type of items is not checked at construction; index comes
     * first here but second among the fields.
     */
    public Plan(int index, List items) {
        this.items = items;
        this.index = index;
    }

    /** The same plan, for Kotlin callers that name their arguments (see LaunchPlans.kt). */
    public static Plan of(int index, List items) {
        return new Plan(index, items);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Plan)) {
            return false;
        }
        Plan plan = (Plan) obj;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.items, plan.items) && this.index == plan.index;
    }

    public int hashCode() {
        // For example, index 2 with an empty items list gives 2 + 1 × 31 = 33, because an empty
        // list hashes to 1.
        return Integer.hashCode(this.index) + (this.items.hashCode() * 31);
    }

    public String toString() {
        return "Plan(items=" + this.items + ", index=" + this.index + ")";
    }
}
