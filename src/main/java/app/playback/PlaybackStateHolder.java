/*
 * One shared volatile snapshot, starting with flushMs 0 because mask 4095 sets bit 1.
 */
package app.playback;

public abstract class PlaybackStateHolder {
    public static volatile PlaybackSnapshot current;

    static {
        current = new PlaybackSnapshot(0, 4095);
    }
}
