/*
 * Snapshot of player-wide settings: seek steps, clock options, audio modes, scale and codec
 * switches, remembered gesture values, quality, speed and the section types to auto-skip. Values
 * enter only through the constructor. copy builds a new snapshot by choosing each field from
 * either a source snapshot or a supplied argument, under a bit mask. equals, hashCode and toString
 * all cover the same 27 fields, so snapshots holding the same settings compare equal and hash
 * alike.
 */
package app.playback;

import app.task.HashUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.Set;

/**
 * All fields are final; changing a setting needs a new instance, built by the constructor or by
 * copy.
 */
public final class PlayerGlobalPreferences {
    public final boolean afrEnabled;
    public final boolean autoEpisodeSwitchEnabled;
    /**
     * A raw Set with no element type fixed here; equality is Set equality, and hashCode calls its
     * hashCode directly, so it must not be null.
     */
    public final Set autoSkipSectionTypes;
    public final boolean bluetoothHeadsetGesturesEnabled;
    /**
     * audioBoostMode and audioDynamicsMode are plain ints with no range checked in this class;
     * equals and hashCode use them numerically.
     */
    public final int audioBoostMode;
    public final int audioDynamicsMode;
    public final boolean debugStatsEnabled;
    public final boolean mobileRememberGestureValuesEnabled;
    /**
     * Nullable: a null brightness or volume is kept as is, compares equal only to null, and adds 0
     * to the hash.
     */
    public final Float mobileRememberedBrightness;
    public final Integer mobileRememberedVolume;
    public final boolean mobileUnderCameraEnabled;
    /**
     * May be null; hashCode adds 0 for a null key, and equals matches two nulls.
     */
    public final String maxCodecTierKey;
    public final boolean mobileGesturesEnabled;
    public final boolean legacy4KEnabled;
    public final boolean hdrEnabled;
    public final boolean tvVp9LibvpxOnly;
    /**
     * An int mode with no range check here, compared and hashed numerically like the audio modes.
     */
    public final int tvPcmOutputMode;
    public final boolean mobileVp9LibvpxOnly;
    /**
     * A nullable boxed resolution; in equals, null is a value distinct from any number, and in
     * hashCode it adds 0.
     */
    public final Integer preferredQualityResolution;
    /**
     * Compared with Float.compare in equals, so two NaN speeds are equal and 0.0 differs from
     * -0.0, which matches Float.hashCode.
     */
    public final float playbackSpeed;
    public final String scaleModeKey;
    public final boolean screenClockEnabled;
    public final boolean screenClockWithoutBackground;
    /**
     * Seek steps are stored as given, with no sign or range check.
     */
    public final long seekBackStepMs;
    public final long seekForwardStepMs;
    public final boolean tvScreenClockPanelOnly;
    public final String videoQualityLabel;

