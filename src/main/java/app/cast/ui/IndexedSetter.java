/*
 * Function callback that takes a list position and applies the value stored there to the playback
 * host: mode 0 sets playback speed from a number, and any other mode sets video scale from the
 * first element of a Pair.
 */
package app.cast.ui;

import kotlin.jvm.functions.Function1;
import app.playback.PlaybackHostController;
import kotlin.Pair;
import kotlin.Unit;

import java.util.List;

public final class IndexedSetter implements Function1 {

    public final int mode;
    public final PlaybackHostController host;
    public final List values;

    public IndexedSetter(PlaybackHostController host, List values, int mode) {
        this.mode = mode;
        this.host = host;
        this.values = values;
    }

    @Override
    public final Object invoke(Object obj) {
        int mode = this.mode;
        // The argument must be an Integer within the bounds of values, or the cast or get throws.
        int position = (Integer) obj;
        switch (mode) {
            case 0:
                float f = ((Number) this.values.get(position)).floatValue();
                this.host.setPlaybackSpeed(f);
                return Unit.INSTANCE;
            default:
                Pair pair = (Pair) this.values.get(position);
                this.host.setVideoScale((String) pair.getFirst());
                return Unit.INSTANCE;
        }
    }
}
