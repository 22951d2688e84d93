/*
 * Copies an ActionClickListener's position, offset and speed at construction, with equality and
 * hashing over those three fields.
 */
package app.media3;

import java.util.Objects;

public final class PlaybackSnapshot {
    public final long positionUs;
    public final long offsetUs;
    public final float speed;

    public PlaybackSnapshot(ActionClickListener sound) {
        this.positionUs = sound.positionUs;
        this.speed = sound.speed;
        this.offsetUs = sound.offsetUs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof PlaybackSnapshot) {
                PlaybackSnapshot snapshot = (PlaybackSnapshot) obj;
                if (this.positionUs == snapshot.positionUs && this.speed == snapshot.speed && this.offsetUs == snapshot.offsetUs) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Hashes the same three fields that equals compares, boxed through Objects.hash.
        return Objects.hash(Long.valueOf(this.positionUs), Float.valueOf(this.speed), Long.valueOf(this.offsetUs));
    }
}
