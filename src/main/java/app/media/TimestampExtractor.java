/*
 * Maps a TrackBuilder to ChoiceDialogs.timestampDelta of its timeUs against a fixed position, as a
 * ToLongFunction.
 */
package app.media;

import app.helpers.ChoiceDialogs;

import java.util.function.ToLongFunction;

public final class TimestampExtractor implements ToLongFunction {
    public final int variant;
    public final long position;

    public TimestampExtractor(long position, int variant) {
        this.variant = variant;
        this.position = position;
    }

    public final long applyAsLong(Object obj) {
        // Both branches compute the same value, so variant does not change the result. A
        // non-TrackBuilder argument fails the cast.
        switch (variant) {
            case 0:
                return ChoiceDialogs.timestampDelta(((TrackBuilder) obj).timeUs, this.position);
            default:
                return ChoiceDialogs.timestampDelta(((TrackBuilder) obj).timeUs, this.position);
        }
    }
}
