package app.media;

import app.helpers.ChoiceDialogs;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Minimal fragmented MP4 muxer.
 *
 * Input:
 * - H.264 Annex B video samples with 90 kHz timestamps;
 * - AAC ADTS audio samples.
 *
 * Output:
 * - one init segment: ftyp + moov;
 * - fragments: moof + mdat.
 *
 * <p>Supported input is deliberately narrow: H.264 with unchanged SPS/PPS and
 * AAC-LC ADTS, mono/stereo. Timestamp gaps between fragments are rejected.</p>
 */
public final class Mp4Muxer {
    private static final int VIDEO_TIMESCALE = 90000;
    private static final int VIDEO_TRACK_ID = 1;
    private static final int AUDIO_TRACK_ID = 2;
    private static final int AAC_FRAME_SAMPLES = 1024;
    public static final int[] SAMPLE_RATES = {
            96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
            16000, 12000, 11025, 8000, 7350
    };
    public static final byte[] UNITY_MATRIX = concat(
            u32(0x00010000L), u32(0), u32(0),
            u32(0), u32(0x00010000L), u32(0),
            u32(0), u32(0), u32(0x40000000L));

    public final byte[] sps;
    public final byte[] pps;
    public final byte[] audioConfig;
    public final int sampleRate;
    public final int channels;
    public final int width;
    public final int height;
    public final double timeOffset;
    public final double duration;
    public final long baseTime;
    public int sequenceNumber;
    public long nextVideoTime = -1;
    public long nextAudioTime = -1;

    public Mp4Muxer(byte[] tsBuffer, int width, int height, double duration) {
        // 27 and 15 are the MPEG-TS stream types of H.264 and AAC ADTS
        this(ChoiceDialogs.extractSamples(27, tsBuffer),
                ChoiceDialogs.extractSamples(15, tsBuffer), width, height, duration);
    }

    public Mp4Muxer(List<PesSample> videoSamples, List<PesSample> audioSamples,
                    int width, int height, double givenDuration) {
        require("нет разрешения видео", width > 0 && height > 0 && width <= 4096 && height <= 2160);
        require("неподдерживаемая длительность", givenDuration > 0.0 && givenDuration < 12 * 60 * 60);
        this.width = width;
        this.height = height;
        timeOffset = givenDuration;
        byte[] sps = null;
        byte[] pps = null;
        for (byte[] nal : splitNalUnits(videoSamples.get(0).data)) {
            int type = nal[0] & 0x1f;
            if (type == 7) {
                sps = nal;
            }
            if (type == 8) {
                pps = nal;
            }
        }
        require("нет SPS/PPS в начале видео", sps != null && sps.length >= 4 && pps != null);
        this.sps = sps;
        this.pps = pps;
        int[] firstAdts = parseAdtsHeader(0, audioSamples.get(0).data);
        int samplingIndex = firstAdts[1];
        sampleRate = SAMPLE_RATES[samplingIndex];
        channels = firstAdts[2];
        audioConfig = bytes(
                (firstAdts[0] << 3) | (samplingIndex >> 1),
                ((samplingIndex & 1) << 7) | (channels << 3));
        long videoStart = videoSamples.get(0).dts;
        duration = Math.max(0, wrapDiff(videoSamples.get(0).pts, videoStart)) / (double) VIDEO_TIMESCALE
                + givenDuration;
        long audioDiff = wrapDiff(audioSamples.get(0).pts, videoStart);
        require("несовпадающие часы дорожек", Math.abs(audioDiff) < VIDEO_TIMESCALE);
        baseTime = (videoStart + Math.min(0, audioDiff) + (1L << 33)) % (1L << 33);
    }

    public byte[] buildInitSegment() {
        return concat(
                box("ftyp",
                        "iso6".getBytes(StandardCharsets.US_ASCII), u32(1),
                        "iso6mp41avc1".getBytes(StandardCharsets.US_ASCII)),
                box("moov",
                        fullBox("mvhd", 0, 0,
                                u32(0), u32(0), u32(1000),
                                u32(Math.round(duration * 1000)), u32(0x00010000), u16(0x0100),
                                new byte[10], UNITY_MATRIX, new byte[24], u32(AUDIO_TRACK_ID + 1)),
                        buildTrak(true),
                        buildTrak(false),
                        box("mvex",
                                fullBox("mehd", 0, 0, u32(Math.round(duration * 1000))),
                                fullBox("trex", 0, 0, u32(VIDEO_TRACK_ID), u32(1), u32(0), u32(0), u32(0)),
                                fullBox("trex", 0, 0, u32(AUDIO_TRACK_ID), u32(1), u32(0), u32(0), u32(0)))));
    }

