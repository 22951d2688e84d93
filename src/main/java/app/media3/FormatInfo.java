/*
 * Holds a format with an index, count and position, all fixed once by the constructor.
 */
package app.media3;

import androidx.media3.common.Format;

public final class FormatInfo {
    public final int count;
    public final Format format;
    public final int index;
    public final int position;

    public FormatInfo(int index, int count, int position, Format format) {
        this.index = index;
        this.count = count;
        this.position = position;
        this.format = format;
    }
}
