package app.media;

/**
 * PesStreamList fills data with the bytes after the PES header.
 */
public final class PesSample {
	public final long track;
	public final long timeUs;
	public final byte[] data;

	public PesSample(long track, long timeUs, byte[] data) {
		this.track = track;
		this.timeUs = timeUs;
		this.data = data;
	}
}