    /**
     * Stores each argument unchanged, with no checks. The parameter order differs from the field
     * declaration order, so positional callers, copy among them, must follow this list, which runs
     * from seekBackStepMs to autoSkipSectionTypes.
     */
    public PlayerGlobalPreferences(long seekBackStepMs, long seekForwardStepMs,
                                   boolean autoEpisodeSwitchEnabled, boolean debugStatsEnabled, boolean screenClockEnabled,
                                   boolean screenClockWithoutBackground, boolean tvScreenClockPanelOnly, int audioBoostMode,
                                   int audioDynamicsMode, String scaleModeKey, boolean afrEnabled, String maxCodecTierKey,
                                   boolean mobileUnderCameraEnabled, boolean tvVp9LibvpxOnly, int tvPcmOutputMode,
                                   boolean mobileVp9LibvpxOnly, boolean legacy4KEnabled, boolean hdrEnabled,
                                   boolean mobileRememberGestureValuesEnabled, Float mobileRememberedBrightness,
                                   Integer mobileRememberedVolume, String videoQualityLabel,
                                   Integer preferredQualityResolution, float playbackSpeed, boolean gestureEnabled,
                                   boolean bluetoothHeadsetGesturesEnabled, Set autoSkipSectionTypes) {
        this.seekBackStepMs = seekBackStepMs;
        this.seekForwardStepMs = seekForwardStepMs;
        this.autoEpisodeSwitchEnabled = autoEpisodeSwitchEnabled;
        this.debugStatsEnabled = debugStatsEnabled;
        this.screenClockEnabled = screenClockEnabled;
        this.screenClockWithoutBackground = screenClockWithoutBackground;
        this.tvScreenClockPanelOnly = tvScreenClockPanelOnly;
        this.audioBoostMode = audioBoostMode;
        this.audioDynamicsMode = audioDynamicsMode;
        this.scaleModeKey = scaleModeKey;
        this.afrEnabled = afrEnabled;
        this.maxCodecTierKey = maxCodecTierKey;
        this.mobileUnderCameraEnabled = mobileUnderCameraEnabled;
        this.tvVp9LibvpxOnly = tvVp9LibvpxOnly;
        this.tvPcmOutputMode = tvPcmOutputMode;
        this.mobileVp9LibvpxOnly = mobileVp9LibvpxOnly;
        this.legacy4KEnabled = legacy4KEnabled;
        this.hdrEnabled = hdrEnabled;
        this.mobileRememberGestureValuesEnabled = mobileRememberGestureValuesEnabled;
        this.mobileRememberedBrightness = mobileRememberedBrightness;
        this.mobileRememberedVolume = mobileRememberedVolume;
        this.videoQualityLabel = videoQualityLabel;
        this.preferredQualityResolution = preferredQualityResolution;
        this.playbackSpeed = playbackSpeed;
        // The parameter named gestureEnabled fills mobileGesturesEnabled; it is the 25th argument,
        // right after playbackSpeed.
        this.mobileGesturesEnabled = gestureEnabled;
        this.bluetoothHeadsetGesturesEnabled = bluetoothHeadsetGesturesEnabled;
        // The Set reference itself is stored, so later changes to that Set show through this
        // object.
        this.autoSkipSectionTypes = autoSkipSectionTypes;
    }

