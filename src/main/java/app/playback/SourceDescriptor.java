package app.playback;

/**
 * Where a playback request's media comes from: {@link OnlineSource} (a stream URL) or
 * {@link OfflineSource} (a download). {@code type} tells the two apart without a type check.
 */
public abstract class SourceDescriptor {
    public final SourceType type;

    public SourceDescriptor(SourceType type) {
        this.type = type;
    }
}
