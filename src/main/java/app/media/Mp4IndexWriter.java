/*
 * Builds one seekable media file from an initialization segment followed by media chunks, then
 * writes an index for it in place. The constructor truncates the target file. The first writeChunk
 * call stores the header and reserves a fixed-size gap. Later writeChunk or appendFile calls
 * record index data from each chunk before copying its bytes, and finishIndex fills the gap and
 * appends the remaining index data. With the fragmented flag set, input is parsed as EBML
 * (Matroska) and gets Cues, a SeekHead and a rewritten Segment size; otherwise it is parsed as ISO
 * BMFF boxes and gets an mfra box at the end plus a sidx box in the gap. close only closes the
 * file, so finishIndex must run first.
 */
package app.media;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.ranges.IntProgression;
import kotlin.text.Charsets;

public final class Mp4IndexWriter implements Closeable {
    /**
     * Target path; appendFile checks free space in its parent directory, so a path without a
     * parent makes appendFile fail.
     */
    public final File file;
    /**
     * Opened read-write and truncated in the constructor; all writes share its single file
     * pointer, so the chunk positions stored in the index are read from it just before each write.
     */
    public final RandomAccessFile output;
    // true: Matroska output indexed with Cues/SeekHead; false: fragmented MP4 indexed with sidx/mfra
    public final boolean fragmented;
    /**
     * Number of references the MP4 index must hold. The header call requires 1 to 10000; in MP4
     * mode it sizes the reserved sidx gap and must equal the chunk count at finish.
     */
    public final int sampleCount;
    /**
     * Only checked to be positive when the header is written; no other shown code reads it.
     */
    public final double frameRate;
    /**
     * Set only after the header and the reserved gap are written; appendFile and finishIndex
     * refuse to run before that, and writeChunk uses it to tell the header call from media calls.
     */
    public boolean headerWritten;
    /**
     * One Triple per index entry: time, position and size. Matroska entries hold the keyframe
     * time, the cluster position relative to the Segment payload, and size 0. MP4 entries hold the
     * tfdt decode time, the absolute file position of the chunk and its byte length.
     */
    public final ArrayList samples;
    /**
     * Matroska only: file position of the Segment payload, from which Cue and Seek positions are
     * measured; stays 0 in MP4 mode.
     */
    public long baseOffset;
    /**
     * File position right after the header, where the reserved gap starts and where finishIndex
     * seeks to write the SeekHead or sidx.
     */
    public long indexOffset;
    /**
     * Matroska only: position of the Segment's 8-byte size field, just after its 4-byte id.
     */
    public long mdatSizePos;
    /**
     * Maps each tfhd track id to its fragment records in arrival order; insertion order keeps
     * tracks first-seen first, which becomes the order of the tfra boxes.
     */
    public final LinkedHashMap entriesByBaseTime;
    /**
     * Ticks per second written into the sidx box; the 1,000,000 default is replaced by the mdhd
     * timescale when an MP4 header is written.
     */
    public long timescale;
    /**
     * Decode time at the end of the latest MP4 fragment (tfdt time plus the first traf's sample
     * durations). It is overwritten per chunk, so at finish it bounds the duration of the last
     * sidx reference.
     */
    public long baseMediaTime;

    /**
     * Truncating here means the header written by the first writeChunk lands at position 0, so
     * offsets found inside that header are also file positions.
     */
    public Mp4IndexWriter(File file, boolean fragmented, int sampleCount, double frameRate) throws IOException {
        this.file = file;
        this.fragmented = fragmented;
        this.sampleCount = sampleCount;
        this.frameRate = frameRate;
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        out.setLength(0L);
        this.output = out;
        this.timescale = 1000000L;
        this.entriesByBaseTime = new LinkedHashMap();
        this.samples = new ArrayList();
    }

