/*
 * Describes one media track as MatroskaWriter.trackEntry reads it: codec ID, optional codec
 * private bytes, video width and height, audio channels and codec delay, and colour fields.
 * Equality compares every field, with the private bytes compared by content and colors compared as
 * maps.
 */
package app.media;

import app.task.HashUtils;
import java.util.Arrays;
import java.util.Map;

public final class Track {
	/**
	 * trackEntry takes its own track number argument instead of reading this field.
	 */
	public final long number;
	public final String codec;
	public final byte[] privateData;
	public final long timecodeScale;
	public final int width;
	public final int height;
	public final int channels;
	public final long codecDelay;
	/**
	 * In trackEntry, each key becomes a colour child element ID and each value its unsigned value;
	 * negative values are rejected by minimalBytes, and an empty map omits the colour element.
	 */
	public final Map<? extends Number, ? extends Number> colors;

	public Track(long number, String codec, byte[] privateData, long timecodeScale, int width, int height, int channels, long codecDelay, Map<? extends Number, ? extends Number> colors) {
		this.number = number;
		this.codec = codec;
		this.privateData = privateData;
		this.timecodeScale = timecodeScale;
		this.width = width;
		this.height = height;
		this.channels = channels;
		this.codecDelay = codecDelay;
		this.colors = colors;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Track)) return false;
		Track other = (Track) o;
		return number == other.number && codec.equals(other.codec) && Arrays.equals(privateData, other.privateData)
				&& timecodeScale == other.timecodeScale && width == other.width && height == other.height
				&& channels == other.channels && codecDelay == other.codecDelay && colors.equals(other.colors);
	}

	@Override
	public int hashCode() {
		// Fields are folded in declaration order with 31 as the multiplier; the private bytes are
		// hashed by content, and the colors map hash is added last.
		int result = Long.hashCode(number) * 31;
		result = HashUtils.combineString(codec, result, 31);
		result = (Arrays.hashCode(privateData) + result) * 31;
		result = HashUtils.combineLong(timecodeScale, result, 31);
		result = HashUtils.combineInt(width, result, 31);
		result = HashUtils.combineInt(height, result, 31);
		result = HashUtils.combineInt(channels, result, 31);
		result = HashUtils.combineLong(codecDelay, result, 31);
		return colors.hashCode() + result;
	}

	@Override
	public String toString() {
		String text = Arrays.toString(privateData);
		return "Track(number=" + number + ", codec=" + codec + ", privateData=" + text + ", scaleNs=" + timecodeScale
				+ ", width=" + width + ", height=" + height + ", channels=" + channels + ", delayNs=" + codecDelay
				+ ", colors=" + colors + ")";
	}
}
