package app.playback;

import kotlin.jvm.internal.SpreadBuilder;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class Mp4Writer {
    // Unity transformation matrix shared by mvhd and tkhd
    public static final byte[] initSegment;

    static {
        byte[][] matrix = new byte[9][];
        matrix[0] = uintBytes(4, 65536L);
        matrix[1] = uintBytes(4, 0L);
        matrix[2] = uintBytes(4, 0L);
        matrix[3] = uintBytes(4, 0L);
        matrix[4] = uintBytes(4, 65536L);
        matrix[5] = uintBytes(4, 0L);
        matrix[6] = uintBytes(4, 0L);
        matrix[7] = uintBytes(4, 0L);
        matrix[8] = uintBytes(4, 1073741824L);
        initSegment = concat(matrix);
    }

    // Converts microseconds to 48 kHz samples, rounded up to whole 1536-sample frames
    public static long roundToFrameDuration(long timeUs) {
        long sampleRate = 48000;
        return (((timeUs < 0 ? 0L : timeUs) * sampleRate) + 1535999999) / 1536000000 * 1536;
    }

    public static byte[] box(String type, byte[]... payload) {
        SpreadBuilder builder = new SpreadBuilder(3);
        long total = 0L;
        for (byte[] element : payload) {
            total += element.length;
        }
        builder.add(uintBytes(4, 8L + total));
        builder.add(asciiBytes(type));
        builder.addSpread(payload);
        return concat((byte[][]) builder.toArray(new byte[builder.size()][]));
    }

    public static byte[] fullBox(String type, int version, int flags, byte[]... body) {
        SpreadBuilder builder = new SpreadBuilder(2);
        builder.add(uintBytes(4, ((long) version << 24) | ((long) flags)));
        builder.addSpread(body);
        return box(type, (byte[][]) builder.toArray(new byte[builder.size()][]));
    }

    public static final byte[] buildMoof(List<byte[]> frames, int sequenceNumber, long baseDecodeTime, long totalBytes) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(buffer);
        // One trun entry per frame: sample duration, then sample size
        for (byte[] frame : frames) {
            output.writeInt(1536);
            output.writeInt(frame.length);
        }
        byte[][] moofChildren = new byte[2][];
        moofChildren[0] = fullBox("mfhd", 0, 0, new byte[][]{uintBytes(4, (long) sequenceNumber)});
        byte[][] trafChildren = new byte[3][];
        trafChildren[0] = fullBox("tfhd", 0, 131072, new byte[][]{uintBytes(4, 1L)});
        trafChildren[1] = fullBox("tfdt", 1, 0, new byte[][]{uintBytes(8, baseDecodeTime)});
        byte[][] trunBody = new byte[3][];
        trunBody[0] = uintBytes(4, frames.size());
        trunBody[1] = uintBytes(4, totalBytes);
        trunBody[2] = buffer.toByteArray();
        trafChildren[2] = fullBox("trun", 0, 769, trunBody);
        moofChildren[1] = box("traf", trafChildren);
        return box("moof", moofChildren);
    }

    public static byte[] buildInitSegment(long durationMsRaw) {
        long durationMs = durationMsRaw * 1000 / 48000;
        byte[][] mvhdBody = new byte[10][];
        mvhdBody[0] = uintBytes(4, 0L);
        mvhdBody[1] = uintBytes(4, 0L);
        mvhdBody[2] = uintBytes(4, 1000L);
        mvhdBody[3] = uintBytes(4, durationMs);
        mvhdBody[4] = uintBytes(4, 65536L);
        mvhdBody[5] = uintBytes(2, 256L);
        mvhdBody[6] = new byte[10];
        mvhdBody[7] = initSegment;
        mvhdBody[8] = new byte[24];
        mvhdBody[9] = uintBytes(4, 2L);
        byte[] mvhd = fullBox("mvhd", 0, 0, mvhdBody);
        byte[][] tkhdBody = new byte[13][];
        tkhdBody[0] = uintBytes(4, 0L);
        tkhdBody[1] = uintBytes(4, 0L);
        tkhdBody[2] = uintBytes(4, 1L);
        tkhdBody[3] = uintBytes(4, 0L);
        tkhdBody[4] = uintBytes(4, durationMs);
        tkhdBody[5] = new byte[8];
        tkhdBody[6] = uintBytes(2, 0L);
        tkhdBody[7] = uintBytes(2, 0L);
        tkhdBody[8] = uintBytes(2, 256L);
        tkhdBody[9] = uintBytes(2, 0L);
        tkhdBody[10] = initSegment;
        tkhdBody[11] = uintBytes(4, 0L);
        tkhdBody[12] = uintBytes(4, 0L);
        byte[][] trakChildren = new byte[2][];
        trakChildren[0] = fullBox("tkhd", 0, 7, tkhdBody);
        byte[] mdhd = fullBox("mdhd", 1, 0, uintBytes(8, 0L), uintBytes(8, 0L), uintBytes(4, 48000L), uintBytes(8, durationMsRaw), uintBytes(2, 21956), uintBytes(2, 0L));
        byte[] hdlr = fullBox("hdlr", 0, 0, uintBytes(4, 0L), asciiBytes("soun"), new byte[12], asciiBytes("Lift Dolby Server\u0000"));
        byte[] dac3 = box("dac3", new byte[][]{uintBytes(3, 1064512L)});
        byte[] ac3 = box("ac-3", new byte[6], uintBytes(2, 1), new byte[8], uintBytes(2, 6), uintBytes(2, 16), uintBytes(2, 0L), uintBytes(2, 0L), uintBytes(4, 3145728000L), dac3);
        byte[] stbl = box("stbl", fullBox("stsd", 0, 0, uintBytes(4, 1L), ac3), fullBox("stts", 0, 0, new byte[][]{uintBytes(4, 0L)}), fullBox("stsc", 0, 0, new byte[][]{uintBytes(4, 0L)}), fullBox("stsz", 0, 0, uintBytes(4, 0L), uintBytes(4, 0L)), fullBox("stco", 0, 0, new byte[][]{uintBytes(4, 0L)}));
        trakChildren[1] = box("mdia", mdhd, hdlr, box("minf", fullBox("smhd", 0, 0, new byte[][]{new byte[4]}), box("dinf", new byte[][]{fullBox("dref", 0, 0, uintBytes(4, 1L), fullBox("url ", 0, 1))}), stbl));
        byte[][] moovChildren = new byte[3][];
        moovChildren[0] = mvhd;
        moovChildren[1] = box("trak", trakChildren);
        byte[] ftyp = box("ftyp", asciiBytes("iso6"), uintBytes(4, 1L), asciiBytes("iso6mp41"));
        moovChildren[2] = box("mvex", new byte[][]{fullBox("trex", 0, 0, uintBytes(4, 1L), uintBytes(4, 1L), uintBytes(4, 1536L), uintBytes(4, 2560L), uintBytes(4, 0L))});
        byte[][] segment = new byte[2][];
        segment[0] = ftyp;
        segment[1] = box("moov", moovChildren);
        return concat(segment);
    }

    public static byte[] concat(byte[]... parts) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            for (byte[] part : parts) {
                baos.write(part);
            }
            byte[] it = baos.toByteArray();
            return it;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Big-endian encoding of the lowest `bytes` bytes of value
    public static byte[] uintBytes(int bytes, long value) {
        byte[] result = new byte[bytes];
        for (int i = 0; i < bytes; i++) {
            result[i] = (byte) (value >>> ((bytes - i - 1) * 8));
        }
        return result;
    }

    public static byte[] asciiBytes(String value) {
        byte[] bytes = value.getBytes(kotlin.text.Charsets.US_ASCII);
        return bytes;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
