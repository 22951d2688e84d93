package io.lift.app.player.tv;

import app.playback.PlaybackController;
import app.playback.PlaybackHostController;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

/**
 * The TV overlay's audio-offset setter (audio_offset row): keeps the offset, clamped to
 * -2000..2000 ms, on the activity and hands it to the engine's shared offset counter, which the
 * audio renderers read while playing.
 */
public final class AudioOffsetSetter implements Function1<Object, Unit> {
    public final TvNativePlayerActivity activity;
    public final PlaybackHostController host;

    public AudioOffsetSetter(TvNativePlayerActivity activity, PlaybackHostController host) {
        this.activity = activity;
        this.host = host;
    }

    @Override
    public Unit invoke(Object offset) {
        int clampedOffset = RangesKt.coerceIn(((Number) offset).intValue(), -2000, 2000);
        activity.syncOffsetMs = clampedOffset;
        // A released host no longer plays; its engine keeps the old value.
        if (!host.getReleased()) {
            PlaybackController engine = host.getEngine();
            // The counter reaches the renderers only when the engine was built to share it (TV).
            if (engine.useSharedSessionId) {
                engine.sessionIdCounter.set(clampedOffset);
            }
        }
        return Unit.INSTANCE;
    }
}
