/*
 * Holds one muxing packet: track number, timestamp, key flag and payload bytes.
 * MatroskaWriter.interleave builds these from the input frames and writes each one as a block.
 */
package app.media;

import app.task.HashUtils;
import java.util.Arrays;

public final class Frame {
	public final int track;
	public final long timeUs;
	public final boolean keyframe;
	public final byte[] data;

	public Frame(int track, long timeUs, boolean keyframe, byte[] data) {
		this.track = track;
		this.timeUs = timeUs;
		this.keyframe = keyframe;
		this.data = data;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Frame)) return false;
		Frame other = (Frame) o;
		return track == other.track && timeUs == other.timeUs && keyframe == other.keyframe && data.equals(other.data);
	}

	@Override
	public int hashCode() {
		int result = Integer.hashCode(track) * 31;
		// The fields are mixed in declaration order (track, time, key flag), and the array
		// contents are added last.
		int mixed = HashUtils.combineBoolean(HashUtils.combineLong(timeUs, result, 31), 31, keyframe);
		return Arrays.hashCode(data) + mixed;
	}

	@Override
	public String toString() {
		String text = Arrays.toString(data);
		return "Packet(track=" + track + ", time=" + timeUs + ", key=" + keyframe + ", data=" + text + ")";
	}
}
