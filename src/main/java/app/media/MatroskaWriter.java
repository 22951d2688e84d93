/*
 * Writes a WebM-style Matroska byte stream from two track descriptions and their frames.
 * buildHeader emits the header, an open segment, the info element and the track entries, and
 * interleave emits the clusters of blocks that follow it. Every element goes through ebmlElement,
 * which prefixes an ID and a VINT size to the concatenated children, so nested calls build the
 * tree bottom-up. An empty byte array passed as a child adds nothing, and that is how optional
 * elements are left out.
 */
package app.media;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

public final class MatroskaWriter {
	public final Track video;
	public final Track audio;
	public final double duration;

	public MatroskaWriter(Track video, Track audio, double duration) {
		this.video = video;
		this.audio = audio;
		this.duration = duration;
	}

	public byte[] buildHeader() {
		// The only accepted pair is VP9 or AV1 video with Opus audio; anything else throws before
		// any bytes are built.
		if (!(Arrays.asList("V_VP9", "V_AV1").contains(video.codec) && audio.codec.equals("A_OPUS")))
			throw new IllegalArgumentException("Failed requirement.");
		// The segment ID is written raw, and the eight bytes after it are a size with every value
		// bit set, which EBML reads as unknown size. The duration is stored as an eight-byte IEEE
		// double of duration times 1000.
		return concat(
				ebmlElement(0x1A45DFA3,
						uintElement(0x4286, 1),
						uintElement(0x42F7, 1),
						uintElement(0x42F2, 4),
						uintElement(0x42F3, 8),
						stringElement(0x4282, "matroska"),
						uintElement(0x4287, 4),
						uintElement(0x4285, 2)),
				minimalBytes(0x18538067),
				new byte[]{1, -1, -1, -1, -1, -1, -1, -1},
				ebmlElement(0x1549A966,
						uintElement(0x2AD7B1, 1_000_000),
						ebmlElement(0x4489, toFixedBytes(8, Double.doubleToLongBits(duration * 1_000))),
						stringElement(0x4D80, "Lift"),
						stringElement(0x5741, "Lift")),
				ebmlElement(0x1654AE6B,
						trackEntry(video, 1),
						trackEntry(audio, 2)));
	}

	/**
	 * The first video frame must exist and be a key frame. Video times are divided by 1000 and
	 * audio times by 48, then rounded, and every audio packet is marked key.
	 */
	public byte[] interleave(ArrayList<Frame2> videoFrames, List<Frame2> audioFrames) {
		if (videoFrames.isEmpty() || !videoFrames.get(0).key) throw new IllegalArgumentException("Failed requirement.");
		var packets = new ArrayList<Frame>(videoFrames.size());
		for (var sample : videoFrames)
			packets.add(new Frame(1, Math.round(sample.time / 1e3), sample.key, sample.data));
		for (var sample : audioFrames)
			packets.add(new Frame(2, Math.round(sample.time / 48.0), true, sample.data));
		var sorted = new ArrayList<>(packets);
		sorted.sort(new KeyComparator(2));
		var out = new ByteArrayOutputStream();
		// The first cluster starts at the timestamp of the first packet after sorting.
		long clusterStart = sorted.get(0).timeUs;
		var clusterBytes = new ByteArrayOutputStream();
		for (var packet : sorted) {
			if (packet.timeUs < 0) throw new IllegalArgumentException("Failed requirement.");
			// A new cluster opens once a packet is more than 30000 ticks past the cluster start.
			// For example, with a start of 0, a packet at 30001 flushes the cluster and starts the
			// next one at 30001.
			if (packet.timeUs - clusterStart > 30_000) {
				flushCluster(clusterBytes, out, clusterStart);
				clusterStart = packet.timeUs;
				clusterBytes = new ByteArrayOutputStream();
			}
			// The offset within a cluster is at most 30000, so it fits in the two-byte field below
			// 32768. The track byte is a one-byte VINT, and the flag byte is 0x80 for key frames.
			long relative = packet.timeUs - clusterStart;
			byte[] block = ebmlElement(0xA3,
					new byte[]{(byte) (0x80 | packet.track)},
					toFixedBytes(2, relative),
					new byte[]{(byte) (packet.keyframe ? 0x80 : 0)},
					packet.data);
			clusterBytes.write(block, 0, block.length);
		}
		flushCluster(clusterBytes, out, clusterStart);
		return out.toByteArray();
	}

