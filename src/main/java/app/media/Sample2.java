/*
 * Locates one media sample by file, byte offset, size, time in microseconds and a key flag, and
 * can read the first bytes of that sample from disk.
 */
package app.media;

import app.task.HashUtils;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class Sample2 {
    public final File file;
    public final long offset;
    public final int size;
    public final long timeUs;
    public final boolean key;

    public Sample2(File file, long offset, int size, long timeUs, boolean key) {
        this.file = file;
        this.offset = offset;
        this.size = size;
        this.timeUs = timeUs;
        this.key = key;
    }

    // Читает до двух первых байт сэмпла.
    public final byte[] readHeaderBytes() throws IOException {
        // Each call opens a fresh read-only handle and always closes it: through closeFinally on
        // error and close on success.
        RandomAccessFile raf = new RandomAccessFile(this.file, "r");
        byte[] header;
        try {
            raf.seek(this.offset);
            // The length is min(2, size): a 188-byte sample gives 2 bytes, a 1-byte sample gives
            // 1, size 0 gives an empty array, and a negative size throws.
            header = new byte[Math.min(2, this.size)];
            // readFully throws EOFException if the file ends before offset plus the header length.
            raf.readFully(header);
        } catch (Throwable th) {
            kotlin.io.CloseableKt.closeFinally(raf, th);
            throw th;
        }
        raf.close();
        return header;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Sample2)) {
            return false;
        }
        Sample2 sample2 = (Sample2) obj;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.file, sample2.file) && this.offset == sample2.offset && this.size == sample2.size && this.timeUs == sample2.timeUs && this.key == sample2.key;
    }

    public int hashCode() {
        return Boolean.hashCode(this.key) + HashUtils.f(this.timeUs, HashUtils.d(this.size, HashUtils.f(this.offset, this.file.hashCode() * 31, 31), 31), 31);
    }

    public String toString() {
        return "Sample(file=" + this.file + ", offset=" + this.offset + ", size=" + this.size + ", timeUs=" + this.timeUs + ", key=" + this.key + ")";
    }
}
