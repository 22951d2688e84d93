/*
 * Contract for a closeable video stream whose windows are found and streamed against a generation
 * number, so a newer request from nextGeneration can supersede an older one.
 */
package app.media;

import java.io.Closeable;

public interface VideoSource extends Closeable {
    double getDuration();

    String getName();

    String getSuffix();

    String getMimeType();

    String getFormat();

    String getCodecs();

    SegmentWindow findWindow(Range range, int generation);

    void streamWindow(SegmentWindow window, int generation, ChunkedWriter writer, UiActionHandler handler);

    int nextGeneration();

    boolean isCurrent(int generation);
}
