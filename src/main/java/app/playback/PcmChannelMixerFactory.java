/*
 * Builds a renderers factory whose audio sink runs PCM through one ChannelMixingAudioProcessor. At
 * construction the processor is loaded with a mixing matrix for each input count from 1 to 8, all
 * targeting the configured output count, so any of those input layouts has a matrix registered.
 * Every sink this factory builds gets that same processor instance and default audio capabilities.
 * It is wrapped in ClockOffsetTimeline when an offset holder was supplied.
 */
package app.playback;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Renderers factory whose audio sink mixes every input layout of 1 to 8 channels down (or up)
 * to a fixed PCM output of 2 or 6 channels.
 */
public final class PcmChannelMixerFactory extends TorrentRenderersFactory {
    public final int channelCount;
    public final AtomicInteger audioOffsetMs;
    /**
     * Created once in the constructor and shared by every sink built later.
     */
    public final androidx.media3.common.audio.ChannelMixingAudioProcessor matrixMixer;

    public PcmChannelMixerFactory(int channelCount, Context context, AtomicInteger audioOffsetMs) {
        super(context, 1);
        this.channelCount = channelCount;
        this.audioOffsetMs = audioOffsetMs;
        // Must run after channelCount is assigned, since buildMatrixMixer reads it; an output
        // count other than 2 or 6 throws IllegalArgumentException on the first loop pass, so the
        // factory cannot be constructed with it.
        this.matrixMixer = buildMatrixMixer();
    }

