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
    public final androidx.media3.exoplayer.audio.AudioSink buildAudioSink(Context context) {
        switch (kind) {
            case 0: {
                PlaybackTracker builder = new PlaybackTracker();
                builder.audioCapabilities = r0.b_2.c(context, androidx.media3.common.AudioAttributes.DEFAULT, null, r0.b_2.f);
                androidx.media3.exoplayer.audio.DefaultAudioSink sink = builder.build();
                // Written to a static field, so every factory instance overwrites the same shared
                // state.
                DiagnosticEncoder.state = new EncoderState(0, 14, null, "ожидание аудиодорожки 5.1", false);
                DelegatingAudioSink finalSink = new Ac3TranscodingSink(sink);
                AtomicInteger offset = this.audioOffsetMs;
                // Only kind 0 skips the offset wrapper when no offset is given. The default branch
                // wraps even when the offset is null.
                if (offset != null) {
                    return new OffsetAudioSink(finalSink, offset);
                }
                return finalSink;
            }
            default: {
                androidx.media3.exoplayer.audio.AudioSink sink = super.buildAudioSink(context);
                return new OffsetAudioSink(sink, this.audioOffsetMs);
            }
        }
    }
}
