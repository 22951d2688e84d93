/*
 * Static wrappers around Android's DynamicsProcessing audio effect. createConfig yields a builder
 * with only the multiband compressor and limiter stages in use, and the gain methods adjust its
 * per-channel input gain. createProcessing attaches an effect built from the finished config to an
 * audio session, and enableProcessing and disableProcessing switch it on and off. setCutoutMode
 * only writes a window's display-cutout mode and does not touch the effect.
 */
package app.playback;

import android.media.audiofx.DynamicsProcessing;
import android.view.WindowManager;

public abstract class DynamicsProcessingHelper {
    /**
     * Fixed input gains in dB: channels 0 and 1 get -1, channel 2 gets +8 and channel 3 gets -6.
     * Each call overwrites any gain set earlier on the builder for that channel.
     */
    public static void applyChannel0Gain(DynamicsProcessing.Config.Builder builder) {
        builder.setInputGainByChannelIndex(0, -1.0f);
    }

    public static void applyChannel1Gain(DynamicsProcessing.Config.Builder builder) {
        builder.setInputGainByChannelIndex(1, -1.0f);
    }

    public static void applyChannel2Gain(DynamicsProcessing.Config.Builder builder) {
        builder.setInputGainByChannelIndex(2, 8.0f);
    }

    public static void applyChannel3Gain(DynamicsProcessing.Config.Builder builder) {
        builder.setInputGainByChannelIndex(3, -6.0f);
    }

    /**
     * Works like the fixed-channel methods but takes any channel index, and always applies -5 dB.
     */
    public static void applyChannelGain(DynamicsProcessing.Config.Builder builder, int channelIndex) {
        builder.setInputGainByChannelIndex(channelIndex, -5.0f);
    }

    public static void clearHooks() {
    }

    public static DynamicsProcessing.Config.Builder createConfig(int channelCount, int mbcBandCount) {
        // Arguments in order: variant 0, channelCount, pre-EQ off with 0 bands, multiband
        // compressor on with mbcBandCount bands, post-EQ off with 0 bands, and limiter on.
        return new DynamicsProcessing.Config.Builder(0, channelCount, false, 0, true, mbcBandCount, false, 0, true);
    }

    public static DynamicsProcessing.Limiter createLimiter(float threshold) {
        // Limiter in use and enabled, link group 0, 1 ms attack, 60 ms release, 10:1 ratio, the
        // caller's threshold in dB and 0 dB post-gain.
        return new DynamicsProcessing.Limiter(true, true, 0, 1.0f, 60.0f, 10.0f, threshold, 0.0f);
    }

    public static DynamicsProcessing.Mbc createMbc(int bandCount) {
        return new DynamicsProcessing.Mbc(true, true, bandCount);
    }

    public static DynamicsProcessing.MbcBand createMbcBand(float cutoffFrequency, float attackTime, float releaseTime, float ratio, float threshold, float kneeWidth, float noiseGateThreshold, float expanderRatio, float postGain) {
        // The band is always enabled and its pre-gain is fixed at 0 dB; every other band setting
        // comes from the caller.
        return new DynamicsProcessing.MbcBand(true, cutoffFrequency, attackTime, releaseTime, ratio, threshold, kneeWidth, noiseGateThreshold, expanderRatio, 0.0f, postGain);
    }

    public static DynamicsProcessing createProcessing(int audioSessionId, DynamicsProcessing.Config config) {
        // Priority 0; the effect applies to the given audio session with the finished config.
        return new DynamicsProcessing(0, audioSessionId, config);
    }

    public static void disableProcessing(DynamicsProcessing dynamicsProcessing) {
        dynamicsProcessing.setEnabled(false);
    }

    public static void enableProcessing(DynamicsProcessing dynamicsProcessing) {
        dynamicsProcessing.setEnabled(true);
    }

    public static void onInit() {
    }

    public static void onRelease() {
    }

    public static void releaseHooks() {
    }

    public static void resetHooks() {
    }

    public static DynamicsProcessing.Config.Builder setAllInputGainZero(DynamicsProcessing.Config.Builder builder) {
        return builder.setInputGainAllChannelsTo(0.0f);
    }

    public static void setCutoutMode(WindowManager.LayoutParams layoutParams, int mode) {
        layoutParams.layoutInDisplayCutoutMode = mode;
    }
}
