/*
 * Base for Series and Single, holding the timestamp each one computes in its constructor.
 */
package app.ui2;

public abstract class ContentEntry {
    public final long timestamp;

    public ContentEntry(final long timestamp) {
        this.timestamp = timestamp;
    }
}
