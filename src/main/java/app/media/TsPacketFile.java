/*
 * Reads 188-byte TS packets by index from a file of at most 64 MiB whose length must be a non-zero
 * multiple of 188. Packets are loaded in blocks of 256 into a 48128-byte buffer, and a packet is
 * copied out of the buffer on each get. Each get also checks for thread interruption and checks
 * the packet header bits.
 */
package app.media;

import androidx.core.util.Preconditions;
import java.io.File;
import java.io.UncheckedIOException;
import java.util.AbstractList;
import java.util.Arrays;

public final class TsPacketFile extends AbstractList<byte[]> implements java.io.Closeable {
	public final java.io.RandomAccessFile file;
	public final int packetCount;
	public final byte[] buffer = new byte[48_128];
	public int cachedStart = -1;
	public int cachedCount = 0;

	public TsPacketFile(File source) throws java.io.IOException {
		file = new java.io.RandomAccessFile(source, "r");
		long sourceSize = file.length();
		if (sourceSize <= 0 || sourceSize % 188 != 0 || sourceSize > 64L * 1024 * 1024) {
			file.close();
			throw new java.io.IOException("Неверный размер TS");
		}
		packetCount = (int) (sourceSize / 188);
	}

	@Override
	public byte[] get(int index) {
		if (Thread.currentThread().isInterrupted()) throw new IllegalStateException("Загрузка отменена");
		if (index < 0 || index >= packetCount) throw new IndexOutOfBoundsException();
		try {
			// Пакеты читаются блоками по 256 и кэшируются в буфере.
			if (index < cachedStart || index >= cachedStart + cachedCount) {
				// The block is aligned to a multiple of 256 and cut short at the file end. For
				// example, index 600 loads from 512.
				int start = index / 256 * 256;
				int count = Math.min(256, packetCount - start);
				// The cached count is reset before reading, so a failed read leaves no stale block
				// marked as valid.
				cachedCount = 0;
				file.seek((long) start * 188);
				file.readFully(buffer, 0, count * 188);
				cachedStart = start;
				cachedCount = count;
			}
			var packet = Arrays.copyOfRange(buffer, (index - cachedStart) * 188, (index - cachedStart) * 188 + 188);
			// A packet must start with 0x47, and both the top bit of byte 1 and the top two bits
			// of byte 3 must be zero; otherwise the packet is rejected.
			Preconditions.checkArgument((packet[0] & 0xFF) == 0x47 && (packet[1] & 0x80) == 0 && (packet[3] & 0xC0) == 0, "повреждён/зашифрован TS");
			return packet;
		} catch (java.io.IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public int size() {
		return packetCount;
	}

	@Override
	public void close() throws java.io.IOException {
		file.close();
	}
}
