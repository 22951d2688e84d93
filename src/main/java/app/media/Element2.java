/*
 * Immutable value of an id with start and end integers; two instances are equal only when id,
 * start and end all match, and hashCode folds the same three fields so equal instances hash alike.
 */
package app.media;

import app.task.HashUtils;

public final class Element2 {
	public final long id;
	public final int start;
	public final int end;

	public Element2(long id, int start, int end) {
		this.id = id;
		this.start = start;
		this.end = end;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Element2)) return false;
		Element2 other = (Element2) o;
		if (id != other.id) return false;
		if (start != other.start) return false;
		return end == other.end;
	}

	@Override
	public int hashCode() {
		// The id hash is scaled by 31 before start and then end are folded in through HashUtils.
		int result = Long.hashCode(id) * 31;
		int mixed = HashUtils.combineInt(start, result, 31);
		return Integer.hashCode(end) + mixed;
	}

	@Override
	public String toString() {
		return "Element(id=" + id + ", start=" + start + ", end=" + end + ")";
	}
}
