package app.media;

import kotlin.jvm.internal.SpreadBuilder;
import app.task.HashUtils;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import kotlin.collections.CollectionsKt;
import kotlin.math.MathKt;
import kotlin.text.Charsets;

public final class FlagUpdater {
    public final Track video;
    public final Track audio;
    public final double durationSeconds;
    public final byte[] matrix;
    public final long durationMs;
    public final byte[] codecPrivate;
    public final int preSkip;

    public FlagUpdater(Track video, Track audio, double durationSeconds) {
        this.video = video;
        this.audio = audio;
        this.durationSeconds = durationSeconds;
        this.matrix = concat(new byte[][] {
                toBigEndianBytes(4, 65536L),
                toBigEndianBytes(4, 0L),
                toBigEndianBytes(4, 0L),
                toBigEndianBytes(4, 0L),
                toBigEndianBytes(4, 65536L),
                toBigEndianBytes(4, 0L),
                toBigEndianBytes(4, 0L),
                toBigEndianBytes(4, 0L),
                toBigEndianBytes(4, 1073741824L)
        });
        this.durationMs = MathKt.roundToLong(durationSeconds * 1000);
        this.codecPrivate = audio.privateData;
        if (!(CollectionsKt.listOf(new String[] { "V_VP9", "V_AV1" }).contains(video.codec) && audio.codec.equals("A_OPUS"))) {
            throw new IllegalArgumentException("DASH: нужны VP9/AV1 и Opus");
        }
        int width = video.width;
        if (!((1 <= width && width < 8193) && (1 <= video.height && video.height < 4321))) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (!(durationSeconds > 0.0d && durationSeconds < 43200.0d)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (this.codecPrivate.length != 19 || !new String(this.codecPrivate, 0, 8, Charsets.UTF_8).equals("OpusHead")) {
            throw new IllegalArgumentException("Opus: поддерживаются mono/stereo, mapping family 0");
        }
        if (this.codecPrivate[8] != 1 || this.codecPrivate[18] != 0) {
            throw new IllegalArgumentException("Opus: поддерживаются mono/stereo, mapping family 0");
        }
        int channels = audio.channels;
        if (!(1 <= channels && channels < 3)) {
            throw new IllegalArgumentException("Opus: поддерживаются mono/stereo, mapping family 0");
        }
        if (this.codecPrivate[9] != channels) {
            throw new IllegalArgumentException("Opus: поддерживаются mono/stereo, mapping family 0");
        }
        this.preSkip = (this.codecPrivate[11] & 255) << 8 | (this.codecPrivate[10] & 255);
        if (Math.abs((audio.codecDelay / 1000.0d) - (((this.preSkip * 1e6d) / 48000))) >= 1000.0d) {
            throw new IllegalArgumentException("Opus: CodecDelay не совпадает с pre-skip");
        }
    }

    public final byte[] initSegment() {
        return concat(
                box("ftyp", utf8Bytes("iso6"), toBigEndianBytes(4, 1L), utf8Bytes("iso6mp41")),
                box("moov",
                        fullBox("mvhd", 0, 0,
                                toBigEndianBytes(4, 0L),
                                toBigEndianBytes(4, 0L),
                                toBigEndianBytes(4, 1000L),
                                toBigEndianBytes(4, this.durationMs),
                                toBigEndianBytes(4, 65536L),
                                toBigEndianBytes(2, 256),
                                new byte[10],
                                this.matrix,
                                new byte[24],
                                toBigEndianBytes(4, 3L)
                        ),
                        trackBox(true),
                        trackBox(false),
                        box("mvex",
                                fullBox("mehd", 0, 0, toBigEndianBytes(4, this.durationMs)),
                                fullBox("trex", 0, 0,
                                        toBigEndianBytes(4, 1L),
                                        toBigEndianBytes(4, 1L),
                                        toBigEndianBytes(4, 0L),
                                        toBigEndianBytes(4, 0L),
                                        toBigEndianBytes(4, 0L)
                                ),
                                fullBox("trex", 0, 0,
                                        toBigEndianBytes(4, 2L),
                                        toBigEndianBytes(4, 1L),
                                        toBigEndianBytes(4, 0L),
                                        toBigEndianBytes(4, 0L),
                                        toBigEndianBytes(4, 0L)
                                ))));
    }

    public static byte[] buildSegment(ArrayList videoFrames, List audioFrames, int sequenceNumber) throws IOException {
        Frame2 frame2 = (Frame2) CollectionsKt.firstOrNull(videoFrames);
        if (!(frame2 != null && frame2.key)) {
            throw new IllegalArgumentException("DASH: сегмент не начинается с ключевого кадра");
        }
        byte[] mfhdBox = fullBox("mfhd", 0, 0, toBigEndianBytes(4, sequenceNumber));
        Iterator it = videoFrames.iterator();
        long videoDataLength = 0;
        while (it.hasNext()) {
            videoDataLength += ((Frame2) it.next()).data.length;
        }
        byte[] empty = new byte[0];
        // First pass only measures the moof size so the data offsets can point past it into mdat.
        byte[] sizingMoof = box("moof", mfhdBox, trafBox(1L, 0L, videoFrames), audioFrames.isEmpty() ? empty : trafBox(2L, 0L, audioFrames));
        long dataOffset = (long) sizingMoof.length + 8;
        byte[] moofBox = box("moof", mfhdBox, trafBox(1L, dataOffset, videoFrames), audioFrames.isEmpty() ? empty : trafBox(2L, dataOffset + videoDataLength, audioFrames));
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Iterator it2 = videoFrames.iterator();
        while (it2.hasNext()) {
            byte[] data = ((Frame2) it2.next()).data;
            byteArrayOutputStream.write(data, 0, data.length);
        }
        Iterator it3 = audioFrames.iterator();
        while (it3.hasNext()) {
            byte[] data = ((Frame2) it3.next()).data;
            byteArrayOutputStream.write(data, 0, data.length);
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return concat(moofBox, box("mdat", byteArray));
    }

    public final byte[] trackBox(boolean video) {
        long trackId = video ? 1L : 2L;
        long timescale = video ? 1000000L : 48000L;
        byte[] creationTime = toBigEndianBytes(4, 0);
        byte[] modificationTime = toBigEndianBytes(4, 0);
        byte[] trackIdBytes = toBigEndianBytes(4, trackId);
        byte[] reservedBytes = toBigEndianBytes(4, 0);
        byte[] durationBytes = toBigEndianBytes(4, this.durationMs);
        byte[] empty8Bytes = new byte[8];
        byte[] layerBytes = toBigEndianBytes(2, 0);
        byte[] altGroupBytes = toBigEndianBytes(2, 0);
        byte[] volumeBytes = toBigEndianBytes(2, video ? 0 : 256);
        byte[] reserved2Bytes = toBigEndianBytes(2, 0);
        byte[] widthBytes = toBigEndianBytes(4, video ? (long) this.video.width << 16 : 0L);
        byte[] heightBytes = toBigEndianBytes(4, video ? (long) this.video.height << 16 : 0L);
    
        byte[] tkhdBox = fullBox("tkhd", 0, 7,
                creationTime,
                modificationTime,
                trackIdBytes,
                reservedBytes,
                durationBytes,
                empty8Bytes,
                layerBytes,
                altGroupBytes,
                volumeBytes,
                reserved2Bytes,
                this.matrix,
                widthBytes,
                heightBytes
        );
    
        int skip = this.preSkip;
        byte[] edtsBox = !video ? box("edts", fullBox("elst", 1, 0,
                toBigEndianBytes(4, 1),
                toBigEndianBytes(8, this.durationMs),
                toBigEndianBytes(8, skip),
                toBigEndianBytes(2, 1),
                toBigEndianBytes(2, 0)
        )) : new byte[0];
    
        byte[] mdhdBox = fullBox("mdhd", 1, 0,
                toBigEndianBytes(8, 0),
                toBigEndianBytes(8, 0),
                toBigEndianBytes(4, timescale),
                toBigEndianBytes(8, MathKt.roundToLong(this.durationSeconds * timescale) + (video ? 0 : skip)),
                toBigEndianBytes(2, 21956),
                toBigEndianBytes(2, 0)
        );
    
        byte[] hdlrBox = fullBox("hdlr", 0, 0,
                toBigEndianBytes(4, 0),
                utf8Bytes(video ? "vide" : "soun"),
                new byte[12],
                utf8Bytes("Lift\u0000")
        );
    
        byte[] entryCount = toBigEndianBytes(4, 1);
    
        byte[] sampleEntry;
    
        if (video) {
            String str = this.video.codec;
            if (str.equals("V_AV1")) {
                byte[] av1Config = this.video.privateData;
                if (av1Config.length < 4 || (av1Config[0] & 0xFF) != 129) {
                    throw new IllegalArgumentException("AV1: отсутствует av1C в WebM");
                }
                byte[] av1cBox = box("av1C", av1Config);
                byte[] empty6 = new byte[6];
                byte[] refIndex = toBigEndianBytes(2, 1);
                byte[] empty16 = new byte[16];
                byte[] width = toBigEndianBytes(2, this.video.width);
                byte[] height = toBigEndianBytes(2, this.video.height);
                byte[] hRes = toBigEndianBytes(4, 4718592L);
                byte[] vRes = toBigEndianBytes(4, 4718592L);
                byte[] zero = toBigEndianBytes(4, 0);
                byte[] one = toBigEndianBytes(2, 1);
                byte[] empty32 = new byte[32];
                byte[] depth24 = toBigEndianBytes(2, 24);
                byte[] minusOne = toBigEndianBytes(2, 65535);
                sampleEntry = box(
                    "av01",
                    empty6,
                    refIndex,
                    empty16,
                    width,
                    height,
                    hRes,
                    vRes,
                    zero,
                    one,
                    empty32,
                    depth24,
                    minusOne,
                    av1cBox
                );
            } else {
                // CodecPrivate holds (id, length, value) entries; single-byte values are kept by id.
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                int offset = 0;
                while (offset < this.video.privateData.length) {
                    int valueStart = offset + 2;
                    if (valueStart > this.video.privateData.length) throw new IllegalArgumentException("Failed requirement.");
                    int id = this.video.privateData[offset] & 0xFF;
                    int length = this.video.privateData[offset + 1] & 0xFF;
                    offset = valueStart + length;
                    if (offset > this.video.privateData.length) throw new IllegalArgumentException("Failed requirement.");
                    if (length == 1) linkedHashMap.put(id, this.video.privateData[valueStart] & 0xFF);
                }
    
                Integer profileObj = (Integer)linkedHashMap.get(1);
                if (profileObj == null) throw new IllegalStateException("VP9: нет профиля в CodecPrivate");
                int profile = profileObj;
    
                Integer bitDepthObj = (Integer)linkedHashMap.get(3);
                if (bitDepthObj == null) throw new IllegalStateException("VP9: нет bit depth");
                int bitDepth = bitDepthObj;
    
                Integer chromaObj = (Integer)linkedHashMap.get(4);
                if (chromaObj == null) throw new IllegalStateException("VP9: нет chroma subsampling в CodecPrivate");
                int chromaSubsampling = chromaObj;
     
                if (!CollectionsKt.listOf(new Integer[]{0, 2}).contains(profileObj)) {
                    throw new IllegalArgumentException(HashUtils.appendNumber("VP9: неподдерживаемый профиль ", profile));
                }
    
                if ((profile == 0 && bitDepth != 8) || (profile == 2 && !CollectionsKt.listOf(new Integer[]{10, 12}).contains(bitDepthObj))) {
                    throw new IllegalArgumentException(HashUtils.joinNumbers(bitDepth, profile, "VP9: bit depth ", " не соответствует профилю "));
                }
    
                if (!(0 <= chromaSubsampling && chromaSubsampling < 2)) {
                    throw new IllegalArgumentException(HashUtils.surroundNumber(chromaSubsampling, "VP9: неподдерживаемая субдискретизация chroma=", " (требуется 4:2:0)"));
                }
    
                Map map = this.video.colors;
                Long primariesValue = (Long) map.get(21947L);
                int primaries = (int) (primariesValue != null ? primariesValue.longValue() : 2L);
                Long transferValue = (Long) map.get(21946L);
                int transfer = (int) (transferValue != null ? transferValue.longValue() : 2L);
                Long matrixValue = (Long) map.get(21937L);
                int matrix = (int) (matrixValue != null ? matrixValue.longValue() : 2L);
                Long rangeValue = (Long) map.get(21945L);
                boolean videoFullRangeFlag = rangeValue != null && rangeValue.longValue() == 2L;
                int flags = (bitDepth << 4) | (chromaSubsampling << 1) | (videoFullRangeFlag ? 1 : 0);
    
                Integer level = (Integer)linkedHashMap.get(2);
                byte[] vpcCData = intsToBytes(
                    profile,
                    level != null ? level.intValue() : 0,
                    flags,
                    primaries,
                    transfer,
                    matrix
                );
    
                // append two zero bytes
                byte[] zeros = toBigEndianBytes(2, 0);
                vpcCData = concat(vpcCData, zeros);
    
                byte[] vpcCBox = fullBox("vpcC", 1, 0, vpcCData);
                byte[] empty6 = new byte[6];
                byte[] refIndex = toBigEndianBytes(2, 1);
                byte[] empty16 = new byte[16];
                byte[] width = toBigEndianBytes(2, this.video.width);
                byte[] height = toBigEndianBytes(2, this.video.height);
                byte[] hRes = toBigEndianBytes(4, 4718592L);
                byte[] vRes = toBigEndianBytes(4, 4718592L);
                byte[] zero = toBigEndianBytes(4, 0);
                byte[] one = toBigEndianBytes(2, 1);
                byte[] empty32 = new byte[32];
                byte[] depth24 = toBigEndianBytes(2, 24);
                byte[] minusOne = toBigEndianBytes(2, 65535);
                sampleEntry = box(
                    "vp09",
                    empty6,
                    refIndex,
                    empty16,
                    width,
                    height,
                    hRes,
                    vRes,
                    zero,
                    one,
                    empty32,
                    depth24,
                    minusOne,
                    vpcCBox
                );
            }
        } else {
            byte[] dOpsData = concat(
                intsToBytes(0, this.audio.channels),
                toBigEndianBytes(2, this.preSkip),
                toBigEndianBytes(4, 48000L),
                intsToBytes(this.codecPrivate[17] & 0xFF, this.codecPrivate[16] & 0xFF),
                intsToBytes(0)
            );
            byte[] dOpsBox = box("dOps", dOpsData);
            byte[] empty6 = new byte[6];
            byte[] refIndex = toBigEndianBytes(2, 1);
            byte[] empty8 = new byte[8];
            byte[] channels = toBigEndianBytes(2, this.audio.channels);
            byte[] sampleSize16 = toBigEndianBytes(2, 16);
            byte[] preDefined = toBigEndianBytes(2, 0);
            byte[] reserved = toBigEndianBytes(2, 0);
            byte[] sampleRate16 = toBigEndianBytes(4, 3145728000L);
            sampleEntry = box(
                "Opus",
                empty6,
                refIndex,
                empty8,
                channels,
                sampleSize16,
                preDefined,
                reserved,
                sampleRate16,
                dOpsBox
            );
        }
    
        byte[] sampleDescBytes = fullBox("stsd", 0, 0, entryCount, sampleEntry);

        byte[] stblBox = box("stbl",
                sampleDescBytes,
                fullBox("stts", 0, 0, toBigEndianBytes(4, 0)),
                fullBox("stsc", 0, 0, toBigEndianBytes(4, 0)),
                fullBox("stsz", 0, 0, toBigEndianBytes(4, 0), toBigEndianBytes(4, 0)),
                fullBox("stco", 0, 0, toBigEndianBytes(4, 0))
        );
    
        return box(
             "trak",
             tkhdBox,
             edtsBox,
             box("mdia",
                mdhdBox,
                hdlrBox,
                box("minf",
                    video ? fullBox("vmhd", 0, 1, toBigEndianBytes(8, 0)) : fullBox("smhd", 0, 0, toBigEndianBytes(4, 0)),
                    box("dinf", fullBox("dref", 0, 0, toBigEndianBytes(4, 1), fullBox("url ", 0, 1))),
                    stblBox
                )
            )
        );
    }

    // Box layout: 32-bit size, four-character type, then the payload.
    public static byte[] box(String type, byte[]... children) {
        long childrenLength = 0;
        for (byte[] child : children) {
            childrenLength += child.length;
        }
        long j = childrenLength + 8;
        if (!(j <= 2147483647L)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        SpreadBuilder bytes = new SpreadBuilder(3);
        bytes.add(toBigEndianBytes(4, j));
        bytes.add(utf8Bytes(type));
        bytes.addSpread(children);
        return concat((byte[][]) bytes.toArray(new byte[bytes.size()][]));
    }

    // Full box: a version byte and 24-bit flags precede the payload.
    public static byte[] fullBox(String type, int version, int flags, byte[]... children) {
        SpreadBuilder payload = new SpreadBuilder(2);
        payload.add(intsToBytes(
                version,
                (flags >>> 16) & 0xFF,
                (flags >>> 8) & 0xFF,
                flags & 0xFF
        ));
        payload.addSpread(children);
        return box(type, (byte[][]) payload.toArray(new byte[payload.size()][]));
    }

    public static byte[] trafBox(long trackId, long dataOffset, List frames) throws IOException {
        if (!(!frames.isEmpty())) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        ByteArrayOutputStream trunBody = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(trunBody);
        Iterator it = frames.iterator();
        while (it.hasNext()) {
            Frame2 frame2 = (Frame2) it.next();
            boolean nonNegativeTime = frame2.time >= 0;
            long duration = frame2.duration;
            if (!(nonNegativeTime && 1 <= duration && duration < 10000001 && frame2.data.length != 0)) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            dataOutputStream.writeInt((int) frame2.duration);
            dataOutputStream.writeInt(frame2.data.length);
            dataOutputStream.writeInt(frame2.key ? 33554432 : android.R.attr.theme);
        }
        return box("traf", fullBox("tfhd", 0, 131072, toBigEndianBytes(4, trackId)), fullBox("tfdt", 1, 0, toBigEndianBytes(8, ((Frame2) CollectionsKt.first(frames)).time)), fullBox("trun", 0, 1793, toBigEndianBytes(4, frames.size()), toBigEndianBytes(4, dataOffset), trunBody.toByteArray()));
    }

    public static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            byteArrayOutputStream.write(part, 0, part.length);
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return byteArray;
    }

    public static byte[] toBigEndianBytes(int size, long value) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[(size - i) - 1] = (byte) ((value >>> (i * 8)) & 255);
        }
        return bytes;
    }

    public static byte[] utf8Bytes(String str) {
        byte[] bytes = str.getBytes(Charsets.UTF_8);
        return bytes;
    }

    public static byte[] intsToBytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) (values[i] & 255);
        }
        return bytes;
    }
}
