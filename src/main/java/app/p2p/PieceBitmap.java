/*
 * Holds a segment's byte buffer alongside one received flag per piece, and turns the pieces not
 * yet received into missing byte ranges.
 */
package app.p2p;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

public final class PieceBitmap {
    public final byte[] data;
    public final boolean[] pieceFlags;
    public long cursor;

    public PieceBitmap(byte[] data, boolean[] flags) {
        this.data = data;
        this.pieceFlags = flags;
    }

    /**
     * Each maximal run of false flags becomes one range over 16000-byte pieces, with the end
     * capped at the buffer length. For example, flags [true, false, false] over 40000 bytes give
     * the single range 16000 to min(40000, 48000) = 40000. Empty flags give an empty list.
     */
    public final List getRanges() {
        boolean[] flags = this.pieceFlags;
        if (flags.length == 0) {
            return CollectionsKt.emptyList();
        }
        ArrayList list = new ArrayList();
        int i = 0;
        while (i < flags.length) {
            if (flags[i]) {
                i++;
            } else {
                int nextZero = i;
                while (nextZero < flags.length && !flags[nextZero]) {
                    nextZero++;
                }
                // Start and end are computed as long to avoid overflow, then narrowed to int for
                // the range.
                long startByte = (long) i * 16000;
                long endByte = Math.min(this.data.length, (long) nextZero * 16000);
                list.add(new NativeP2pMissingRange((int) startByte, (int) endByte));
                i = nextZero;
            }
        }

        return list;
    }
}
