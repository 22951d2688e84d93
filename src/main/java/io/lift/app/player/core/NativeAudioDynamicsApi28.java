/*
 * Applies a DynamicsProcessing effect to an audio session on API 28 and above. apply creates a new
 * effect only when the session, the mode or the clamped channel count changes; otherwise it
 * re-enables the existing one. A rebuild first calls release, which tears down the old effect and
 * resets the cached state. buildConfig then turns the mode's profile into a multiband compressor
 * and a limiter that are applied to every channel.
 */
package io.lift.app.player.core;

import app.playback.DynamicsProcessingHelper;
import app.playback.DynamicsBand;
import app.playback.DynamicsProfile;
import app.playback.CompressionLevel;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import app.lift.util.AppHelpers;

import android.media.audiofx.DynamicsProcessing;

import androidx.annotation.RequiresApi;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.util.Iterator;

@RequiresApi(28)
public final class NativeAudioDynamicsApi28 {
    /**
     * These fields describe the live effect. release sets them back to 0, 0, OFF and null.
     */
    private int currentAudioSessionId;
    private int currentChannelCount;
    private CompressionLevel currentMode = CompressionLevel.OFF;
    private DynamicsProcessing dynamics;

    public void apply(int currentAudioSessionId, CompressionLevel mode, int channelCount) {
        Integer clampedChannels;
        CompressionLevel targetMode;
        int targetChannels;
        Intrinsics.checkNotNullParameter(mode, "mode");
        // The channel count is clamped as follows: 0 or negative gives null and then 2, 3 stays 3,
        // and 10 becomes 8.
        if (channelCount <= 0) {
            clampedChannels = null;
        } else {
            clampedChannels = RangesKt.coerceIn(channelCount, 1, 8);
        }
        int resolvedChannels = clampedChannels != null ? clampedChannels.intValue() : 2;
        // Any change in session or mode, or a missing effect, forces a rebuild. An unchanged
        // session and mode with a different channel count falls through to a rebuild as well.
        if (this.dynamics == null || this.currentAudioSessionId != currentAudioSessionId || this.currentMode != mode) {
            targetMode = mode;
            targetChannels = resolvedChannels;
        } else {
            targetMode = mode;
            targetChannels = resolvedChannels;
            // If nothing changed, the existing effect is only re-enabled.
            if (this.currentChannelCount == targetChannels) {
                DynamicsProcessing dynamicsProcessing = this.dynamics;
                if (dynamicsProcessing != null) {
                    DynamicsProcessingHelper.enableProcessing(dynamicsProcessing);
                    return;
                }
                return;
            }
        }
        // release nulls dynamics, so the null check below always succeeds and a new effect is
        // created with the new config.
        release();
        this.currentAudioSessionId = currentAudioSessionId;
        this.currentMode = targetMode;
        this.currentChannelCount = targetChannels;
        DynamicsProcessing dynamicsProcessing = this.dynamics;
        if (dynamicsProcessing == null) {
            dynamicsProcessing = DynamicsProcessingHelper.createProcessing(currentAudioSessionId, buildConfig(targetMode, targetChannels));
            this.dynamics = dynamicsProcessing;
        }
        DynamicsProcessingHelper.enableProcessing(dynamicsProcessing);
    }

    /**
     * Disable and release each sit in their own try block, so a failure in disable does not skip
     * release. The fields are always reset afterwards, even after an error.
     */
    public void release() {
        try {
            DynamicsProcessing dynamicsProcessing = this.dynamics;
            if (dynamicsProcessing != null) {
                DynamicsProcessingHelper.disableProcessing(dynamicsProcessing);
            }
        } catch (Throwable error) {
            AppHelpers.createFailure(error);
        }
        try {
            DynamicsProcessing dynamicsProcessing = this.dynamics;
            if (dynamicsProcessing != null) {
                dynamicsProcessing.release();
            }
        } catch (Throwable error) {
            AppHelpers.createFailure(error);
        }
        this.dynamics = null;
        this.currentAudioSessionId = 0;
        this.currentChannelCount = 0;
        this.currentMode = CompressionLevel.OFF;
    }