    /**
     * Joins the parts in argument order into a new array; with no parts the result is empty.
     */
    public static byte[] concat(byte[]... parts) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            output.write(part);
        }
        return output.toByteArray();
    }

    /**
     * Writes the low length bytes of value, most significant first, and drops higher bits. For
     * example, length 2 with value 0x4123 gives 0x41 0x23, and length 2 with 0x10000 gives 0x00
     * 0x00.
     */
    public static byte[] toBigEndianBytes(int length, long value) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; ++i) {
            bytes[i] = (byte)(value >>> (length - i - 1) * 8);
        }
        return bytes;
    }

    // EBML element: minimal id bytes, variable-length size, payload
    public static byte[] makeBox(long type, byte[]... parts) throws IOException {
        // The id is written in its minimal byte count and the payload length as an EBML size. For
        // example, id 0xE7 with a 3-byte payload gives E7 83 and then the three bytes, since
        // encodeVarInt(3) is 3 with the one-byte marker 0x80.
        byte[] payload = Mp4IndexWriter.concat(Arrays.copyOf(parts, parts.length));
        byte[] body = concat(Mp4IndexWriter.toMinimalBytes(type), Mp4IndexWriter.encodeVarInt(payload.length), payload);
        Intrinsics.checkNotNullExpressionValue(body, "join(...)");
        return body;
    }

    /**
     * Builds an EBML unsigned-integer element using the smallest byte count whose range holds
     * value; 8 bytes is accepted unconditionally. For example, 300 fails the one-byte test (300 >=
     * 256) and fits two bytes, so the payload is 0x01 0x2C.
     */
    public static byte[] makeSizedBox(long type, long value) throws IOException {
        Iterator iterator = new IntProgression(1, 8, 1).iterator();
        while (iterator.hasNext()) {
            int length = ((IntIterator)iterator).nextInt();
            if (length == 8 || value < 1L << length * 8) {
                return Mp4IndexWriter.makeBox(type, Mp4IndexWriter.toBigEndianBytes(length, value));
            }
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    // ISO BMFF box: 32-bit size, four-character type, payload
    public static byte[] makeStringBox(String type, byte[] parts) throws IOException {
        // The size field counts the 8 header bytes plus the payload, which is right only for a
        // four-byte ASCII type. For example, an mfro box with an 8-byte payload gets size 16.
        byte[][] byteArrayArray = new byte[][]{Mp4IndexWriter.toBigEndianBytes(4, 8L + (long)parts.length), type.getBytes(Charsets.UTF_8), parts};
        Intrinsics.checkNotNullExpressionValue(byteArrayArray[1], "getBytes(...)");
        byte[] byteArray = Mp4IndexWriter.concat(byteArrayArray);
        return byteArray;
    }

    /**
     * Packs each character into the next 8 bits, matching the 4-byte type value that parseBoxes
     * reads; "moov" becomes 0x6D6F6F76.
     */
    public static long fourCcToLong(String value) {
        long result = 0L;
        int i = 0;
        while (i < value.length()) {
            result = result << 8 | (long)value.charAt(i);
            ++i;
        }
        return result;
    }

    /**
     * Splits start..end into consecutive sibling boxes, each with a 32-bit size and a 4-byte type.
     * Each span records the header offset, the payload start eight bytes later, the box end and
     * the type. These all throw: sizes below 8 (which covers the 64-bit form 1 and the to-end form
     * 0), sizes past end, and a tail shorter than a header. An empty range yields an empty list.
     */
    public static ArrayList parseBoxes(byte[] bytes, int start, int end) {
        ArrayList result = new ArrayList();
        int next;
        for (int offset = start; offset < end; offset = next) {
            int remaining = end - offset;
            if (remaining < 8) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            long size = readUnsigned(bytes, offset, 4);
            if (8L > size || size > remaining) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            next = offset + (int) size;
            result.add(new ElementSpan(offset, offset + 8, next, readUnsigned(bytes, offset + 4, 4)));
        }
        return result;
    }

    /**
     * Reads length bytes big-endian as an unsigned value after checking they lie inside the array.
     * Masking with 0xFF stops sign extension; for example, 0x01 0x2C gives 300. Eight bytes with a
     * high first bit yield a negative long.
     */
    public static long readUnsigned(byte[] bytes, int offset, int length) {
        if (offset < 0 || offset + length > bytes.length) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        long result = 0L;
        for (int i = 0; i < length; ++i) {
            result = result << 8 | (long)bytes[offset + i] & 0xFFL;
        }
        return result;
    }

    /**
     * Picks the shortest EBML size of 1 to 8 bytes: length n carries 7n value bits with the marker
     * bit just above them. The all-ones value is skipped because it means unknown size, so 127
     * needs two bytes. Example: 1021 fails n=1 (limit 128) and fits n=2 (limit 16384), giving 1021
     * | 0x4000 = 0x43 0xFD. Values of 2^56 - 1 or more throw NoSuchElementException.
     */
    public static byte[] encodeVarInt(long value) {
        Iterator iterator = new IntProgression(1, 8, 1).iterator();
        while (iterator.hasNext()) {
            int length = ((IntIterator)iterator).nextInt();
            long limit = 1L << length * 7;
            if (value < limit - 1L) {
                return Mp4IndexWriter.toBigEndianBytes(length, value | limit);
            }
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    /**
     * Returns value in the fewest of 1 to 4 big-endian bytes, which is how EBML ids are written
     * with their marker bit included. 0xE7 takes one byte and the Cues id four; values of 2^32 or
     * more throw NoSuchElementException.
     */
    public static byte[] toMinimalBytes(long value) {
        Iterator iterator = new IntProgression(1, 4, 1).iterator();
        while (iterator.hasNext()) {
            int length = ((IntIterator)iterator).nextInt();
            if (value < 1L << length * 8) {
                return Mp4IndexWriter.toBigEndianBytes(length, value);
            }
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    /**
     * Splits start..end into sibling EBML elements, reading each id with its marker kept and each
     * size with its marker removed. The IntRef is a shared cursor that readEncodedInt advances
     * past each field, so after both reads it sits at the payload start.
     */
    public final ArrayList parseEncodedBoxes(byte[] bytes, int start, int end) {
        ArrayList result = new ArrayList();
        IntRef offset = new IntRef();
        offset.element = start;
        while (offset.element < end) {
            int currentOffset = offset.element;
            long id = ((Number) readEncodedInt(offset, end, bytes, this, true).getFirst()).longValue();
            Pair sizeField = readEncodedInt(offset, end, bytes, this, false);
            long size = ((Number) sizeField.getFirst()).longValue();
            // all value bits set means "unknown size": the element runs to the end
            long unknownSize = (1L << ((Number) sizeField.getSecond()).intValue() * 7) - 1L;
            int sizeEnd;
            // An unknown-size element consumes the rest of the range, so no later sibling is
            // listed after it.
            if (size == unknownSize) {
                sizeEnd = end;
            } else {
                int dataStart = offset.element;
                // A known size must fit inside the remaining range, otherwise parsing stops with
                // an exception.
                if (size > end - dataStart) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                sizeEnd = dataStart + (int) size;
            }
            result.add(new ElementSpan(currentOffset, offset.element, sizeEnd, id));
            // Jumps to the element's end, skipping its payload; children are listed by calling
            // this method again on that element's start..end.
            offset.element = sizeEnd;
        }
        return result;
    }

    // Reads an EBML variable-length integer; the length marker bit is kept for ids and masked off for sizes.
    public static final Pair readEncodedInt(IntRef offset, int end, byte[] bytes, Mp4IndexWriter owner, boolean keepMarker) {
        // A zero first byte would need more than 8 bytes and is rejected, as is a read at or past
        // end.
        if (offset.element >= end || bytes[offset.element] == 0) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // numberOfLeadingZeros counts over 32 bits, so a nonzero byte has 24 to 31 leading zeros,
        // and subtracting 23 gives a length of 1 to 8. For example, 0x80 gives 1 and 0x1A gives 4.
        int length = Integer.numberOfLeadingZeros((bytes[offset.element] & 0xFF)) - 23;
        if (length > 8 || offset.element + length > end) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        long raw = readUnsigned(bytes, offset.element, length);
        // Moves the shared cursor past the field so the caller's next read starts after it.
        offset.element += length;
        // Example: size bytes 0x43 0xFD give raw 0x43FD, and the 14-bit mask 0x3FFF leaves 1021.
        // The returned length lets the caller build the all-ones unknown-size value for
        // comparison.
        Long value = (!keepMarker) ? (raw & ((1L << length * 7) - 1L)) : raw;
        return new Pair(value, length);
    }

    // Adds the composition time offset of the first trun sample, if present.
    public static long resolveTrunOffset(long baseOffset, ArrayList boxes, byte[] bytes) {
        for (Object boxObject : boxes) {
            ElementSpan box = (ElementSpan) boxObject;
            if (box.id == Mp4IndexWriter.fourCcToLong("trun")) {
                // box.start is the version byte, followed by the 24-bit flags that say which
                // optional fields are present.
                int offset = box.start;
                int flags = (int)readUnsigned(bytes, offset + 1, 3);
                // Skips version/flags and the sample count, then each optional field present
                // before the first sample's composition offset: data offset (0x1), first-sample
                // flags (0x4), and that sample's duration (0x100), size (0x200) and flags (0x400).
                offset += 8;
                offset = (flags & 1) != 0 ? (offset + 4) : offset;
                offset = (flags & 4) != 0 ? (offset + 4) : offset;
                offset = (flags & 256) != 0 ? (offset + 4) : offset;
                offset = (flags & 512) != 0 ? (offset + 4) : offset;
                offset = (flags & 1024) != 0 ? (offset + 4) : offset;
                // Without flag 0x800 there is no composition offset, and zero is added.
                long dataOffset = (flags & 2048) != 0 ? readUnsigned(bytes, offset, 4) : 0L;
                // In version 1 the offset is signed, so the int cast turns 0xFFFFFC18 into -1000
                // instead of 4294966296.
                if (bytes[box.start] == 1) {
                    dataOffset = (int)dataOffset;
                }
                return baseOffset + dataOffset;
            }
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    /**
     * Returns baseTime plus the durations of all samples in the first trun box, which is the
     * decode time where this fragment ends. Example: baseTime 90000 with three samples of 3000
     * each gives 99000.
     */
    public static long sumSampleDurations(long baseTime, ArrayList boxes, byte[] bytes) {
        for (Object boxObject : boxes) {
            ElementSpan element = (ElementSpan) boxObject;
            if (element.id == Mp4IndexWriter.fourCcToLong("trun")) {
                int offset = element.start;
                int flags = (int)readUnsigned(bytes, offset + 1, 3);
                // Per-sample durations are the values being summed, so a trun without flag 0x100
                // is rejected.
                if ((flags & 256) == 0) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                long sampleCount = readUnsigned(bytes, offset + 4, 4);
                // Caps the loop at one million samples before any entry is read.
                if (sampleCount > 1000000L) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                // Skips version/flags and the sample count, then the optional data offset and
                // first-sample flags. This lands on the first sample entry, whose first field is
                // the duration.
                int fieldOffset = offset + 8;
                if ((flags & 1) != 0) {
                    fieldOffset = offset + 12;
                }
                if ((flags & 4) != 0) {
                    fieldOffset += 4;
                }
                // each present per-sample field adds 4 bytes to a sample entry
                final List entrySizes = CollectionsKt.listOf(Integer.valueOf(256), Integer.valueOf(512), Integer.valueOf(1024), Integer.valueOf(2048));
                // Counts which of the four per-sample fields are present; for flags 0x301 only
                // duration and size count, giving 8-byte entries.
                int flagCount = 0;
                if (!entrySizes.isEmpty()) {
                    Iterator flagIterator = entrySizes.iterator();
                    if (flagIterator.hasNext()) {
                        int flag = ((Number)flagIterator.next()).intValue();
                        if ((flag & flags) != 0 && ++flagCount < 0) {
                            CollectionsKt.throwCountOverflow();
                            throw null;
                        }
                        while (flagIterator.hasNext()) {
                            flag = ((Number)flagIterator.next()).intValue();
                            if ((flag & flags) != 0 && ++flagCount < 0) {
                                CollectionsKt.throwCountOverflow();
                                throw null;
                            }
                        }
                    }
                }

                int entryLength = flagCount * 4;
                long currentTime = baseTime;
                // Each step reads the duration at the start of the current entry and jumps to the
                // next entry.
                for (int i = 0; i < (int)sampleCount; ++i) {
                    currentTime += readUnsigned(bytes, fieldOffset, 4);
                    fieldOffset += entryLength;
                }
                // The entries walked must stay within the trun box, so a sample count larger than
                // the stored entries is rejected.
                if (fieldOffset > element.end) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                return currentTime;
            }
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    /**
     * The first call takes the initialization segment and reserves index space. Each later call
     * takes one media chunk, records index data from it, and appends it. Parsing happens before
     * the write, so a chunk whose structure is rejected is not written to the file.
     */
    public final void writeChunk(byte[] data) {
        try {
            RandomAccessFile output = this.output;
            boolean fragmented = this.fragmented;
            if (!this.headerWritten) {
                int sampleCount = this.sampleCount;
                // Checked only on the header call: 1 to 10000 references and a positive frame
                // rate.
                if (1 > sampleCount || sampleCount >= 10001 || !(this.frameRate > 0.0)) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                // The header is written first, so indexOffset becomes the position right after it,
                // where the reserved gap begins.
                output.write(data);
                this.indexOffset = output.getFilePointer();
                if (fragmented) {
                    // Only top-level elements of the header are listed, and the first with the
                    // Segment id is used; if there is none, NoSuchElementException is thrown.
                    ArrayList boxes = this.parseEncodedBoxes(data, 0, data.length);
                    ElementSpan segmentBox = null;
                    Iterator iterator = boxes.iterator();
                    while (iterator.hasNext()) {
                        ElementSpan it = (ElementSpan) iterator.next();
                        // Matroska Segment
                        if (it.id == 408125543L) {
                            segmentBox = it;
                            break;
                        }
                    }
                    if (segmentBox == null) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                    // The header sits at file position 0, so this payload offset inside data is
                    // also a file position.
                    this.baseOffset = (long)segmentBox.start;
                    // offset + 4 skips the 4-byte Segment id, landing on the size field.
                    this.mdatSizePos = (long)segmentBox.offset + 4L;
                    // The Segment header must be exactly 12 bytes (4-byte id plus 8-byte size) so
                    // finishIndex can overwrite the size in place. The Void written next is 1 id
                    // byte, a 2-byte size of 1021 and 1021 zero bytes: 1024 in all, the space
                    // finishIndex fills.
                    if (segmentBox.start - segmentBox.offset != 12) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }

                    // reserve 1024 bytes as a Void element for the SeekHead written on finish
                    output.write(Mp4IndexWriter.concat(new byte[]{(byte)-20}, Mp4IndexWriter.encodeVarInt(1021L), new byte[1021]));
                } else {
                    // Descends moov, then the first trak, then mdia, then mdhd, taking the first
                    // match at each level; a missing box throws NoSuchElementException. Only the
                    // first trak's timescale is used.
                    ArrayList topLevels = parseBoxes(data, 0, data.length);
                    ElementSpan moovBox = null;
                    for (Object boxObject : topLevels) {
                        ElementSpan nextBox = (ElementSpan) boxObject;
                        if (nextBox.id == Mp4IndexWriter.fourCcToLong("moov")) {
                            moovBox = nextBox;
                            break;
                        }
                    }
                    if (moovBox == null) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }

                    ArrayList moovChildren = parseBoxes(data, moovBox.start, moovBox.end);
                    ElementSpan trakBox = null;
                    for (Object boxObject : moovChildren) {
                        ElementSpan nextBox = (ElementSpan) boxObject;
                        if (nextBox.id == Mp4IndexWriter.fourCcToLong("trak")) {
                            trakBox = nextBox;
                            break;
                        }
                    }
                    if (trakBox == null) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }

                    ArrayList trakChildren = parseBoxes(data, trakBox.start, trakBox.end);
                    ElementSpan mdiaBox = null;
                    for (Object boxObject : trakChildren) {
                        ElementSpan nextBox = (ElementSpan) boxObject;
                        if (nextBox.id == Mp4IndexWriter.fourCcToLong("mdia")) {
                            mdiaBox = nextBox;
                            break;
                        }
                    }
                    if (mdiaBox == null) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }

                    ArrayList mdiaChildren = parseBoxes(data, mdiaBox.start, mdiaBox.end);
                    ElementSpan it = null;
                    for (Object boxObject : mdiaChildren) {
                        ElementSpan nextBox = (ElementSpan) boxObject;
                        if (nextBox.id == Mp4IndexWriter.fourCcToLong("mdhd")) {
                            it = nextBox;
                            break;
                        }
                    }
                    if (it == null) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }

                    int mdhdStart = it.start;
                    // timescale follows the creation/modification times, which are 64-bit in version 1
                    long timescaleOffset = 12L;
                    // Version 1 example: 4 bytes of version/flags plus two 8-byte times put the
                    // timescale at payload offset 20.
                    if (data[it.start] == 1) {
                        timescaleOffset = 20L;
                    }

                    this.timescale = readUnsigned(data, mdhdStart + (int)timescaleOffset, 4);
                    // A zero timescale is rejected; a 4-byte read is never negative.
                    if (this.timescale <= 0L) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }

                    // room for the sidx box written on finish
                    byte[] placeholder = new byte[32 + this.sampleCount * 12];
                    output.write(placeholder);
                }
                // Set only once the header and gap are written; if anything above throws, the next
                // call is still treated as a header call.
                this.headerWritten = true;
            } else {
                // Position where this chunk will start, used to turn offsets inside data into file
                // positions.
                long chunkOffset = output.getFilePointer();
                if (fragmented) {
                    // Only top-level Cluster elements produce entries; other elements are copied
                    // without indexing.
                    ArrayList elements = this.parseEncodedBoxes(data, 0, data.length);
                    ArrayList segments = new ArrayList();
                    for (Object elementObject : elements) {
                        // Matroska Cluster
                        if (((ElementSpan) elementObject).id == 524531317L) {
                            segments.add(elementObject);
                        }
                    }

                    for (Object segmentObject : segments) {
                        ElementSpan segment = (ElementSpan) segmentObject;
                        ArrayList children = this.parseEncodedBoxes(data, segment.start, segment.end);
                        ElementSpan timecodeElement = null;
                        for (Object childObject : children) {
                            // Cluster Timecode
                            if (((ElementSpan) childObject).id == 231L) {
                                timecodeElement = (ElementSpan) childObject;
                                break;
                            }
                        }
                        if (timecodeElement == null) {
                            throw new NoSuchElementException("Collection contains no element matching the predicate.");
                        }

                        int start = timecodeElement.start;
                        int end = timecodeElement.end;
                        // The Timecode payload is read as an unsigned integer of its own length.
                        long timecode = readUnsigned(data, start, end - start);

                        // first SimpleBlock of track 1 with the keyframe flag
                        ElementSpan keyBlock = null;
                        for (Object childObject : children) {
                            ElementSpan child = (ElementSpan) childObject;
                            if (child.id == 163L) {
                                int blockStart = child.start;
                                // Payload byte 0 is the track number as a one-byte EBML integer
                                // (0x81 is track 1), bytes 1-2 hold the relative timecode, and the
                                // top bit of byte 3 is the keyframe flag.
                                if (child.end - blockStart >= 4
                                        && (data[blockStart] & 0xFF) == 129
                                        && (data[blockStart + 3] & 0x80) != 0) {
                                    keyBlock = child;
                                    break;
                                }
                            }
                        }

                        // A Cluster with no track-1 keyframe gets no cue.
                        if (keyBlock != null) {
                            // The relative timecode is a signed 16-bit value, and the short cast
                            // keeps negatives: timecode 5000 with bytes 0xFF 0xEC gives 4980.
                            long relativeTime = (short)((int)readUnsigned(data, keyBlock.start + 1, 2));
                            // The Cluster position is its header's file position minus baseOffset,
                            // so it is measured from the Segment payload as Cues require; the size
                            // slot is left 0.
                            this.samples.add(new Triple(timecode + relativeTime, chunkOffset + (long)segment.offset - this.baseOffset, 0L));
                        }
                    }
                } else {
                    // The chunk must contain a moof box. Each traf inside it yields a tfra record,
                    // and the chunk as a whole yields one sidx reference.
                    ArrayList boxes = parseBoxes(data, 0, data.length);
                    ElementSpan moofBox = null;
                    for (Object boxObject : boxes) {
                        ElementSpan nextBox = (ElementSpan) boxObject;
                        if (nextBox.id == Mp4IndexWriter.fourCcToLong("moof")) {
                            moofBox = nextBox;
                            break;
                        }
                    }
                    if (moofBox == null) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }

                    ArrayList moofChildren = parseBoxes(data, moofBox.start, moofBox.end);
                    ArrayList trafs = new ArrayList();
                    for (Object boxObject : moofChildren) {
                        if (((ElementSpan) boxObject).id == Mp4IndexWriter.fourCcToLong("traf")) {
                            trafs.add(boxObject);
                        }
                    }

                    int trafIndex = 0;
                    for (Object trafObject : trafs) {
                        // trafNumber is the 1-based position of the traf within the moof, stored
                        // later as the tfra traf number.
                        int trafNumber = trafIndex + 1;
                        if (trafIndex < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }

                        ElementSpan traf = (ElementSpan) trafObject;
                        ArrayList trafChildren = parseBoxes(data, traf.start, traf.end);
                        ElementSpan tfhd = null;
                        for (Object childObject : trafChildren) {
                            if (((ElementSpan) childObject).id == Mp4IndexWriter.fourCcToLong("tfhd")) {
                                tfhd = (ElementSpan) childObject;
                                break;
                            }
                        }
                        if (tfhd == null) {
                            throw new NoSuchElementException("Collection contains no element matching the predicate.");
                        }

                        ElementSpan tfdt = null;
                        for (Object childObject : trafChildren) {
                            if (((ElementSpan) childObject).id == Mp4IndexWriter.fourCcToLong("tfdt")) {
                                tfdt = (ElementSpan) childObject;
                                break;
                            }
                        }
                        if (tfdt == null) {
                            throw new NoSuchElementException("Collection contains no element matching the predicate.");
                        }

                        // tfhd and tfdt are full boxes, so their fields start 4 bytes after the
                        // payload start; tfdt's decode time is 64-bit in version 1.
                        long trackId = readUnsigned(data, tfhd.start + 4, 4);
                        long decodeTime = readUnsigned(data, tfdt.start + 4, data[tfdt.start] == 1 ? 8 : 4);
                        LinkedHashMap entries = this.entriesByBaseTime;
                        Long key = trackId;
                        Object trackEntries = entries.get(key);
                        if (trackEntries == null) {
                            trackEntries = new ArrayList();
                            entries.put(key, trackEntries);
                        }
                        ((List) trackEntries).add(new FragmentInfo(resolveTrunOffset(decodeTime, trafChildren, data), trafNumber, chunkOffset + (long) moofBox.offset));
                        trafIndex = trafNumber;
                    }

                    // first throws NoSuchElementException for a moof without any traf.
                    ElementSpan firstTraf = (ElementSpan) CollectionsKt.first(trafs);
                    ArrayList firstTrafChildren = parseBoxes(data, firstTraf.start, firstTraf.end);
                    ElementSpan tfdt = null;
                    for (Object childObject : firstTrafChildren) {
                        if (((ElementSpan) childObject).id == Mp4IndexWriter.fourCcToLong("tfdt")) {
                            tfdt = (ElementSpan) childObject;
                            break;
                        }
                    }
                    if (tfdt == null) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }

                    long decodeTime = readUnsigned(data, tfdt.start + 4, data[tfdt.start] == 1 ? 8 : 4);
                    // Only the first traf sets baseMediaTime and the sidx entry time, so a
                    // multi-track chunk is timed by its first track.
                    this.baseMediaTime = sumSampleDurations(decodeTime, parseBoxes(data, firstTraf.start, firstTraf.end), data);
                    // The sidx reference covers the whole chunk, so its size is data.length.
                    this.samples.add(new Triple(decodeTime, chunkOffset, (long) data.length));
                }

                // Written last, after all parsing of the chunk succeeded.
                output.write(data);
            }
        } catch (Throwable thrown) {
            // Passes every failure on unchanged, including IOException, which this method does not
            // declare.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Fills the reserved gap, appends the rest of the index, then forces the file to storage. It
     * needs the header and at least one index entry, otherwise IllegalArgumentException is thrown;
     * it does not close the file.
     */
    public final void finishIndex() {
        try {
            if (this.headerWritten && !this.samples.isEmpty()) {
                RandomAccessFile output = this.output;
                if (this.fragmented) {
                    // The Cues go at the current end of the file, so this is their position
                    // relative to the Segment payload, which the SeekHead points at.
                    long payloadEnd = output.getFilePointer() - this.baseOffset;
                    ArrayList samples = this.samples;
                    ArrayList cuePoints = new ArrayList(samples.size());
                    int count = samples.size();
                    int i = 0;
                    while (i < count) {
                        byte[][] cuePoint = new byte[2][];
                        byte[][] trackPositions = new byte[2][];
                        Triple sample = (Triple) samples.get(i);
                        i++;
                        // CueTime, CueTrackPositions(CueTrack, CueClusterPosition)
                        byte[] cueTime = Mp4IndexWriter.makeSizedBox(179L, ((Number) sample.getFirst()).longValue());
                        // Every cue names track 1, the only track whose keyframes were indexed.
                        trackPositions[0] = Mp4IndexWriter.makeSizedBox(247L, 1L);
                        trackPositions[1] = Mp4IndexWriter.makeSizedBox(241L, ((Number) sample.getSecond()).longValue());
                        cuePoint[0] = cueTime;
                        cuePoint[1] = Mp4IndexWriter.makeBox(183L, trackPositions);
                        // Each CuePoint wraps the CueTime and the CueTrackPositions elements, in
                        // that order.
                        cuePoints.add(Mp4IndexWriter.makeBox(187L, cuePoint));
                    }
                    byte[][] cues = (byte[][]) cuePoints.toArray(new byte[0][]);
                    // Cues is appended after all clusters.
                    output.write(Mp4IndexWriter.makeBox(475249515L, Arrays.copyOf(cues, cues.length)));

                    // SeekHead with a single Seek entry pointing at the Cues
                    byte[] it = Mp4IndexWriter.makeBox(290298740L,
                            new byte[][]{Mp4IndexWriter.makeBox(19899L,
                                    Mp4IndexWriter.makeBox(21419L, new byte[][]{Mp4IndexWriter.toMinimalBytes(475249515L)}),
                                    Mp4IndexWriter.makeSizedBox(21420L, payloadEnd))});
                    // The SeekHead plus a Void of at least 3 bytes must fit the 1024-byte gap, so
                    // the SeekHead may be at most 1021 bytes.
                    int length = it.length;
                    if (1024 - length < 3) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    // The filler is 1 id byte, a 2-byte size and fillerSize zero bytes, 1024 -
                    // length in all, so SeekHead plus filler exactly cover the gap. For a 20-byte
                    // SeekHead, fillerSize is 1001 and the filler 1004 bytes, making 1024 in
                    // total. The 0x4000 marker makes a 2-byte EBML size.
                    int fillerSize = 1021 - length;
                    byte[] filler = concat(
                            new byte[]{(byte)-20},
                            Mp4IndexWriter.toBigEndianBytes(2, 0x4000L | (long)fillerSize),
                            new byte[fillerSize]);
                    // Overwrites the gap in place, so the positions of everything after it stay
                    // valid.
                    output.seek(this.indexOffset);
                    output.write(it);
                    output.write(filler);
                    output.seek(this.mdatSizePos);
                    // 0x01 in the first byte is the 8-byte EBML size marker, and the size is
                    // everything after the Segment header. For example, a 10,000,000-byte file
                    // with baseOffset 52 gets 9,999,948.
                    output.write(Mp4IndexWriter.toBigEndianBytes(8, 0x100000000000000L | output.length() - this.baseOffset));
                } else {
                    int size = this.samples.size();
                    // The sidx gap was sized from sampleCount, so the chunk count must match it
                    // exactly.
                    if (size != this.sampleCount) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }

                    LinkedHashMap entries = this.entriesByBaseTime;
                    ArrayList mfraBoxes = new ArrayList(entries.size());
                    // One tfra box per track id, in first-seen order.
                    for (Object entryObject : entries.entrySet()) {
                        Map.Entry entry = (Map.Entry) entryObject;
                        long trackId = ((Number) entry.getKey()).longValue();
                        List fragments = (List) entry.getValue();
                        ByteArrayOutputStream tfraEntries = new ByteArrayOutputStream();
                        Iterator fragmentIterator = fragments.iterator();
                        while (fragmentIterator.hasNext()) {
                            // Each entry holds an 8-byte time and an 8-byte moof offset (version
                            // 1), then 1-byte traf, trun and sample numbers, 19 bytes in all. trun
                            // and sample are always 1, so every entry points at a fragment's first
                            // sample.
                            byte[][] fields = new byte[5][];
                            FragmentInfo fragment = (FragmentInfo) fragmentIterator.next();
                            fields[0] = Mp4IndexWriter.toBigEndianBytes(8, fragment.time);
                            fields[1] = Mp4IndexWriter.toBigEndianBytes(8, fragment.offset);
                            fields[2] = Mp4IndexWriter.toBigEndianBytes(1, fragment.trafIndex);
                            fields[3] = Mp4IndexWriter.toBigEndianBytes(1, 1L);
                            fields[4] = Mp4IndexWriter.toBigEndianBytes(1, 1L);
                            tfraEntries.write(Mp4IndexWriter.concat(fields));
                        }

                        // version 1 with 64-bit times, 1-byte traf/trun/sample numbers
                        byte[][] header = new byte[5][];
                        header[0] = Mp4IndexWriter.toBigEndianBytes(4, 16777216L);
                        header[1] = Mp4IndexWriter.toBigEndianBytes(4, trackId);
                        header[2] = Mp4IndexWriter.toBigEndianBytes(4, 0L);
                        // Entry count; a tfra with n entries is 8 + 16 + 19n bytes, so 62 for two.
                        header[3] = Mp4IndexWriter.toBigEndianBytes(4, fragments.size());
                        header[4] = tfraEntries.toByteArray();
                        Intrinsics.checkNotNullExpressionValue(header[4], "toByteArray(...)");
                        byte[] tfraPayload = Mp4IndexWriter.concat(header);
                        Intrinsics.checkNotNullExpressionValue(tfraPayload, "join(...)");
                        mfraBoxes.add(Mp4IndexWriter.makeStringBox("tfra", tfraPayload));
                    }

                    byte[][] tfraBoxes = (byte[][]) mfraBoxes.toArray(new byte[0][]);
                    byte[] tfraBytes = concat(Arrays.copyOf(tfraBoxes, tfraBoxes.length));
                    Intrinsics.checkNotNull(tfraBytes);
                    byte[][] mfroFields = new byte[2][];
                    mfroFields[0] = Mp4IndexWriter.toBigEndianBytes(4, 0L);
                    // mfro carries the size of the whole mfra box. That is 24 (the mfra header
                    // plus the 16-byte mfro) plus the tfra bytes, so one 62-byte tfra gives 86.
                    mfroFields[1] = Mp4IndexWriter.toBigEndianBytes(4, 24L + (long)tfraBytes.length);
                    byte[] mfroPayload = Mp4IndexWriter.concat(mfroFields);
                    Intrinsics.checkNotNullExpressionValue(mfroPayload, "join(...)");
                    byte[] mfro = Mp4IndexWriter.makeStringBox("mfro", mfroPayload);
                    Intrinsics.checkNotNullExpressionValue(mfro, "box(...)");
                    byte[] mfraBytes = concat(tfraBytes, mfro);
                    Intrinsics.checkNotNullExpressionValue(mfraBytes, "join(...)");
                    // mfra is appended at the end of the file, after the last chunk.
                    output.write(Mp4IndexWriter.makeStringBox("mfra", mfraBytes));

                    ByteArrayOutputStream sidxPayload = new ByteArrayOutputStream();
                    Iterator sampleIterator = this.samples.iterator();

                    for (int index = 0; sampleIterator.hasNext(); ++index) {
                        Object sampleObject = sampleIterator.next();
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        Triple sample = (Triple) sampleObject;

                        // Each reference lasts until the next entry's decode time, and the last
                        // one ends at baseMediaTime from the final chunk. Example: times 0 and
                        // 90000 with baseMediaTime 180000 give durations 90000 and 90000.
                        Triple next = (Triple) CollectionsKt.getOrNull(this.samples, index + 1);
                        long endTime = next != null ? ((Number) next.getFirst()).longValue() : this.baseMediaTime;
                        long sampleSize = ((Number) sample.getThird()).longValue();
                        long sampleTime = ((Number) sample.getFirst()).longValue();
                        // The size must fit in 31 bits, so the reference-type bit stays 0 for
                        // media. The duration must be positive and fit in 32 bits.
                        boolean valid = sampleSize < 2147483648L && endTime > sampleTime && endTime - sampleTime <= 4294967295L;
                        if (!valid) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }

                        // referenced size, subsegment duration, starts with SAP type 1
                        sidxPayload.write(Mp4IndexWriter.toBigEndianBytes(4, sampleSize));
                        sidxPayload.write(Mp4IndexWriter.toBigEndianBytes(4, endTime - sampleTime));
                        sidxPayload.write(Mp4IndexWriter.toBigEndianBytes(4, 2415919104L));
                    }

                    byte[][] sidxFields = new byte[8][];
                    // Version 0 with flags 0, then reference id 1 and the mdhd timescale.
                    sidxFields[0] = Mp4IndexWriter.toBigEndianBytes(4, 0L);
                    sidxFields[1] = Mp4IndexWriter.toBigEndianBytes(4, 1L);
                    sidxFields[2] = Mp4IndexWriter.toBigEndianBytes(4, this.timescale);
                    // The earliest presentation time is the first entry's decode time.
                    // first_offset is 0 because the first chunk starts right after the sidx.
                    sidxFields[3] = Mp4IndexWriter.toBigEndianBytes(4, ((Number) ((Triple) CollectionsKt.first(this.samples)).getFirst()).longValue());
                    sidxFields[4] = Mp4IndexWriter.toBigEndianBytes(4, 0L);
                    sidxFields[5] = Mp4IndexWriter.toBigEndianBytes(2, 0L);
                    // A reserved 16-bit zero, then the reference count.
                    sidxFields[6] = Mp4IndexWriter.toBigEndianBytes(2, this.sampleCount);
                    byte[] references = sidxPayload.toByteArray();
                    Intrinsics.checkNotNullExpressionValue(references, "toByteArray(...)");
                    sidxFields[7] = references;
                    byte[] sidxBody = Mp4IndexWriter.concat(sidxFields);
                    Intrinsics.checkNotNullExpressionValue(sidxBody, "join(...)");
                    byte[] sidx = Mp4IndexWriter.makeStringBox("sidx", sidxBody);
                    // The box must exactly fill the gap reserved on the header call, or it would
                    // spill into the first chunk or leave stray bytes.
                    if (sidx.length != 32 + this.sampleCount * 12) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }

                    output.seek(this.indexOffset);
                    output.write(sidx);
                }

                // Forces the written data to the storage device before returning.
                output.getFD().sync();
            } else {
                throw new IllegalArgumentException("Failed requirement.");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Appends another file as one media chunk, streaming its bytes instead of loading them, and
     * records index data the same way writeChunk does. In MP4 mode the file must begin with a
     * single moof box of at most 4 MiB. The whole file then counts as one sidx reference at the
     * current position.
     */
    public final void appendFile(File file) {
        try {
            File parentFile = this.file.getParentFile();
            Intrinsics.checkNotNull(parentFile);
            // Requires room for the file plus a 512 MiB reserve on the target volume; otherwise
            // IllegalArgumentException is thrown with a fixed message.
            if (parentFile.getUsableSpace() < file.length() + 536870912L) {
                throw new IllegalArgumentException("\u041d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u0441\u0432\u043e\u0431\u043e\u0434\u043d\u043e\u0433\u043e \u043c\u0435\u0441\u0442\u0430 (\u0440\u0435\u0437\u0435\u0440\u0432 512 \u041c\u0438\u0411)");
            }
            if (!this.headerWritten) {
                throw new IllegalStateException("Check failed.");
            }
            RandomAccessFile output = this.output;
            // Position where the appended bytes will start.
            long filePointer = output.getFilePointer();
            RandomAccessFile input = new RandomAccessFile(file, "r");
            try {
                ArrayList samples = this.samples;
                if (this.fragmented) {
                    // Elements are read straight from the file through WebmParser; the Cluster,
                    // Timecode and SimpleBlock ids and the keyframe test match writeChunk.
                    ArrayList elements = WebmParser.readElements(input, 0L, input.length());
                    ArrayList clusters = new ArrayList();
                    for (Object elementObject : elements) {
                        if (((Element3) elementObject).id == 524531317L) {
                            clusters.add(elementObject);
                        }
                    }

                    for (Object clusterObject : clusters) {
                        Element3 cluster = (Element3) clusterObject;
                        ArrayList children = WebmParser.readElements(input, cluster.start, cluster.end);
                        Element3 timecodeElement = null;
                        for (Object childObject : children) {
                            if (((Element3) childObject).id == 231L) {
                                timecodeElement = (Element3) childObject;
                                break;
                            }
                        }
                        if (timecodeElement == null) {
                            throw new NoSuchElementException("Collection contains no element matching the predicate.");
                        }

                        long timecode = WebmParser.readUnsignedValue(input, timecodeElement);
                        Element3 keyBlock = null;
                        for (Object childObject : children) {
                            Element3 child = (Element3) childObject;
                            if (child.id == 163L) {
                                long end = child.end;
                                long start = child.start;
                                if (end - start >= 4L) {
                                    // Reads payload byte 0 (track number), skips the 2-byte
                                    // relative timecode, then reads byte 3 for the keyframe bit.
                                    input.seek(start);
                                    int trackByte = input.readUnsignedByte();
                                    input.skipBytes(2);
                                    if (trackByte == 129 && (input.readUnsignedByte() & 0x80) != 0) {
                                        keyBlock = child;
                                        break;
                                    }
                                }
                            }
                        }

                        if (keyBlock != null) {
                            input.seek(keyBlock.start + 1L);
                            // readShort reads big-endian and signed, matching the short cast in
                            // writeChunk.
                            long relativeTime = input.readShort();
                            // The cluster position is measured from the Segment payload, as in
                            // writeChunk.
                            samples.add(new Triple(timecode + relativeTime, filePointer + cluster.offset - this.baseOffset, 0L));
                        }
                    }
                } else {
                    // only the leading moof box is read into memory
                    long boxSize = input.readInt() & 0xffffffffL;
                    // Requires a size from 8 to 4,194,304 bytes that also fits in the file.
                    if (8L > boxSize || boxSize >= 4194305L || boxSize > input.length()) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    input.seek(0L);
                    int length = (int) boxSize;
                    byte[] bytes = new byte[length];
                    input.readFully(bytes);

                    ArrayList boxes = parseBoxes(bytes, 0, length);
                    // The buffer holds exactly the first box, so the list has one element, and
                    // that element must be a moof.
                    ElementSpan moofBox = (ElementSpan) CollectionsKt.single(boxes);
                    if (moofBox.id != Mp4IndexWriter.fourCcToLong("moof")) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }

                    ArrayList moofChildren = parseBoxes(bytes, moofBox.start, moofBox.end);
                    ArrayList trafs = new ArrayList();
                    for (Object boxObject : moofChildren) {
                        if (((ElementSpan) boxObject).id == Mp4IndexWriter.fourCcToLong("traf")) {
                            trafs.add(boxObject);
                        }
                    }

                    int trafIndex = 0;
                    for (Object trafObject : trafs) {
                        int trafNumber = trafIndex + 1;
                        if (trafIndex < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }

                        ElementSpan traf = (ElementSpan) trafObject;
                        ArrayList trafChildren = parseBoxes(bytes, traf.start, traf.end);
                        ElementSpan tfhd = null;
                        for (Object childObject : trafChildren) {
                            if (((ElementSpan) childObject).id == Mp4IndexWriter.fourCcToLong("tfhd")) {
                                tfhd = (ElementSpan) childObject;
                                break;
                            }
                        }
                        if (tfhd == null) {
                            throw new NoSuchElementException("Collection contains no element matching the predicate.");
                        }

                        ElementSpan tfdt = null;
                        for (Object childObject : trafChildren) {
                            if (((ElementSpan) childObject).id == Mp4IndexWriter.fourCcToLong("tfdt")) {
                                tfdt = (ElementSpan) childObject;
                                break;
                            }
                        }
                        if (tfdt == null) {
                            throw new NoSuchElementException("Collection contains no element matching the predicate.");
                        }

                        long trackId = readUnsigned(bytes, tfhd.start + 4, 4);
                        long decodeTime = readUnsigned(bytes, tfdt.start + 4, bytes[tfdt.start] == 1 ? 8 : 4);
                        LinkedHashMap entries = this.entriesByBaseTime;
                        Long key = trackId;
                        Object trackEntries = entries.get(key);
                        if (trackEntries == null) {
                            trackEntries = new ArrayList();
                            entries.put(key, trackEntries);
                        }
                        ((List) trackEntries).add(new FragmentInfo(resolveTrunOffset(decodeTime, trafChildren, bytes), trafNumber, filePointer));
                        trafIndex = trafNumber;
                    }

                    ElementSpan firstTraf = (ElementSpan) CollectionsKt.first(trafs);
                    ArrayList firstTrafChildren = parseBoxes(bytes, firstTraf.start, firstTraf.end);
                    ElementSpan tfdt = null;
                    for (Object childObject : firstTrafChildren) {
                        if (((ElementSpan) childObject).id == Mp4IndexWriter.fourCcToLong("tfdt")) {
                            tfdt = (ElementSpan) childObject;
                            break;
                        }
                    }
                    if (tfdt == null) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }

                    long decodeTime = readUnsigned(bytes, tfdt.start + 4, bytes[tfdt.start] == 1 ? 8 : 4);
                    this.baseMediaTime = sumSampleDurations(decodeTime, firstTrafChildren, bytes);
                    // The whole appended file becomes one sidx reference.
                    samples.add(new Triple(decodeTime, filePointer, input.length()));
                }

                // Rewinds after the parsing reads and copies the whole file in 32 KiB blocks.
                input.seek(0L);
                byte[] buffer = new byte[32768];
                while (true) {
                    // Called once before each block read.
                    WebmParser.checkCancelled();
                    int read = input.read(buffer);
                    if (read < 0) {
                        break;
                    }
                    output.write(buffer, 0, read);
                }
            } catch (Throwable failure) {
                // On failure the input is closed with the failure kept as the primary exception,
                // and the failure is then rethrown.
                try {
                    throw failure;
                } finally {
                    kotlin.io.CloseableKt.closeFinally(input, failure);
                }
            }
            // Closes the input on the success path.
            input.close();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void close() throws IOException {
        // Only closes the file; nothing is indexed here, so finishIndex has to run first.
        this.output.close();
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
