/*
 * Immutable record of four longs (id, offset, start, end), compared and hashed on all four fields
 * in the same order.
 */
package app.media;

import app.task.HashUtils;

public final class Element3 {
    public final long id;
    public final long offset;
    public final long start;
    public final long end;

    public Element3(long id, long offset, long start, long end) {
        this.id = id;
        this.offset = offset;
        this.start = start;
        this.end = end;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Element3)) return false;
        Element3 element = (Element3) o;
        return id == element.id && offset == element.offset && start == element.start && end == element.end;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal elements always hash alike; the seed is id's
        // hash times 31, and end's hash is added last.
        int result = Long.hashCode(id) * 31;
        result = HashUtils.f(offset, result, 31);
        result = HashUtils.f(start, result, 31);
        return Long.hashCode(end) + result;
    }

    @Override
    public String toString() {
        // Prints as Element(...) rather than Element3(...), with end and the closing parenthesis
        // passed to HashUtils.q.
        return HashUtils.q(new StringBuilder("Element(id=").append(id).append(", offset=").append(offset).append(", start=")
                .append(start).append(", end="), end, ")");
    }
}
