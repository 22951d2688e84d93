/*
 * Immutable timed sample with a key flag and payload. equals and hashCode both use the array
 * contents, so two samples with equal bytes in separate arrays compare equal and hash alike.
 */
package app.media;

import app.task.HashUtils;
import java.util.Arrays;

public final class Sample {
	public final long timeUs;
	public final boolean key;
	public final byte[] data;

	public Sample(long timeUs, boolean key, byte[] data) {
		this.timeUs = timeUs;
		this.key = key;
		this.data = data;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Sample)) return false;
		Sample other = (Sample) o;
		if (timeUs != other.timeUs) return false;
		if (key != other.key) return false;
		return Arrays.equals(data, other.data);
	}

	@Override
	public int hashCode() {
		// The timestamp hash is scaled by 31, the key flag is folded in, and the data hash is
		// added last.
		int mixed = HashUtils.combineBoolean(Long.hashCode(timeUs) * 31, 31, key);
		return Arrays.hashCode(data) + mixed;
	}

	@Override
	public String toString() {
		String text = Arrays.toString(data);
		return "Sample(timeUs=" + timeUs + ", key=" + key + ", data=" + text + ")";
	}
}