    /**
     * Each profile band becomes an Mbc band at the same index. For example, mode ordinal 4 gives
     * three bands with cutoffs at 250, 4000 and 20000 Hz. Input gain is set to zero, and the same
     * Mbc and limiter go on all channels.
     */
    private final DynamicsProcessing.Config buildConfig(CompressionLevel mode, int channelCount) {
        DynamicsProfile profile = profileForMode(mode);
        int size = profile.bands.size();
        DynamicsProcessing.Mbc mbc = DynamicsProcessingHelper.createMbc(size);
        Iterator<DynamicsBand> it = profile.bands.iterator();
        int index = 0;
        while (it.hasNext()) {
            DynamicsBand next = it.next();
            int nextIndex = index + 1;
            // index only goes negative if int overflows, which the Kotlin runtime reports as an
            // error.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            mbc.setBand(index, DynamicsProcessingHelper.createMbcBand(next.cutoffFrequency, next.attack, next.release, next.ratio, next.threshold, next.knee, next.noiseGateThreshold, next.expanderRatio, next.postGain));
            index = nextIndex;
        }
        DynamicsProcessing.Limiter limiter = DynamicsProcessingHelper.createLimiter(profile.limiterThreshold);
        DynamicsProcessing.Config.Builder builder = DynamicsProcessingHelper.setAllInputGainZero(DynamicsProcessingHelper.createConfig(channelCount, size)).setMbcAllChannelsTo(mbc).setLimiterAllChannelsTo(limiter);
        // For DIALOGUE on 6 or more channels, per-channel gains go on channels 0 to 3 individually
        // and on each channel from 4 upward. With 8 channels, channels 4 to 7 use
        // applyChannelGain.
        if (mode == CompressionLevel.DIALOGUE && channelCount >= 6) {
            DynamicsProcessingHelper.applyChannel0Gain(builder);
            DynamicsProcessingHelper.applyChannel1Gain(builder);
            DynamicsProcessingHelper.applyChannel2Gain(builder);
            DynamicsProcessingHelper.applyChannel3Gain(builder);
            int channel = 4;
            while (channel < channelCount) {
                DynamicsProcessingHelper.applyChannelGain(builder, channel);
                channel++;
            }
            DynamicsProcessing.Config configBuild = builder.build();
            Intrinsics.checkNotNullExpressionValue(configBuild, "build(...)");
            return configBuild;
        }
        DynamicsProcessing.Config configBuild2 = builder.build();
        Intrinsics.checkNotNullExpressionValue(configBuild2, "build(...)");
        return configBuild2;
    }

    /**
     * The switch is on ordinal, so it depends on the enum's declaration order. Ordinal 0 gives one
     * all-zero band. Ordinals 1 to 3 give one 20000 Hz band with ratios 1.6, 2.2 and 12. Ordinals
     * 4 and 5 give three bands split at 250 and 4000 Hz. Any other ordinal throws.
     */
    private final DynamicsProfile profileForMode(final CompressionLevel mode) {
        switch (mode.ordinal()) {
            case 0:
                return new DynamicsProfile(CollectionsKt.listOf(new DynamicsBand(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1023)));
            case 1:
                return new DynamicsProfile(CollectionsKt.listOf(new DynamicsBand(20000.0f, 25.0f, 300.0f, 1.6f, -20.0f, 6.0f, 2.0f, 448)));
            case 2:
                return new DynamicsProfile(CollectionsKt.listOf(new DynamicsBand(20000.0f, 20.0f, 350.0f, 2.2f, -24.0f, 8.0f, 4.0f, 448)));
            case 3:
                return new DynamicsProfile(CollectionsKt.listOf(new DynamicsBand(20000.0f, 8.0f, 500.0f, 12.0f, -32.0f, 3.0f, 13.0f, 448)));
            case 4:
                return new DynamicsProfile(ArraysKt.asList(new DynamicsBand[]{new DynamicsBand(250.0f, 20.0f, 450.0f, 2.5f, -24.0f, 8.0f, -3.0f, 448), new DynamicsBand(4000.0f, 10.0f, 450.0f, 4.0f, -30.0f, 6.0f, 9.0f, 448), new DynamicsBand(20000.0f, 18.0f, 450.0f, 2.0f, -22.0f, 8.0f, -1.0f, 448)}));
            case 5:
                return new DynamicsProfile(ArraysKt.asList(new DynamicsBand[]{maximumBand(250.0f, 8.0f, 850.0f, 12.0f, -36.0f, 10.0f), maximumBand(4000.0f, 5.0f, 900.0f, 16.0f, -38.0f, 14.0f), maximumBand(20000.0f, 6.0f, 850.0f, 14.0f, -36.0f, 11.0f)}));
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Fixes the sixth constructor argument at 3.0 and passes noiseGateThreshold as the seventh,
     * using 256 instead of the 448 used in ordinal 4's bands.
     */
    private final DynamicsBand maximumBand(float cutoffFrequency, float attack, float release, float ratio, float threshold, float noiseGateThreshold) {
        return new DynamicsBand(cutoffFrequency, attack, release, ratio, threshold, 3.0f, noiseGateThreshold, 256);
    }
}
