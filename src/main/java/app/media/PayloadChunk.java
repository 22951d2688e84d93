package app.media;

/**
 * size is fixed from payload at construction and does not follow later reassignment of payload.
 */
public final class PayloadChunk {
	public final int size;
	public final long timestamp;
	public final long duration;
	public final long position;
	public final boolean keyframe;
	public byte[] payload;

	public PayloadChunk(byte[] payload, long timestamp, long duration, long position, boolean keyframe) {
		this.payload = payload;
		size = payload.length;
		this.timestamp = timestamp;
		this.duration = duration;
		this.position = position;
		this.keyframe = keyframe;
	}
}
