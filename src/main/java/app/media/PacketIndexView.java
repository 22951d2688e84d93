/*
 * Exposes a read-only list of the TS packets at the positions stored in indices. Each get reads
 * through to the source file, so nothing is copied up front.
 */
package app.media;

import java.util.AbstractList;
import java.util.ArrayList;

public final class PacketIndexView extends AbstractList<byte[]> {
	public final TsPacketFile source;
	public final ArrayList<Integer> indices = new ArrayList<>();

	public PacketIndexView(TsPacketFile source) {
		this.source = source;
	}

	@Override
	public byte[] get(int index) {
		return source.get(indices.get(index));
	}

	@Override
	public int size() {
		return indices.size();
	}
}
