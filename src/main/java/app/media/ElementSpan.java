/*
 * Immutable span of four numbers: an id, an offset, a start and an end, with equality and hash
 * over all four.
 */
package app.media;

import app.task.HashUtils;

public final class ElementSpan {
    public final long id;
    public final int offset;
    public final int start;
    public final int end;

    /**
     * The id is the last constructor argument but the first field compared, hashed and printed, so
     * callers must pass it after the three ints.
     */
    public ElementSpan(int offset, int start, int end, long id) {
        this.id = id;
        this.offset = offset;
        this.start = start;
        this.end = end;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ElementSpan)) {
            return false;
        }
        ElementSpan el = (ElementSpan) other;
        if (this.id != el.id) {
            return false;
        }
        if (this.offset != el.offset) {
            return false;
        }
        if (this.start != el.start) {
            return false;
        }
        return this.end == el.end;
    }

    @Override
    public final int hashCode() {
        // The hash folds id, offset, start and end in that order, with 31 as the multiplier passed
        // to each combine step.
        return Integer.hashCode(this.end) + HashUtils.combineInt(this.start, HashUtils.combineInt(this.offset, Long.hashCode(this.id) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        return "El(id=" + this.id + ", offset=" + this.offset + ", start=" + this.start + ", end=" + this.end + ")";
    }
}
