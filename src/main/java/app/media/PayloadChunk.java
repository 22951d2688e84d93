/*
 * Holds one payload buffer with its dts, pts, duration and key flag. size is fixed to the buffer
 * length at construction and is not updated if data is replaced.
 */
package app.media;

public final class PayloadChunk {
	public final int size;
	public final long dts;
	public final long pts;
	public final long duration;
	public final boolean keyFrame;
	public byte[] data;

	public PayloadChunk(byte[] data, long dts, long pts, long duration, boolean keyFrame) {
		this.data = data;
		size = data.length;
		this.dts = dts;
		this.pts = pts;
		this.duration = duration;
		this.keyFrame = keyFrame;
	}
}
