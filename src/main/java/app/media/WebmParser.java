/*
 * Reads the EBML structure of a WebM file through a RandomAccessFile, turns cluster blocks into
 * Sample2 records, and encodes element IDs and sizes for writing. readClusters uses readElements
 * to split a cluster, readUnsignedValue for its timecode and addSimpleBlock for each block, all
 * built on readVint. Failed checks throw, and readElements checks for thread interruption on every
 * element. runLimited lets at most two callbacks run at once through a shared fair semaphore.
 */
package app.media;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.concurrent.Semaphore;

/**
 * Минимальный EBML/WebM-парсер: чтение элементов, блоков кластера и запись заголовков элементов.
 */
public final class WebmParser {

    // Ограничивает число одновременно выполняемых задач.
    public static final Semaphore loadSemaphore = new Semaphore(2, true);

    /**
     * Turns thread interruption into an InterruptedIOException so cancellation leaves through the
     * IOException path; the interrupt flag is read, not cleared.
     */
    public static void checkCancelled() throws InterruptedIOException {
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedIOException("Загрузка отменена");
        }
    }

    // Читает подряд идущие элементы в диапазоне [offset, limit).
    public static ArrayList<Element3> readElements(RandomAccessFile randomAccessFile, long offset, long limit) throws IOException {
        ArrayList<Element3> elements = new ArrayList<>();
        // Each pass reads one ID and one size at offset and jumps to the payload end, so sibling
        // elements are listed without descending into children.
        while (offset < limit) {
            checkCancelled();
            randomAccessFile.seek(offset);
            long id = readVint(randomAccessFile, true, limit);
            long sizePos = randomAccessFile.getFilePointer();
            long size = readVint(randomAccessFile, false, limit);
            // vintLength is the byte count of the size field, needed to recognise the all-ones
            // value: 127 for a one-byte size, 16383 for two bytes.
            int vintLength = (int)(randomAccessFile.getFilePointer() - sizePos);
            long payloadStart = randomAccessFile.getFilePointer();
            long payloadEnd;
            // Размер из одних единиц означает «неизвестный размер»: элемент тянется до конца диапазона.
            if (size == ((1L << (7 * vintLength)) - 1L)) {
                payloadEnd = limit;
            } else {
                // A declared size that runs past limit is rejected, keeping every child inside its
                // parent's range.
                if (size > limit - payloadStart) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                payloadEnd = payloadStart + size;
            }
            elements.add(new Element3(id, offset, payloadStart, payloadEnd));
            if (elements.size() > 100_000) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            offset = payloadEnd;
        }
        return elements;
    }

    public static void writeVorReadElementBody(BufferedOutputStream bufferedOutputStream, long id, long size) throws IOException {
        // Writes only the element header, the ID bytes followed by the size VINT; no payload is
        // written here.
        bufferedOutputStream.write(encodeId(id));
        bufferedOutputStream.write(encodeSize(size));
    }

    // Выполняет вызов с учётом лимита параллельных операций.
    public static Object runLimited(kotlin.jvm.functions.Function0 callback) throws InterruptedIOException, InterruptedException {
        Semaphore semaphore = loadSemaphore;
        // acquire comes before the try, so release runs only after a permit was really taken; an
        // interrupted waiting thread gets InterruptedException.
        semaphore.acquire();
        try {
            checkCancelled();
            return callback.invoke();
        } finally {
            semaphore.release();
        }
    }

    // Младшие n байт числа в порядке big-endian.
    public static byte[] toBytes(int n, long v) {
        byte[] bytes = new byte[n];
        for (int i = 0; i < n; i++) {
            // Example: n = 2, v = 0x1234 gives {0x12, 0x34}; higher bytes of v are dropped.
            bytes[i] = (byte) (v >>> (8 * (n - i - 1)));
        }
        return bytes;
    }

    public static final void addSimpleBlock(RandomAccessFile randomAccessFile, Track track, ArrayList<Sample2> arrayList, File file, Element3 element, long timeCode, Boolean isKeyFrame) throws IOException {
        randomAccessFile.seek(element.start);
        long end = element.end;
        // The block must start with this track's number as a size-style VINT and leave room for
        // the 2-byte relative timecode, the flags byte and at least one data byte.
        if (WebmParser.readVint(randomAccessFile, false, end) != track.number || randomAccessFile.getFilePointer() + 3 >= end) {
            throw new IllegalArgumentException("WebM: неверный Block");
        }
        // readShort is signed, so a block time may lie up to 32768 ticks before the cluster
        // timecode.
        long sh = (long) randomAccessFile.readShort();
        int byteFlags = randomAccessFile.readUnsignedByte();
        // Flag bits 0x06 select lacing; any lacing is refused, so each block maps to exactly one
        // frame.
        if ((byteFlags & 6) != 0) {
            throw new IllegalArgumentException("WebM: lacing не поддерживается");
        }
        // (cluster timecode + relative time) × timecodeScale / 1000, with overflow throwing
        // ArithmeticException; for example, 2000 + 40 with scale 1,000,000 gives 2,040,000.
        long itMs = Math.multiplyExact(Math.addExact(timeCode, sh), track.timecodeScale) / 1000;
        long fp = randomAccessFile.getFilePointer();
        long max = end - fp;
        // The frame runs from the file pointer to the element end and must be 1 to 33,554,432
        // bytes; negative times are refused.
        if (itMs < 0 || 1 > max || max >= 33_554_433) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Без явного значения ключевой кадр определяется флагом 0x80.
        boolean isKey = isKeyFrame != null ? isKeyFrame : (byteFlags & 128) != 0;
        // Sample2 records the file position and length of the frame; the frame data itself is not
        // read.
        arrayList.add(new Sample2(file, fp, (int)max, itMs, isKey));
        if (arrayList.size() > 100_000) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }

    public static final void readClusters(RandomAccessFile randomAccessFile, Track track, ArrayList<Sample2> arrayList, File file, Element3 element) throws IOException {
        // The cluster is split into its direct children once; the first Timecode child (ID 231)
        // supplies the base time for every block, including blocks listed before it.
        ArrayList<Element3> list = WebmParser.readElements(randomAccessFile, element.start, element.end);
        for (Element3 x : list) {
            // Timecode кластера
            if (x.id == 231L) {
                long timeCode = WebmParser.readUnsignedValue(randomAccessFile, x);
                // Only SimpleBlock (163) and BlockGroup (160) children become samples; other IDs
                // are passed over.
                for (Element3 e : list) {
                    if (e.id == 163L) {
                        // SimpleBlock
                        WebmParser.addSimpleBlock(randomAccessFile, track, arrayList, file, e, timeCode, null);
                    } else if (e.id == 160L) {
                        // BlockGroup
                        ArrayList<Element3> list2 = WebmParser.readElements(randomAccessFile, e.start, e.end);
                        // BlockAdditions не поддерживаются
                        for (Element3 child : list2) {
                            if (child.id == 30_113L) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                        }
                        // Ровно один Block в группе
                        Element3 element2 = null;
                        boolean found = false;
                        for (Element3 child : list2) {
                            if (child.id == 161L) {
                                if (found) {
                                    throw new IllegalArgumentException("Collection contains more than one matching element.");
                                }
                                found = true;
                                element2 = child;
                            }
                        }
                        if (!found) {
                            throw new NoSuchElementException("Collection contains no element matching the predicate.");
                        }
                        // Без ReferenceBlock блок считается ключевым
                        boolean isKey = true;
                        for (Element3 child : list2) {
                            if (child.id == 251L) {
                                isKey = false;
                                break;
                            }
                        }
                        // The Block inside the group gets an explicit key flag, so its own 0x80
                        // flag bit is ignored.
                        WebmParser.addSimpleBlock(randomAccessFile, track, arrayList, file, element2, timeCode, isKey);
                    }
                }
                return;
            }
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    // Беззнаковое big-endian значение длиной от 1 до 8 байт.
    public static long readUnsignedValue(RandomAccessFile randomAccessFile, Element3 required) throws IOException {
        long end = required.end;
        long start = required.start;
        long l = end - start;
        if (1 > l || l >= 9) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        randomAccessFile.seek(start);
        long value = 0;
        for (long i = 0; i < l; i++) {
            value = (value << 8) | randomAccessFile.readUnsignedByte();
        }
        // With 8 bytes and the top bit set the shifted value is negative, so such values throw
        // instead of wrapping.
        if (value < 0) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        return value;
    }

    // Кодирует идентификатор минимальным числом байт.
    public static byte[] encodeId(long value) {
        for (int n = 1; n <= 8; n++) {
            // The smallest n whose 8n bits hold the value is used, with 8 as the fallback: 231
            // fits in one byte, and 30113 needs two.
            if (n == 8 || value < 1L << (8 * n)) {
                return WebmParser.toBytes(n, value);
            }
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    // Читает EBML VINT; для идентификатора маркер длины сохраняется.
    public static long readVint(RandomAccessFile randomAccessFile, boolean isId, long limit) throws IOException {
        if (randomAccessFile.getFilePointer() >= limit) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        int firstByte = randomAccessFile.readUnsignedByte();
        if (firstByte == 0) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Leading zeros of the 32-bit int minus 23 give the position of the first set bit in the
        // byte, which is the VINT length: 0x81 gives 1, and 0x40 gives 2.
        int length = Integer.numberOfLeadingZeros(firstByte) - 23;
        if (length > 8 || (isId && length > 4)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (randomAccessFile.getFilePointer() + length - 1 > limit) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // For sizes the marker bit is masked off (0x81 reads as 1); for IDs it is kept, so 0xE7
        // stays 231 and matches the constants in readClusters.
        long value = isId ? firstByte : (firstByte & (255 >>> length));
        for (int p = 0; p < length - 1; p++) {
            value = (value << 8) | randomAccessFile.readUnsignedByte();
        }
        return value;
    }

    // Кодирует размер как VINT минимальной длины, избегая значения из одних единиц.
    public static byte[] encodeSize(long value) {
        if (value < 0) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        for (int n = 1; n <= 8; n++) {
            long marker = 1L << (7 * n);
            // Values equal to marker - 1 are skipped because that all-ones pattern means unknown
            // size: 5 encodes as 0x85, while 127 needs two bytes, 0x40 0x7F.
            if (value < marker - 1L) {
                return WebmParser.toBytes(n, value | marker);
            }
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }
}