	public static void flushCluster(ByteArrayOutputStream bytes, ByteArrayOutputStream out, long start) {
		// An empty buffer writes no cluster, so the final flush after an empty loop adds nothing.
		if (bytes.size() > 0) {
			byte[] cluster = ebmlElement(0x1F43B675, uintElement(0xE7, start), bytes.toByteArray());
			out.write(cluster, 0, cluster.length);
		}
	}

	public static byte[] uintElement(long id, long value) {
		return ebmlElement(id, minimalBytes(value));
	}

	public static byte[] stringElement(long id, String value) {
		return ebmlElement(id, value.getBytes(StandardCharsets.UTF_8));
	}

	public static byte[] trackEntry(Track track, long number) {
		// Track number 1 is treated as video and every other number as audio.
		boolean videoTrack = number == 1;
		var details = videoTrack
				? ebmlElement(0xE0, uintElement(0xB0, track.width), uintElement(0xBA, track.height), track.colors.isEmpty() ? new byte[0] : ebmlElement(0x55B0, track.colors.entrySet().stream().map(entry -> uintElement(entry.getKey().longValue(), entry.getValue().longValue())).toArray(byte[][]::new)))
				: ebmlElement(0xE1, ebmlElement(0xB5, toFixedBytes(8, Double.doubleToLongBits(48_000.0))), uintElement(0x9F, track.channels));
		// The number is written twice, along with a type of 1 or 2. Private data is included only
		// when it is non-empty, and only audio gets the codec delay and the fixed 80,000,000
		// field.
		return ebmlElement(0xAE,
				uintElement(0xD7, number),
				uintElement(0x73C5, number),
				uintElement(0x83, videoTrack ? 1 : 2),
				uintElement(0x9C, 0),
				stringElement(0x86, track.codec),
				track.privateData.length == 0 ? new byte[0] : ebmlElement(0x63A2, track.privateData),
				videoTrack ? new byte[0] : concat(uintElement(0x56AA, track.codecDelay), uintElement(0x56BB, 80_000_000)),
				details);
	}

	// Элемент EBML: идентификатор, размер в формате VINT и данные.
	public static byte[] ebmlElement(long id, byte[]... values) {
		byte[] payload = concat(values);
		long size = payload.length;
		// The size uses the shortest VINT length whose value range, minus the all-ones reserved
		// value, holds it, and the marker bit is OR-ed in. For example, a 5-byte payload gives
		// 0x85, and a 200-byte payload needs two bytes: 0x40C8.
		for (long length = 1; length <= 8; length++) {
			long maximum = 1L << 7 * length;
			if (size < maximum - 1) return concat(minimalBytes(id), toFixedBytes((int) length, size | maximum), payload);
		}
		throw new NoSuchElementException("Collection contains no element matching the predicate.");
	}

	public static byte[] concat(byte[]... parts) {
		var bytes = new ByteArrayOutputStream();
		for (var part : parts) bytes.write(part, 0, part.length);
		return bytes.toByteArray();
	}

	/**
	 * Gives the fewest big-endian bytes that hold the value, with zero giving one 0x00 byte;
	 * negative values are rejected.
	 */
	public static byte[] minimalBytes(long value) {
		if (value < 0) throw new IllegalArgumentException("Failed requirement.");
		for (int length = 1; length <= 8; length++)
			if (length == 8 || value < 1L << (8 * length)) return toFixedBytes(length, value);
		throw new NoSuchElementException("Collection contains no element matching the predicate.");
	}

	/**
	 * Writes the value big-endian and keeps only its lowest length bytes, so toFixedBytes(2,
	 * 0x1234) yields 0x12, 0x34.
	 */
	public static byte[] toFixedBytes(int length, long value) {
		var bytes = new byte[length];
		for (int index = 0; index < length; index++)
			bytes[index] = (byte) (value >>> (8L * (length - index - 1)));
		return bytes;
	}
}
