/*
 * Mutable record of one PES unit's packets, start timestamp, declared length and payload size.
 */
package app.media;

import java.util.AbstractList;

public final class TrackBuilder {
	public long timeUs;
	public int pid;
	public AbstractList<byte[]> packets;
	public int pesLength;
	public int payloadSize;
}