    // Each field whose bit is set in mask is taken from playerGlobalPreferences instead of the argument.
    public static PlayerGlobalPreferences copy(PlayerGlobalPreferences playerGlobalPreferences,
                                               long seekBackStepMs, long seekForwardStepMs, boolean autoEpisodeSwitchEnabled,
                                               boolean debugStatsEnabled, boolean screenClockEnabled, boolean screenClockWithoutBackground,
                                               boolean tvScreenClockPanelOnly, int audioBoostMode, int audioDynamicsMode,
                                               String scaleModeKey, boolean afrEnabled, String maxCodecTierKey,
                                               boolean mobileUnderCameraEnabled, boolean tvVp9LibvpxOnly, int tvPcmOutputMode,
                                               boolean mobileVp9LibvpxOnly, boolean legacy4KEnabled, boolean hdrEnabled,
                                               boolean mobileRememberGestureValuesEnabled, Float mobileRememberedBrightness,
                                               Integer mobileRememberedVolume, String videoQualityLabel,
                                               Integer preferredQualityResolution, float playbackSpeed, boolean mobileGesturesEnabled,
                                               boolean bluetoothHeadsetGesturesEnabled, Set autoSkipSectionTypes,
                                               int mask) {
        // There is one bit per field, in constructor order, from 1 for seekBackStepMs up to
        // 67108864 for autoSkipSectionTypes. For example, mask 3 takes both seek steps from the
        // source and every other field from the arguments. Mask 0 uses only the arguments, and
        // 134217727, with all 27 bits set, rebuilds a field-for-field copy of the source.
        long seekBackStepMs2 =
                (mask & 1) != 0 ? playerGlobalPreferences.seekBackStepMs
                        : seekBackStepMs;

        long seekForwardStepMs2 =
                (mask & 2) != 0 ? playerGlobalPreferences.seekForwardStepMs
                        : seekForwardStepMs;

        boolean autoEpisodeSwitchEnabled2 =
                (mask & 4) != 0 ? playerGlobalPreferences.autoEpisodeSwitchEnabled
                        : autoEpisodeSwitchEnabled;

        boolean debugStatsEnabled2 =
                (mask & 8) != 0 ? playerGlobalPreferences.debugStatsEnabled
                        : debugStatsEnabled;

        // Bits 16, 32 and 64 cover the three clock settings.
        boolean screenClockEnabled2 =
                (mask & 16) != 0 ? playerGlobalPreferences.screenClockEnabled
                        : screenClockEnabled;

        boolean screenClockWithoutBackground2 =
                (mask & 32) != 0 ? playerGlobalPreferences.screenClockWithoutBackground
                        : screenClockWithoutBackground;

        boolean tvScreenClockPanelOnly2 =
                (mask & 64) != 0 ? playerGlobalPreferences.tvScreenClockPanelOnly
                        : tvScreenClockPanelOnly;

        // Bits 128 and 256 choose the two audio modes; each bit is tested on its own, so any mix
        // of source and argument fields is allowed.
        int audioBoostMode2 =
                (mask & 128) != 0 ? playerGlobalPreferences.audioBoostMode
                        : audioBoostMode;

        int audioDynamicsMode2 =
                (mask & 256) != 0 ? playerGlobalPreferences.audioDynamicsMode
                        : audioDynamicsMode;

        String scaleModeKey2 =
                (mask & 512) != 0 ? playerGlobalPreferences.scaleModeKey
                        : scaleModeKey;

        boolean afrEnabled2 =
                (mask & 1024) != 0 ? playerGlobalPreferences.afrEnabled
                        : afrEnabled;

        String maxCodecTierKey2 =
                (mask & 2048) != 0 ? playerGlobalPreferences.maxCodecTierKey
                        : maxCodecTierKey;

        // Bits 4096 through 131072 cover under-camera, both libvpx-only flags, the PCM output
        // mode, legacy 4K and HDR.
        boolean mobileUnderCameraEnabled2 =
                (mask & 4096) != 0 ? playerGlobalPreferences.mobileUnderCameraEnabled
                        : mobileUnderCameraEnabled;

        boolean tvVp9LibvpxOnly2 =
                (mask & 8192) != 0 ? playerGlobalPreferences.tvVp9LibvpxOnly
                        : tvVp9LibvpxOnly;

        int tvPcmOutputMode2 =
                (mask & 16384) != 0 ? playerGlobalPreferences.tvPcmOutputMode
                        : tvPcmOutputMode;

        boolean mobileVp9LibvpxOnly2 =
                (mask & 32768) != 0 ? playerGlobalPreferences.mobileVp9LibvpxOnly
                        : mobileVp9LibvpxOnly;

        boolean legacy4KEnabled2 =
                (mask & 65536) != 0 ? playerGlobalPreferences.legacy4KEnabled
                        : legacy4KEnabled;

        boolean hdrEnabled2 =
                (mask & 131072) != 0 ? playerGlobalPreferences.hdrEnabled
                        : hdrEnabled;

        // The parameter itself is overwritten instead of a new local being declared; the
        // constructor call below reads it after this line, so it holds the chosen value.
        mobileRememberGestureValuesEnabled =
                (mask & 262144) != 0 ? playerGlobalPreferences.mobileRememberGestureValuesEnabled
                        : mobileRememberGestureValuesEnabled;

        // With bit 524288 set, a null brightness in the source is copied as null even when the
        // argument is non-null.
        Float mobileRememberedBrightness2 =
                (mask & 524288) != 0 ? playerGlobalPreferences.mobileRememberedBrightness
                        : mobileRememberedBrightness;

        Integer mobileRememberedVolume2 =
                (mask & 1048576) != 0 ? playerGlobalPreferences.mobileRememberedVolume
                        : mobileRememberedVolume;

        // Bits 2097152 and 4194304 choose the quality label and the resolution independently, so a
        // copy can mix a source label with an argument resolution.
        String videoQualityLabel2 =
                (mask & 2097152) != 0 ? playerGlobalPreferences.videoQualityLabel
                        : videoQualityLabel;

        Integer preferredQualityResolution2 =
                (mask & 4194304) != 0 ? playerGlobalPreferences.preferredQualityResolution
                        : preferredQualityResolution;

        float playbackSpeed2 =
                (mask & 8388608) != 0 ? playerGlobalPreferences.playbackSpeed
                        : playbackSpeed;

        // Bit 16777216 selects the source's mobileGesturesEnabled; this local feeds the
        // constructor's gestureEnabled parameter.
        boolean gestureEnabled = (mask & 16777216) != 0 ? playerGlobalPreferences.mobileGesturesEnabled
                : mobileGesturesEnabled;

        boolean bluetoothHeadsetGesturesEnabled2 =
                (mask & 33554432) != 0 ? playerGlobalPreferences.bluetoothHeadsetGesturesEnabled
                        : bluetoothHeadsetGesturesEnabled;

        // Bit 67108864 is the highest bit read; any bits above it in mask are ignored.
        Set autoSkipSectionTypes2 =
                (mask & 67108864) != 0 ? playerGlobalPreferences.autoSkipSectionTypes
                        : autoSkipSectionTypes;
        // Throws NullPointerException for a null source even when mask is 0 and no source field
        // has been read.
        playerGlobalPreferences.getClass();


        // Arguments follow constructor order; swapping two same-typed neighbours, such as those in
        // the runs of booleans, would compile and silently move settings between fields.
        return new PlayerGlobalPreferences(seekBackStepMs2, seekForwardStepMs2,
                autoEpisodeSwitchEnabled2, debugStatsEnabled2, screenClockEnabled2,
                screenClockWithoutBackground2, tvScreenClockPanelOnly2, audioBoostMode2,
                audioDynamicsMode2, scaleModeKey2, afrEnabled2, maxCodecTierKey2,
                mobileUnderCameraEnabled2, tvVp9LibvpxOnly2, tvPcmOutputMode2,
                mobileVp9LibvpxOnly2, legacy4KEnabled2, hdrEnabled2, mobileRememberGestureValuesEnabled,
                mobileRememberedBrightness2, mobileRememberedVolume2, videoQualityLabel2, preferredQualityResolution2,
                playbackSpeed2, gestureEnabled, bluetoothHeadsetGesturesEnabled2, autoSkipSectionTypes2);
    }