    public byte[] buildTrak(boolean video) {
        int id = video ? VIDEO_TRACK_ID : AUDIO_TRACK_ID;
        int timescale = video ? VIDEO_TIMESCALE : sampleRate;
        byte[] sampleEntry;
        if (video) {
            sampleEntry = box("avc1",
                    new byte[6], u16(1), new byte[16], u16(width), u16(height),
                    u32(0x00480000L), u32(0x00480000L), u32(0), u16(1), new byte[32],
                    u16(0x0018), u16(0xffff),
                    box("avcC",
                            bytes(1, sps[1] & 0xff, sps[2] & 0xff, sps[3] & 0xff, 0xff, 0xe1),
                            u16(sps.length), sps, bytes(1), u16(pps.length), pps));
        } else {
            byte[] audioSpecificConfig = descriptor(5, audioConfig);
            byte[] decoderConfig = descriptor(4, concat(bytes(0x40, 0x15, 0, 0, 0), u32(0), u32(0),
                    audioSpecificConfig));
            byte[] esDescriptor = descriptor(3, concat(u16(2), bytes(0), decoderConfig,
                    descriptor(6, bytes(2))));
            sampleEntry = box("mp4a",
                    new byte[6], u16(1), new byte[8], u16(channels), u16(16), u16(0), u16(0),
                    u32((long) sampleRate << 16), fullBox("esds", 0, 0, esDescriptor));
        }
        return box("trak",
                fullBox("tkhd", 0, 7,
                        u32(0), u32(0), u32(id), u32(0),
                        u32(Math.round(duration * 1000)), new byte[8], u16(0), u16(0),
                        u16(video ? 0 : 0x0100), u16(0), UNITY_MATRIX,
                        u32(video ? width << 16 : 0L),
                        u32(video ? height << 16 : 0L)),
                box("mdia",
                        fullBox("mdhd", 0, 0, u32(0), u32(0), u32(timescale),
                                u32(Math.round((video ? timeOffset : duration) * timescale)), u16(0x55c4), u16(0)),
                        fullBox("hdlr", 0, 0, u32(0), (video ? "vide" : "soun").getBytes(StandardCharsets.US_ASCII),
                                new byte[12], (video ? "Lift Video\u0000" : "Lift Audio\u0000").getBytes(StandardCharsets.US_ASCII)),
                        box("minf",
                                video ? fullBox("vmhd", 0, 1, new byte[8]) : fullBox("smhd", 0, 0, new byte[4]),
                                box("dinf", fullBox("dref", 0, 0, u32(1), fullBox("url ", 0, 1))),
                                box("stbl",
                                        fullBox("stsd", 0, 0, u32(1), sampleEntry),
                                        fullBox("stts", 0, 0, u32(0)),
                                        fullBox("stsc", 0, 0, u32(0)),
                                        fullBox("stsz", 0, 0, u32(0), u32(0)),
                                        fullBox("stco", 0, 0, u32(0))))));
    }

