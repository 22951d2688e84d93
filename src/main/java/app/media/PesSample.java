/*
 * Carries one PES payload with the decode and presentation timestamps taken from it.
 */
package app.media;

public final class PesSample {
	public final long dts;
	public final long pts;
	public final byte[] data;

	public PesSample(long dts, long pts, byte[] data) {
		this.dts = dts;
		this.pts = pts;
		this.data = data;
	}
}
