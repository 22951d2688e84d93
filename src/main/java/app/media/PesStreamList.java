/*
 * Presents the PES units of one stream in a TS file as a list, rebuilding each unit from its
 * packets when it is read. The constructor opens the file and collects packet groups through
 * ChoiceDialogs, and it closes the file if that step throws a runtime exception. The caller must
 * close the list to release the file.
 */
package app.media;

import app.helpers.ChoiceDialogs;
import androidx.core.util.Preconditions;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;

public final class PesStreamList extends AbstractList<PesSample> implements java.io.Closeable {
	public final TsPacketFile source;
	public final ArrayList<TrackBuilder> pesPackets;

	public PesStreamList(int streamType, File source) throws java.io.IOException {
		this.source = new TsPacketFile(source);
		try {
			pesPackets = ChoiceDialogs.readSamples(this.source, ChoiceDialogs.findStreamPid(this.source, streamType), streamType == 0x1B ? 0x100 : 0x101);
		} catch (RuntimeException exception) {
			this.source.close();
			throw exception;
		}
	}

	@Override
	public PesSample get(int index) {
		var first = pesPackets.get(index);
		// The 4 MiB cap guards the buffer allocation sized from the recorded payload size.
		Preconditions.checkArgument(first.payloadSize <= 4_194_304, "PES превышает 4 MiB");
		var payload = new ByteArrayOutputStream(first.payloadSize);
		for (var packet : first.packets) {
			int offset = ChoiceDialogs.payloadOffset(packet);
			// A packet whose payload offset is 188 or more carries no payload bytes and is
			// skipped.
			if (offset < 188) payload.write(packet, offset, 188 - offset);
		}
		var bytes = payload.toByteArray();
		// A recorded length of zero means the whole assembled buffer is used.
		int pesLength = first.pesLength == 0 ? bytes.length : first.pesLength;
		Preconditions.checkArgument(pesLength >= 9 && pesLength <= bytes.length, "короткий PES");
		// Byte 8 holds the PES header data length, so the payload starts after it; for example, a
		// value of 5 gives a start at 14.
		int payloadStart = 9 + (bytes[8] & 0xFF);
		Preconditions.checkArgument(payloadStart < pesLength, "пустой PES");
		return new PesSample(first.timeUs, ChoiceDialogs.readTimestamp(9, bytes), Arrays.copyOfRange(bytes, payloadStart, pesLength));
	}

	@Override
	public int size() {
		return pesPackets.size();
	}

	@Override
	public void close() throws java.io.IOException {
		source.close();
	}
}
