/*
 * Mutable progress flags, an error count and start and end times; reset sets both times to -1 and
 * clears the rest.
 */
package app.media;

public final class ProgressState {
    public boolean seeking;
    public int errorCount;
    public boolean finished;
    public long startTimeUs;
    public long endTimeUs;

    public final void reset() {
        this.startTimeUs = -1L;
        this.endTimeUs = -1L;
        this.finished = false;
        this.errorCount = 0;
        this.seeking = false;
    }
}
