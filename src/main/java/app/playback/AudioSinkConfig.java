package app.playback;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.audio.AudioSink;

/**
 * The arguments of one AudioSink.configure call (media3 1.4: input format, specified buffer size,
 * output channel map), kept whole so Ac3TranscodingSink can hand the same configuration to its
 * delegate again (PCM fallback) or derive the AC3 one from it.
 */
public final class AudioSinkConfig {
    public final Format format;
    public final int specifiedBufferSize;
    public final int[] outputChannels;

    public AudioSinkConfig(Format format, int specifiedBufferSize, int[] outputChannels) {
        this.format = format;
        this.specifiedBufferSize = specifiedBufferSize;
        this.outputChannels = outputChannels;
    }

    /**
     * Configures sink with these arguments. The sink's callers come from Kotlin, which declares no
     * checked exceptions, so a ConfigurationException passes through undeclared.
     */
    public void applyTo(AudioSink sink) {
        try {
            sink.configure(this.format, this.specifiedBufferSize, this.outputChannels);
        } catch (AudioSink.ConfigurationException e) {
            throw AudioSinkConfig.<RuntimeException>sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneakyThrow(Throwable error) throws T {
        throw (T) error;
    }
}