    private androidx.media3.common.audio.ChannelMixingAudioProcessor buildMatrixMixer() {
        androidx.media3.common.audio.ChannelMixingAudioProcessor mixer = new androidx.media3.common.audio.ChannelMixingAudioProcessor();
        // One matrix per input count 1 to 8, each registered with the mixer at the bottom of the
        // loop.
        for (int inputChannels = 1; inputChannels < 9; inputChannels++) {
            int outputChannels = this.channelCount;
            androidx.media3.common.audio.ChannelMixingMatrix matrix;
            if (outputChannels != 2) {
                if (outputChannels != 6) {
                    throw new IllegalArgumentException("Unsupported PCM output channels: " + outputChannels);
                }
                // The six-output array holds inputChannels × 6 coefficients, all zero at first,
                // and only the routed pairs are set, so any pair not listed stays silent.
                float[] coefficients = new float[inputChannels * 6];
                switch (inputChannels) {
                    case 1:
                        // Mono goes to output 2 only.
                        setUnity(0, 2, coefficients);
                        break;
                    case 2:
                        setUnity(0, 0, coefficients);
                        setUnity(1, 1, coefficients);
                        break;
                    case 3:
                        setUnity(0, 0, coefficients);
                        setUnity(1, 1, coefficients);
                        setUnity(2, 2, coefficients);
                        break;
                    case 4:
                        setUnity(0, 0, coefficients);
                        setUnity(1, 1, coefficients);
                        // With four inputs, inputs 2 and 3 go to outputs 4 and 5, leaving outputs
                        // 2 and 3 silent.
                        setUnity(2, 4, coefficients);
                        setUnity(3, 5, coefficients);
                        break;
                    case 5:
                        setUnity(0, 0, coefficients);
                        setUnity(1, 1, coefficients);
                        setUnity(2, 2, coefficients);
                        // With five inputs, output 3 gets nothing: inputs 3 and 4 shift to outputs
                        // 4 and 5.
                        setUnity(3, 4, coefficients);
                        setUnity(4, 5, coefficients);
                        break;
                    case 6:
                        for (int channel = 0; channel < 6; channel++) {
                            setUnity(channel, channel, coefficients);
                        }
                        break;
                    // With seven inputs, by the index rule input × 6 + output, 28 routes input 4
                    // to output 4, 35 input 5 to output 5, and 40 and 41 send input 6 to outputs 4
                    // and 5.
                    case 7:
                        setUnity(0, 0, coefficients);
                        setUnity(1, 1, coefficients);
                        setUnity(2, 2, coefficients);
                        setUnity(3, 3, coefficients);
                        // Remaining channels are folded into outputs 4 and 5 at half gain.
                        coefficients[28] = 0.5F;
                        coefficients[35] = 0.5F;
                        coefficients[40] = 0.5F;
                        coefficients[41] = 0.5F;
                        break;
                    // Eight inputs differ from seven only in the last two entries: 40 routes input
                    // 6 to output 4 and 47 routes input 7 to output 5.
                    case 8:
                        setUnity(0, 0, coefficients);
                        setUnity(1, 1, coefficients);
                        setUnity(2, 2, coefficients);
                        setUnity(3, 3, coefficients);
                        // Remaining channels are folded into outputs 4 and 5 at half gain.
                        coefficients[28] = 0.5F;
                        coefficients[35] = 0.5F;
                        coefficients[40] = 0.5F;
                        coefficients[47] = 0.5F;
                        break;
                    default:
                        throw new IllegalArgumentException("Unsupported PCM input channels: " + inputChannels);
                }
                matrix = new androidx.media3.common.audio.ChannelMixingMatrix(inputChannels, 6, coefficients);
            } else if (1 <= inputChannels && inputChannels < 7) {
                float[] coefficients;
                switch (inputChannels) {
                    case 1:
                        coefficients = new float[]{0.7071F, 0.7071F};
                        break;
                    case 2:
                        coefficients = new float[]{1.0F, 0.0F, 0.0F, 1.0F};
                        break;
                    case 3:
                        coefficients = new float[]{1.0F, 0.0F, 0.7071F, 0.0F, 1.0F, 0.7071F};
                        break;
                    case 4:
                        coefficients = new float[]{1.0F, 0.0F, 0.7071F, 0.0F, 0.0F, 1.0F, 0.0F, 0.7071F};
                        break;
                    case 5:
                        coefficients = new float[]{1.0F, 0.0F, 0.7071F, 0.7071F, 0.0F, 0.0F, 1.0F, 0.7071F, 0.0F,
                                0.7071F};
                        break;
                    case 6:
                        coefficients = new float[]{1.0F, 0.0F, 0.7071F, 0.5F, 0.7071F, 0.0F, 0.0F, 1.0F, 0.7071F,
                                0.5F, 0.0F, 0.7071F};
                        break;
                    default:
                        throw new UnsupportedOperationException("Default constant power channel mixing coefficients for "
                                + inputChannels + "->2 are not implemented.");
                }
                matrix = new androidx.media3.common.audio.ChannelMixingMatrix(inputChannels, 2, coefficients);
            } else if (inputChannels != 7) {
                if (inputChannels != 8) {
                    throw new IllegalArgumentException("Unsupported PCM input channels: " + inputChannels);
                }
                // The 8-to-2 and 7-to-2 tables use gains of 0.35 or less instead of the unity and
                // 0.7071 values used for fewer inputs.
                matrix = new androidx.media3.common.audio.ChannelMixingMatrix(8, 2,
                        new float[]{0.35F, 0.0F, 0.0F, 0.35F, 0.25F, 0.25F, 0.05F, 0.05F, 0.175F, 0.0F, 0.0F, 0.175F,
                        0.175F, 0.0F, 0.0F, 0.175F});
            } else {
                matrix = new androidx.media3.common.audio.ChannelMixingMatrix(7, 2,
                        new float[]{0.35F, 0.0F, 0.0F, 0.35F, 0.25F, 0.25F, 0.05F, 0.05F, 0.15F, 0.0F, 0.0F, 0.15F,
                        0.2F, 0.2F});
            }
            mixer.putChannelMixingMatrix(matrix);
        }
        return mixer;
    }

    /** Routes input channel {@code input} to output channel {@code output} of a 6-channel matrix at unity gain. */
    public static void setUnity(int input, int output, float[] coefficients) {
        // For a six-output array, setUnity(3, 4, c) writes c[22].
        coefficients[input * 6 + output] = 1.0F;
    }

    /**
     * The sink is built from default audio capabilities rather than those of the connected device,
     * with the matrix mixer as its processor chain.
     */
    @Override
    public final androidx.media3.exoplayer.audio.AudioSink buildAudioSink(Context context, boolean enableFloatOutput, boolean enableAudioTrackPlaybackParams) {
        androidx.media3.exoplayer.audio.DefaultAudioSink.Builder builder = new androidx.media3.exoplayer.audio.DefaultAudioSink.Builder(context);
        builder.setAudioCapabilities(androidx.media3.exoplayer.audio.AudioCapabilities.DEFAULT_AUDIO_CAPABILITIES);
        builder.setAudioProcessorChain(new androidx.media3.exoplayer.audio.DefaultAudioSink.DefaultAudioProcessorChain(matrixMixer));
        androidx.media3.exoplayer.audio.AudioSink sink = builder.build();
        AtomicInteger offset = this.audioOffsetMs;
        if (offset != null) {
            return new ClockOffsetTimeline(sink, offset);
        }
        return sink;
    }
}
