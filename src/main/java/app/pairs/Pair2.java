package app.pairs;

/**
 * A focus request the grid keeps until it can be applied: the key of the item to focus and,
 * optionally, the id of the child view inside it that should take focus (null for the item view).
 */
public final class Pair2 {
    public final Object key;
    public final Object childId;

    public Pair2(Object key, Object childId) {
        this.key = key;
        this.childId = childId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Pair2)) return false;
        Pair2 that = (Pair2) other;
        return java.util.Objects.equals(this.key, that.key) && java.util.Objects.equals(this.childId, that.childId);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(this.key, this.childId);
    }

    @Override
    public String toString() {
        return "Pair2(key=" + this.key + ", childId=" + this.childId + ")";
    }
}