    /**
     * Compares all 27 fields: primitives with ==, nullable objects and the Set with areEqual, and
     * playbackSpeed with Float.compare.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PlayerGlobalPreferences)) {
            return false;
        }
        PlayerGlobalPreferences playerGlobalPreferences = (PlayerGlobalPreferences) other;
        return this.seekBackStepMs == playerGlobalPreferences.seekBackStepMs && this.seekForwardStepMs == playerGlobalPreferences.seekForwardStepMs && this.autoEpisodeSwitchEnabled == playerGlobalPreferences.autoEpisodeSwitchEnabled && this.debugStatsEnabled == playerGlobalPreferences.debugStatsEnabled && this.screenClockEnabled == playerGlobalPreferences.screenClockEnabled && this.screenClockWithoutBackground == playerGlobalPreferences.screenClockWithoutBackground && this.tvScreenClockPanelOnly == playerGlobalPreferences.tvScreenClockPanelOnly && this.audioBoostMode == playerGlobalPreferences.audioBoostMode && this.audioDynamicsMode == playerGlobalPreferences.audioDynamicsMode && Intrinsics.areEqual(this.scaleModeKey, playerGlobalPreferences.scaleModeKey) && this.afrEnabled == playerGlobalPreferences.afrEnabled && Intrinsics.areEqual(this.maxCodecTierKey, playerGlobalPreferences.maxCodecTierKey) && this.mobileUnderCameraEnabled == playerGlobalPreferences.mobileUnderCameraEnabled && this.tvVp9LibvpxOnly == playerGlobalPreferences.tvVp9LibvpxOnly && this.tvPcmOutputMode == playerGlobalPreferences.tvPcmOutputMode && this.mobileVp9LibvpxOnly == playerGlobalPreferences.mobileVp9LibvpxOnly && this.legacy4KEnabled == playerGlobalPreferences.legacy4KEnabled && this.hdrEnabled == playerGlobalPreferences.hdrEnabled && this.mobileRememberGestureValuesEnabled == playerGlobalPreferences.mobileRememberGestureValuesEnabled && Intrinsics.areEqual(this.mobileRememberedBrightness, playerGlobalPreferences.mobileRememberedBrightness) && Intrinsics.areEqual(this.mobileRememberedVolume, playerGlobalPreferences.mobileRememberedVolume) && Intrinsics.areEqual(this.videoQualityLabel, playerGlobalPreferences.videoQualityLabel) && Intrinsics.areEqual(this.preferredQualityResolution, playerGlobalPreferences.preferredQualityResolution) && Float.compare(this.playbackSpeed, playerGlobalPreferences.playbackSpeed) == 0 && this.mobileGesturesEnabled == playerGlobalPreferences.mobileGesturesEnabled && this.bluetoothHeadsetGesturesEnabled == playerGlobalPreferences.bluetoothHeadsetGesturesEnabled && Intrinsics.areEqual(this.autoSkipSectionTypes, playerGlobalPreferences.autoSkipSectionTypes);
    }

    /**
     * Starts from the hash of seekBackStepMs times 31 and folds in the remaining fields in the
     * same order as equals, through HashUtils helpers and inline steps.
     */
    public final int hashCode() {
        int hash = Long.hashCode(this.seekBackStepMs) * 31;
        hash = HashUtils.combineBoolean(HashUtils.combineBoolean(HashUtils.combineBoolean(HashUtils.combineBoolean(HashUtils.combineBoolean(HashUtils.combineLong(this.seekForwardStepMs, hash, 31), 31, this.autoEpisodeSwitchEnabled), 31, this.debugStatsEnabled), 31, this.screenClockEnabled), 31, this.screenClockWithoutBackground), 31, this.tvScreenClockPanelOnly);
        // The two audio modes are folded one after the other, with 31 passed to combineInt each
        // time.
        hash = HashUtils.combineInt(this.audioBoostMode, hash, 31);
        hash = HashUtils.combineInt(this.audioDynamicsMode, hash, 31);
        hash = HashUtils.combineBoolean(HashUtils.combineString(this.scaleModeKey, hash, 31), 31, this.afrEnabled);
        String maxCodecTierKey = this.maxCodecTierKey;
        // A null maxCodecTierKey adds 0 before the multiply; for example, a running hash of 10
        // becomes (10 + 0) * 31 = 310 before the two booleans are folded in.
        hash = HashUtils.combineBoolean(HashUtils.combineBoolean((hash + (maxCodecTierKey == null ? 0 : maxCodecTierKey.hashCode())) * 31, 31, this.mobileUnderCameraEnabled), 31, this.tvVp9LibvpxOnly);
        hash = HashUtils.combineBoolean(HashUtils.combineBoolean(HashUtils.combineBoolean(HashUtils.combineBoolean(HashUtils.combineInt(this.tvPcmOutputMode, hash, 31), 31, this.mobileVp9LibvpxOnly), 31, this.legacy4KEnabled), 31, this.hdrEnabled), 31, this.mobileRememberGestureValuesEnabled);
        Float brightness = this.mobileRememberedBrightness;
        // Each nullable value adds its hash, or 0, and the sum is multiplied by 31; for example,
        // hash 5 with a null brightness becomes 155.
        hash = (hash + (brightness == null ? 0 : brightness.hashCode())) * 31;
        Integer volume = this.mobileRememberedVolume;
        hash = (hash + (volume == null ? 0 : volume.hashCode())) * 31;
        String qualityLabel = this.videoQualityLabel;
        hash = (hash + (qualityLabel == null ? 0 : qualityLabel.hashCode())) * 31;
        Integer qualityResolution = this.preferredQualityResolution;
        hash = (hash + (qualityResolution != null ? qualityResolution.hashCode() : 0)) * 31;
        // playbackSpeed uses Float.hashCode, which is consistent with the Float.compare used in
        // equals.
        hash = HashUtils.combineBoolean(HashUtils.combineBoolean((Float.hashCode(this.playbackSpeed) + hash) * 31, 31, this.mobileGesturesEnabled), 31, this.bluetoothHeadsetGesturesEnabled);
        // autoSkipSectionTypes is added last with no further multiply; a null Set throws here.
        return this.autoSkipSectionTypes.hashCode() + hash;
    }