    public byte[] buildFragment(AbstractList<PesSample> videoSamples, AbstractList<PesSample> audioSamples,
                                double segmentDuration, RandomAccessFile fragmentFile, BufferedOutputStream fragmentOut)
            throws IOException {
        ArrayList<PayloadChunk> videoChunks = new ArrayList<>();
        ArrayList<PayloadChunk> audioChunks = new ArrayList<>();
        long videoTime = wrapDiff(videoSamples.get(0).dts, baseTime);
        long videoEndTime = videoTime + Math.round(segmentDuration * VIDEO_TIMESCALE);
        for (int i = 0; i < videoSamples.size(); i++) {
            PesSample pes = videoSamples.get(i);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            boolean keyFrame = false;
            boolean hasPicture = false;
            for (byte[] nal : splitNalUnits(pes.data)) {
                int type = nal[0] & 0x1f;
                if (type == 7) {
                    require("SPS изменился", Arrays.equals(nal, sps));
                } else if (type == 8) {
                    require("PPS изменился", Arrays.equals(nal, pps));
                } else if (type != 9) {
                    keyFrame |= type == 5;
                    hasPicture |= type == 1 || type == 5;
                    byte[] lengthPrefixed = concat(u32(nal.length), nal);
                    data.write(lengthPrefixed, 0, lengthPrefixed.length);
                }
            }
            require("PES без видеокадра", hasPicture);
            long time = wrapDiff(pes.dts, baseTime);
            long pts = wrapDiff(pes.pts, baseTime);
            long nextTime = i + 1 < videoSamples.size() ? wrapDiff(videoSamples.get(i + 1).dts, baseTime) : videoEndTime;
            require("неподдерживаемые временные метки видео",
                    time >= 0 && nextTime > time && nextTime - time < VIDEO_TIMESCALE
                            && pts - time >= Integer.MIN_VALUE && pts - time <= Integer.MAX_VALUE);
            PayloadChunk chunk = new PayloadChunk(data.toByteArray(), time, pts, nextTime - time, keyFrame);
            if (fragmentFile != null) {
                fragmentFile.write(chunk.data);
                chunk.data = new byte[0];
            }
            videoChunks.add(chunk);
        }
        require("сегмент не начинается с ключевого кадра", videoChunks.get(0).keyFrame);
        for (PesSample pes : audioSamples) {
            long baseAudioTime = Math.round(wrapDiff(pes.pts, baseTime) * (double) sampleRate / VIDEO_TIMESCALE);
            int offset = 0;
            int frameIndex = 0;
            while (offset < pes.data.length) {
                int[] adtsHeader = parseAdtsHeader(offset, pes.data);
                require("формат AAC изменился",
                        SAMPLE_RATES[adtsHeader[1]] == sampleRate && adtsHeader[2] == channels);
                long time = baseAudioTime + (long) frameIndex * AAC_FRAME_SAMPLES;
                PayloadChunk chunk = new PayloadChunk(
                        Arrays.copyOfRange(pes.data, offset + adtsHeader[4], offset + adtsHeader[3]),
                        time, time, AAC_FRAME_SAMPLES, true);
                if (fragmentFile != null) {
                    fragmentFile.write(chunk.data);
                    chunk.data = new byte[0];
                }
                audioChunks.add(chunk);
                offset += adtsHeader[3];
                frameIndex++;
            }
        }
        require("пустой звук", !audioChunks.isEmpty() && audioChunks.get(0).dts >= 0);
        // Each fragment must continue where the previous one ended, within 2 ticks.
        require("разрыв видеодорожки на фрагменте " + (sequenceNumber + 1)
                        + ": " + (videoChunks.get(0).dts - nextVideoTime) / (VIDEO_TIMESCALE / 1000.0) + " мс",
                nextVideoTime < 0 || Math.abs(videoChunks.get(0).dts - nextVideoTime) <= 2);
        require("разрыв аудиодорожки на фрагменте " + (sequenceNumber + 1)
                        + ": " + (audioChunks.get(0).dts - nextAudioTime) * 1000.0 / sampleRate + " мс",
                nextAudioTime < 0 || Math.abs(audioChunks.get(0).dts - nextAudioTime) <= 2);
        for (int i = 1; i < audioChunks.size(); i++) {
            require("разрыв AAC", Math.abs(audioChunks.get(i).dts - audioChunks.get(i - 1).dts
                    - AAC_FRAME_SAMPLES) <= 2);
        }
        nextVideoTime = videoEndTime;
        nextAudioTime = audioChunks.get(audioChunks.size() - 1).dts + AAC_FRAME_SAMPLES;
        // The first moof only measures its own size, needed for the data offsets.
        byte[] moof = box("moof",
                fullBox("mfhd", 0, 0, u32(++sequenceNumber)),
                buildTraf(videoChunks, VIDEO_TRACK_ID, 0, true),
                buildTraf(audioChunks, AUDIO_TRACK_ID, 0, false));
        int videoSize = 0;
        for (PayloadChunk chunk : videoChunks) {
            videoSize += chunk.size;
        }
        moof = box("moof",
                fullBox("mfhd", 0, 0, u32(sequenceNumber)),
                buildTraf(videoChunks, VIDEO_TRACK_ID, moof.length + 8, true),
                buildTraf(audioChunks, AUDIO_TRACK_ID, moof.length + 8 + videoSize, false));
        if (fragmentFile != null) {
            fragmentOut.write(moof);
            fragmentOut.write(u32(fragmentFile.length() + 8));
            fragmentOut.write("mdat".getBytes(StandardCharsets.US_ASCII));
            fragmentFile.seek(0);
            byte[] buffer = new byte[32768];
            for (int n; (n = fragmentFile.read(buffer)) >= 0; ) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedIOException("Загрузка отменена");
                }
                fragmentOut.write(buffer, 0, n);
            }
            return new byte[0];
        }
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        for (PayloadChunk chunk : videoChunks) {
            payload.write(chunk.data, 0, chunk.size);
        }
        for (PayloadChunk chunk : audioChunks) {
            payload.write(chunk.data, 0, chunk.size);
        }
        return concat(moof, box("mdat", payload.toByteArray()));
    }

    public static byte[] buildTraf(ArrayList<PayloadChunk> chunks, int trackId, int dataOffset, boolean video) {
        ByteArrayOutputStream trun = new ByteArrayOutputStream();
        for (PayloadChunk chunk : chunks) {
            byte[] entry = video
                    ? concat(u32(chunk.duration), u32(chunk.size), u32(chunk.keyFrame ? 0x02000000L : 0x01010000L),
                    u32(chunk.pts - chunk.dts))
                    : concat(u32(chunk.duration), u32(chunk.size));
            trun.write(entry, 0, entry.length);
        }
        return box("traf",
                fullBox("tfhd", 0, 0x00020020, u32(trackId), u32(0x02000000L)),
                fullBox("tfdt", 1, 0, u32(chunks.get(0).dts >>> 32), u32(chunks.get(0).dts)),
                fullBox("trun", video ? 1 : 0, video ? 0x00000f01 : 0x00000301, u32(chunks.size()),
                        u32(dataOffset), trun.toByteArray()));
    }

    public static ArrayList<byte[]> splitNalUnits(byte[] payload) {
        ArrayList<byte[]> result = new ArrayList<>();
        int start = -1;
        for (int i = 0; i + 3 <= payload.length; i++) {
            int length = 0;
            if (payload[i] == 0 && payload[i + 1] == 0 && payload[i + 2] == 1) {
                length = 3;
            } else if (i + 4 <= payload.length && payload[i] == 0 && payload[i + 1] == 0
                    && payload[i + 2] == 0 && payload[i + 3] == 1) {
                length = 4;
            }
            if (length > 0) {
                if (start >= 0 && i > start) {
                    result.add(Arrays.copyOfRange(payload, start, i));
                }
                start = i + length;
                i += length - 1;
            }
        }
        if (start >= 0 && start < payload.length) {
            result.add(Arrays.copyOfRange(payload, start, payload.length));
        }
        require("нет Annex B NAL", !result.isEmpty());
        return result;
    }

    public static int[] parseAdtsHeader(int offset, byte[] payload) {
        require("ожидался AAC ADTS", offset + 7 <= payload.length
                && (payload[offset] & 0xff) == 0xff && (payload[offset + 1] & 0xf6) == 0xf0);
        int objectType = ((payload[offset + 2] & 0xff) >> 6) + 1;
        int samplingIndex = ((payload[offset + 2] & 0xff) >> 2) & 0x0f;
        int channelConfig = ((payload[offset + 2] & 0x01) << 2) | ((payload[offset + 3] & 0xff) >> 6);
        int frameLength = ((payload[offset + 3] & 0x03) << 11)
                | ((payload[offset + 4] & 0xff) << 3)
                | ((payload[offset + 5] & 0xff) >> 5);
        int headerLength = (payload[offset + 1] & 0x01) == 0 ? 9 : 7;
        require("поддерживается только AAC-LC mono/stereo", objectType == 2
                && samplingIndex < SAMPLE_RATES.length && channelConfig >= 1 && channelConfig <= 2
                && (payload[offset + 6] & 0x03) == 0);
        require("обрезанный кадр AAC", frameLength > headerLength && offset + frameLength <= payload.length);
        return new int[]{objectType, samplingIndex, channelConfig, frameLength, headerLength};
    }

    public static byte[] descriptor(int tag, byte[] payload) {
        require("слишком большой дескриптор", payload.length < 128);
        return concat(bytes(tag, payload.length), payload);
    }

    public static byte[] box(String type, byte[]... content) {
        byte[] body = concat(content);
        return concat(u32(body.length + 8L), type.getBytes(StandardCharsets.US_ASCII), body);
    }

    public static byte[] fullBox(String type, int version, int flags, byte[]... content) {
        return box(type, concat(bytes(version, flags >>> 16, flags >>> 8, flags), concat(content)));
    }

    public static byte[] u16(int value) {
        return bytes(value >>> 8, value);
    }

    public static byte[] u32(long value) {
        return bytes((int) (value >>> 24), (int) (value >>> 16), (int) (value >>> 8), (int) value);
    }

    public static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    public static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /** Difference of two 33-bit timestamps, wrapped into a signed range. */
    public static long wrapDiff(long time, long base) {
        long diff = (time - base + (1L << 33)) % (1L << 33);
        return diff > (1L << 32) ? diff - (1L << 33) : diff;
    }

    public static void require(String reason, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException("MP4: " + reason);
        }
    }
}
