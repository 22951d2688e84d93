/*
 * Chooses the player's audio sink by kind. Kind 0 builds a sink from the platform audio
 * capabilities, publishes a starting EncoderState to the static EncoderStateHolder and wraps the
 * sink in Ac3TranscodingSink. It adds the offset wrapper only when an offset holder was given.
 * Every other kind takes the superclass sink and always wraps it in ClockOffsetTimeline.
 */
package app.playback;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Renderers factory with two audio sink variants: kind 0 builds a sink from the platform audio
 * capabilities and wraps it in {@link Ac3TranscodingSink}; any other kind wraps the default sink
 * with the audio offset.
 */
public final class AudioOutputFactory extends TorrentRenderersFactory {
    public final int kind;
    public final AtomicInteger audioOffsetMs;

    public AudioOutputFactory(int kind, Context context, AtomicInteger audioOffsetMs) {
        super(context, 1);
        this.kind = kind;
        this.audioOffsetMs = audioOffsetMs;
    }

    @Override
    public final androidx.media3.exoplayer.audio.AudioSink buildAudioSink(Context context, boolean enableFloatOutput, boolean enableAudioTrackPlaybackParams) {
        switch (kind) {
            case 0: {
                androidx.media3.exoplayer.audio.DefaultAudioSink.Builder builder = new androidx.media3.exoplayer.audio.DefaultAudioSink.Builder(context);
                // Capabilities are queried for the default audio attributes with no specific
                // routed device.
                builder.setAudioCapabilities(androidx.media3.exoplayer.audio.AudioCapabilities.getCapabilities(context, androidx.media3.common.AudioAttributes.DEFAULT, null));
                androidx.media3.exoplayer.audio.DefaultAudioSink sink = builder.build();
                // Overwrites the shared encoder state each time a kind 0 sink is built, so readers
                // of EncoderStateHolder see this initial status from then on.
                EncoderStateHolder.state = new EncoderState(0, 14, null, "ожидание аудиодорожки 5.1", false);
                androidx.media3.exoplayer.audio.AudioSink finalSink = new Ac3TranscodingSink(sink);
                AtomicInteger offset = this.audioOffsetMs;
                if (offset != null) {
                    return new ClockOffsetTimeline(finalSink, offset);
                }
                return finalSink;
            }
            default: {
                androidx.media3.exoplayer.audio.AudioSink sink = super.buildAudioSink(context, enableFloatOutput, enableAudioTrackPlaybackParams);
                return new ClockOffsetTimeline(sink, this.audioOffsetMs);
            }
        }
    }
}