    /**
     * Lists every field as name=value in constructor order; null boxed values print as null.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("NativePlayerGlobalPreferences(seekBackStepMs=");
        sb.append(this.seekBackStepMs);
        sb.append(", seekForwardStepMs=");
        sb.append(this.seekForwardStepMs);
        sb.append(", autoEpisodeSwitchEnabled=");
        sb.append(this.autoEpisodeSwitchEnabled);
        sb.append(", debugStatsEnabled=");
        sb.append(this.debugStatsEnabled);
        sb.append(", screenClockEnabled=");
        sb.append(this.screenClockEnabled);
        sb.append(", screenClockWithoutBackground=");
        sb.append(this.screenClockWithoutBackground);
        sb.append(", tvScreenClockPanelOnly=");
        sb.append(this.tvScreenClockPanelOnly);
        sb.append(", audioBoostMode=");
        sb.append(this.audioBoostMode);
        sb.append(", audioDynamicsMode=");
        sb.append(this.audioDynamicsMode);
        sb.append(", scaleModeKey=");
        sb.append(this.scaleModeKey);
        sb.append(", afrEnabled=");
        sb.append(this.afrEnabled);
        sb.append(", maxCodecTierKey=");
        sb.append(this.maxCodecTierKey);
        sb.append(", mobileUnderCameraEnabled=");
        sb.append(this.mobileUnderCameraEnabled);
        sb.append(", tvVp9LibvpxOnly=");
        sb.append(this.tvVp9LibvpxOnly);
        sb.append(", tvPcmOutputMode=");
        sb.append(this.tvPcmOutputMode);
        sb.append(", mobileVp9LibvpxOnly=");
        sb.append(this.mobileVp9LibvpxOnly);
        sb.append(", legacy4KEnabled=");
        sb.append(this.legacy4KEnabled);
        sb.append(", hdrEnabled=");
        sb.append(this.hdrEnabled);
        sb.append(", mobileRememberGestureValuesEnabled=");
        sb.append(this.mobileRememberGestureValuesEnabled);
        sb.append(", mobileRememberedBrightness=");
        sb.append(this.mobileRememberedBrightness);
        sb.append(", mobileRememberedVolume=");
        sb.append(this.mobileRememberedVolume);
        sb.append(", videoQualityLabel=");
        sb.append(this.videoQualityLabel);
        sb.append(", preferredQualityResolution=");
        sb.append(this.preferredQualityResolution);
        sb.append(", playbackSpeed=");
        sb.append(this.playbackSpeed);
        sb.append(", mobileGesturesEnabled=");
        sb.append(this.mobileGesturesEnabled);
        sb.append(", bluetoothHeadsetGesturesEnabled=");
        sb.append(this.bluetoothHeadsetGesturesEnabled);
        sb.append(", autoSkipSectionTypes=");
        sb.append(this.autoSkipSectionTypes);
        sb.append(")");
        return sb.toString();
    }
}
