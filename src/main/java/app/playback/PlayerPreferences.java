/*
 * Reads and writes the player's settings in one private SharedPreferences file obtained from the
 * application context. loadPlaybackSettings turns the stored keys into a PlayerGlobalPreferences,
 * filling defaults and clamping or nulling out-of-range values. savePlaybackSettings writes the
 * same fields back with matching rules, removing keys whose value is null so the next load sees
 * them as absent. Per-franchise audio and subtitle choices live in the same file under keys built
 * by franchiseKey, and ids of zero or below are ignored.
 */
package app.playback;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Set;

/**
 * Persists generic playback settings and per-franchise track choices.
 */
public final class PlayerPreferences {
    private static final String PREFS_NAME = "native_player_preferences";
    private static final String KEY_SEEK_BACK_STEP_MS = "seek_back_step_ms";
    private static final String KEY_SEEK_FORWARD_STEP_MS = "seek_forward_step_ms";
    private static final String KEY_AUTO_EPISODE_SWITCH = "auto_episode_switch";
    private static final String KEY_DEBUG_STATS = "debug_stats";
    private static final String KEY_SCREEN_CLOCK = "screen_clock";
    private static final String KEY_SCREEN_CLOCK_WITHOUT_BACKGROUND = "screen_clock_without_background";
    private static final String KEY_AUDIO_BOOST_MODE = "audio_boost_mode";
    private static final String KEY_AUDIO_DYNAMICS_MODE = "audio_dynamics_mode";
    private static final String KEY_SCALE_MODE = "scale_mode";
    private static final String KEY_AFR_ENABLED = "afr_enabled";
    private static final String KEY_MAX_CODEC_TIER = "max_codec_tier";
    private static final String KEY_TV_VP9_LIBVPX_ONLY = "tv_vp9_libvpx_only";
    private static final String KEY_TV_PCM_OUTPUT_MODE = "tv_pcm_output_mode";
    private static final String KEY_TV_PCM_OUTPUT = "tv_pcm_51_output"; // legacy switch only
    private static final String KEY_MOBILE_VP9_LIBVPX_ONLY = "mobile_vp9_libvpx_only";
    private static final String KEY_LEGACY_4K_ENABLED = "legacy_4k_enabled";
    private static final String KEY_HDR_ENABLED = "hdr_enabled";
    private static final String KEY_MOBILE_UNDER_CAMERA = "mobile_under_camera";
    private static final String KEY_MOBILE_REMEMBER_GESTURE_VALUES = "mobile_remember_gesture_values";
    private static final String KEY_MOBILE_REMEMBERED_BRIGHTNESS = "mobile_remembered_brightness";
    private static final String KEY_MOBILE_REMEMBERED_VOLUME = "mobile_remembered_volume";
    private static final String KEY_TV_SCREEN_CLOCK_PANEL_ONLY = "tv_screen_clock_panel_only";
    private static final String KEY_PLAYBACK_SPEED = "playback_speed";
    private static final String KEY_VIDEO_QUALITY_LABEL = "video_quality_label";
    private static final String KEY_VIDEO_QUALITY_RESOLUTION = "video_quality_resolution";
    private static final String KEY_MOBILE_GESTURES_ENABLED = "mobile_gestures_enabled";
    private static final String KEY_BLUETOOTH_HEADSET_GESTURES_ENABLED = "bluetooth_headset_gestures_enabled";
    private static final String KEY_AUTO_SKIP_TYPES = "auto_skip_section_types";
    private static final long DEFAULT_SEEK_MS = 10_000L;
    private static final int DEFAULT_AUDIO_BOOST_MODE = 0;
    private static final String FIELD_AUDIO_TITLE = "audio_title";
    private static final String FIELD_AUDIO_MANIFEST_INDEX = "audio_manifest_index";
    private static final String FIELD_SUBTITLE_LABEL = "subtitle_label";
    private static final String FIELD_SUBTITLES_DISABLED = "subtitles_disabled";

    /**
     * Holds both the global keys and the franchise_-prefixed keys, so the two sets must not use
     * colliding names.
     */
    public final SharedPreferences preferences;

    public PlayerPreferences(Context context) {
        // Using the application context keeps the preferences from holding on to whatever
        // shorter-lived context was passed in.
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Missing keys fall back to defaults: 10 000 ms seek steps, auto episode switch, remembered
     * gesture values and headset gestures on, speed 1.0, scale mode fit, every other flag off.
     */
    public final PlayerGlobalPreferences loadPlaybackSettings() {
        String videoQualityLabel = preferences.getString(KEY_VIDEO_QUALITY_LABEL, null);
        String videoQualityLabel2;
        // A stored label that is empty or only whitespace loads as null, the same as no label.
        if (videoQualityLabel == null || kotlin.text.StringsKt.isBlank(videoQualityLabel)) {
            videoQualityLabel2 = null;
        }
        else {
            videoQualityLabel2 = videoQualityLabel;
        }
        // Output modes are 0..3; the legacy switch maps to 2 when on and 1 when off.
        int bl2;
        // The current mode key takes precedence whenever it exists, even if the legacy switch is
        // also still stored; a stored 7 loads as 0.
        if (preferences.contains(KEY_TV_PCM_OUTPUT_MODE)) {
            int pcm = preferences.getInt(KEY_TV_PCM_OUTPUT_MODE, 0);
            bl2 = (((((pcm == 0) || (pcm == 1)) || (pcm == 2)) || (pcm == 3)) ? pcm : 0);
        }
        else if (preferences.contains(KEY_TV_PCM_OUTPUT)) {
            // Only reached when the mode key is absent; savePlaybackSettings always writes the
            // mode and removes this key, so after one save this branch is not taken.
            bl2 = ((preferences.getBoolean(KEY_TV_PCM_OUTPUT, false) ? 1 : 0) != 0) ? 2 : 1;
        }
        else {
            bl2 = 0;
        }
        String scaleMode = preferences.getString(KEY_SCALE_MODE, "fit");
        if (scaleMode == null) {
            scaleMode = "fit";
        }
        // contains is checked first so an absent key becomes null rather than the 0.0 default; a
        // stored value is then clamped to 0.01..1.0, so 0.0 loads as 0.01 and 1.5 as 1.0.
        Float rememberedBrightness = preferences.contains(KEY_MOBILE_REMEMBERED_BRIGHTNESS)
                ? Float.valueOf(preferences.getFloat(KEY_MOBILE_REMEMBERED_BRIGHTNESS, 0.0f))
                : null;
        if (rememberedBrightness != null) {
            rememberedBrightness = kotlin.ranges.RangesKt.coerceIn(rememberedBrightness.floatValue(), 0.01f, 1.0f);
        }
        Integer rememberedVolume = preferences.contains(KEY_MOBILE_REMEMBERED_VOLUME)
                ? Integer.valueOf(preferences.getInt(KEY_MOBILE_REMEMBERED_VOLUME, 0))
                : null;
        // Negative volumes are treated as unset, while 0 is kept.
        if (rememberedVolume != null && rememberedVolume.intValue() < 0) {
            rememberedVolume = null;
        }
        Integer qualityResolution = preferences.contains(KEY_VIDEO_QUALITY_RESOLUTION)
                ? Integer.valueOf(preferences.getInt(KEY_VIDEO_QUALITY_RESOLUTION, 0))
                : null;
        // Unlike volume, a resolution of 0 is also treated as unset; only values above 0 are kept.
        if (qualityResolution != null && qualityResolution.intValue() <= 0) {
            qualityResolution = null;
        }
        Set<String> defaultSkipTypes = Collections.emptySet();
        // The stored set is passed through ContentTypeFilter.normalizeTypes before use; an absent
        // key yields the empty set.
        Set<String> autoSkipTypes = preferences.getStringSet(KEY_AUTO_SKIP_TYPES, defaultSkipTypes);
        // Arguments are positional and many adjacent ones are booleans, so a reordering here
        // compiles silently. The order must match the PlayerGlobalPreferences constructor exactly.
        return new PlayerGlobalPreferences(
                preferences.getLong(KEY_SEEK_BACK_STEP_MS, DEFAULT_SEEK_MS),
                preferences.getLong(KEY_SEEK_FORWARD_STEP_MS, DEFAULT_SEEK_MS),
                preferences.getBoolean(KEY_AUTO_EPISODE_SWITCH, true),
                preferences.getBoolean(KEY_DEBUG_STATS, false),
                preferences.getBoolean(KEY_SCREEN_CLOCK, false),
                preferences.getBoolean(KEY_SCREEN_CLOCK_WITHOUT_BACKGROUND, false),
                preferences.getBoolean(KEY_TV_SCREEN_CLOCK_PANEL_ONLY, false),
                normalizeAudioBoostMode(preferences.getInt(KEY_AUDIO_BOOST_MODE, DEFAULT_AUDIO_BOOST_MODE)),
                normalizeAudioDynamicsMode(preferences.getInt(KEY_AUDIO_DYNAMICS_MODE, 0)),
                scaleMode,
                preferences.getBoolean(KEY_AFR_ENABLED, false),
                normalizeMaxCodecTier(preferences.getString(KEY_MAX_CODEC_TIER, null)),
                preferences.getBoolean(KEY_MOBILE_UNDER_CAMERA, false),
                preferences.getBoolean(KEY_TV_VP9_LIBVPX_ONLY, false),
                bl2,
                preferences.getBoolean(KEY_MOBILE_VP9_LIBVPX_ONLY, false),
                preferences.getBoolean(KEY_LEGACY_4K_ENABLED, false),
                preferences.getBoolean(KEY_HDR_ENABLED, false),
                preferences.getBoolean(KEY_MOBILE_REMEMBER_GESTURE_VALUES, true),
                rememberedBrightness,
                rememberedVolume,
                videoQualityLabel2,
                qualityResolution,
                kotlin.ranges.RangesKt.coerceIn(preferences.getFloat(KEY_PLAYBACK_SPEED, 1.0f), 0.25f, 3.0f),
                preferences.getBoolean(KEY_MOBILE_GESTURES_ENABLED, false),
                preferences.getBoolean(KEY_BLUETOOTH_HEADSET_GESTURES_ENABLED, true),
                ContentTypeFilter.normalizeTypes(
                        autoSkipTypes != null ? autoSkipTypes : defaultSkipTypes
                )
        );
    }

    /**
     * Writes every field through one editor and commits with a single apply at the end, so readers
     * of this file see the whole set of changes at once; values are clamped or nulled with the
     * same bounds the load uses.
     */
    public final void savePlaybackSettings(PlayerGlobalPreferences value) {
        // Audio boost is stored as given and range-checked only on load, whereas audio dynamics is
        // clamped to 0..5 on write, so a dynamics value of 9 is stored as 5.
        SharedPreferences.Editor editor = preferences.edit()
                .putLong(KEY_SEEK_BACK_STEP_MS, value.seekBackStepMs)
                .putLong(KEY_SEEK_FORWARD_STEP_MS, value.seekForwardStepMs)
                .putBoolean(KEY_AUTO_EPISODE_SWITCH, value.autoEpisodeSwitchEnabled)
                .putBoolean(KEY_DEBUG_STATS, value.debugStatsEnabled)
                .putBoolean(KEY_SCREEN_CLOCK, value.screenClockEnabled)
                .putBoolean(KEY_SCREEN_CLOCK_WITHOUT_BACKGROUND, value.screenClockWithoutBackground)
                .putBoolean(KEY_TV_SCREEN_CLOCK_PANEL_ONLY, value.tvScreenClockPanelOnly)
                .putInt(KEY_AUDIO_BOOST_MODE, value.audioBoostMode)
                .putInt(KEY_AUDIO_DYNAMICS_MODE,
                        kotlin.ranges.RangesKt.coerceIn(value.audioDynamicsMode, 0, 5))
                .putString(KEY_SCALE_MODE, value.scaleModeKey)
                .putBoolean(KEY_AFR_ENABLED, value.afrEnabled)
                .putBoolean(KEY_MOBILE_GESTURES_ENABLED, value.mobileGesturesEnabled)
                .putBoolean(KEY_BLUETOOTH_HEADSET_GESTURES_ENABLED, value.bluetoothHeadsetGesturesEnabled);
        // The skip types are normalized before storage as well as after loading.
        editor = editor.putStringSet(
                KEY_AUTO_SKIP_TYPES,
                ContentTypeFilter.normalizeTypes(
                        value.autoSkipSectionTypes
                )
        );
        // A null codec tier removes the key, and load also maps a blank tier to null. The PCM mode
        // is normalized so anything outside 0..3 is stored as 0.
        editor = putOptionalString(editor, KEY_MAX_CODEC_TIER, value.maxCodecTierKey)
                .putBoolean(KEY_TV_VP9_LIBVPX_ONLY, value.tvVp9LibvpxOnly)
                .putInt(KEY_TV_PCM_OUTPUT_MODE, normalizeTvPcmOutputMode(value.tvPcmOutputMode))
                // Drop the legacy switch once the output mode has been stored.
                .remove(KEY_TV_PCM_OUTPUT)
                .putBoolean(KEY_MOBILE_VP9_LIBVPX_ONLY, value.mobileVp9LibvpxOnly)
                .putBoolean(KEY_LEGACY_4K_ENABLED, value.legacy4KEnabled)
                .putBoolean(KEY_HDR_ENABLED, value.hdrEnabled)
                .putBoolean(KEY_MOBILE_REMEMBER_GESTURE_VALUES, value.mobileRememberGestureValuesEnabled);
        Float brightness = value.mobileRememberedBrightness;
        // Brightness is clamped with the same 0.01..1.0 bounds as on load, and a null brightness
        // removes the key.
        editor = putOptionalFloat(editor, KEY_MOBILE_REMEMBERED_BRIGHTNESS, brightness != null
                ? Float.valueOf(kotlin.ranges.RangesKt.coerceIn(brightness.floatValue(), 0.01f, 1.0f))
                : null);
        Integer volume = value.mobileRememberedVolume;
        // Negative or null volumes remove the key; speed is clamped to 0.25..3.0, so 4.0 is saved
        // as 3.0.
        editor = putOptionalInt(editor, KEY_MOBILE_REMEMBERED_VOLUME,
                volume == null || volume.intValue() < 0 ? null : volume)
                .putFloat(KEY_PLAYBACK_SPEED,
                        kotlin.ranges.RangesKt.coerceIn(value.playbackSpeed, 0.25f, 3.0f));
        // The label is stored even when blank; loading maps a blank label back to null.
        editor = putOptionalString(editor, KEY_VIDEO_QUALITY_LABEL, value.videoQualityLabel);
        Integer resolution = value.preferredQualityResolution;
        // Resolutions of 0 or below remove the key, matching the positive-only rule on load.
        editor = putOptionalInt(editor, KEY_VIDEO_QUALITY_RESOLUTION,
                resolution != null && resolution.intValue() > 0 ? resolution : null)
                .putBoolean(KEY_MOBILE_UNDER_CAMERA, value.mobileUnderCameraEnabled);
        editor.apply();
    }

    /**
     * Ids of zero or below get a default NativePlayerTrackPrefs without reading storage; otherwise
     * each field is read from its franchise-specific key.
     */
    public final NativePlayerTrackPrefs loadFranchiseSettings(int franchiseId) {
        if (franchiseId <= 0) {
            return new NativePlayerTrackPrefs();
        }
        String audioTitle = preferences.getString(franchiseKey(franchiseId, FIELD_AUDIO_TITLE), null);
        String manifestIndexKey = franchiseKey(franchiseId, FIELD_AUDIO_MANIFEST_INDEX);
        // Presence is checked so a missing index stays null instead of 0, and a negative stored
        // index is also dropped to null.
        Integer manifestIndex = preferences.contains(manifestIndexKey)
                ? Integer.valueOf(preferences.getInt(manifestIndexKey, 0))
                : null;
        if (manifestIndex != null && manifestIndex.intValue() < 0) {
            manifestIndex = null;
        }
        // The constructor takes the manifest index before the audio title, the reverse of the
        // order the values are read above.
        return new NativePlayerTrackPrefs(
                manifestIndex,
                audioTitle,
                preferences.getString(franchiseKey(franchiseId, FIELD_SUBTITLE_LABEL), null),
                preferences.getBoolean(franchiseKey(franchiseId, FIELD_SUBTITLES_DISABLED), false)
        );
    }

    /**
     * Ids of zero or below are ignored, so nothing is stored for them. Null strings and a null or
     * negative manifest index remove their keys, so a later load returns null for them.
     */
    public final void saveFranchiseSettings(int franchiseId, NativePlayerTrackPrefs value) {
        if (franchiseId <= 0) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor = putOptionalString(editor, franchiseKey(franchiseId, FIELD_AUDIO_TITLE), value.audioTitle);
        Integer manifestIndex = value.audioManifestTrackIndex;
        editor = putOptionalInt(editor, franchiseKey(franchiseId, FIELD_AUDIO_MANIFEST_INDEX),
                manifestIndex != null && manifestIndex.intValue() >= 0 ? manifestIndex : null);
        editor = putOptionalString(editor, franchiseKey(franchiseId, FIELD_SUBTITLE_LABEL), value.subtitleLabel);
        // The subtitles flag is always written, and apply commits all four franchise keys
        // together.
        editor.putBoolean(franchiseKey(franchiseId, FIELD_SUBTITLES_DISABLED), value.subtitlesDisabled).apply();
    }

    /**
     * A null value removes the key instead of writing a placeholder, so loads that check contains
     * see it as absent; the editor is returned for chaining.
     */
    public static SharedPreferences.Editor putOptionalInt(SharedPreferences.Editor editor, String key, Integer value) {
        if (value == null) {
            SharedPreferences.Editor editor2 = editor.remove(key);
            return editor2;
        }
        SharedPreferences.Editor editor3 = editor.putInt(key, value.intValue());
        return editor3;
    }

    /**
     * Same remove-on-null rule for strings.
     */
    public static SharedPreferences.Editor putOptionalString(SharedPreferences.Editor editor, String key, String value) {
        if (value == null) {
            SharedPreferences.Editor editor2 = editor.remove(key);
            return editor2;
        }
        SharedPreferences.Editor editor3 = editor.putString(key, value);
        return editor3;
    }

    /**
     * Same remove-on-null rule for floats, used for brightness.
     */
    private static SharedPreferences.Editor putOptionalFloat(SharedPreferences.Editor editor, String key, Float value) {
        if (value == null) {
            SharedPreferences.Editor editor2 = editor.remove(key);
            return editor2;
        }
        SharedPreferences.Editor editor3 = editor.putFloat(key, value.floatValue());
        return editor3;
    }

    /**
     * Accepts -5 through 5; anything else becomes DEFAULT_AUDIO_BOOST_MODE, so 6 or -6 loads as 0.
     */
    private static int normalizeAudioBoostMode(int mode) {
        if (-5 <= mode) {
            if (mode >= 6) {
                mode = DEFAULT_AUDIO_BOOST_MODE;
            }
        }
        else {
            mode = DEFAULT_AUDIO_BOOST_MODE;
        }
        return mode;
    }

    /**
     * Accepts 0 through 5 and maps everything else to 0, the same range savePlaybackSettings
     * clamps to.
     */
    private static int normalizeAudioDynamicsMode(int mode) {
        if (mode >= 0) {
            if (mode >= 6) {
                mode = 0;
            }
        }
        else {
            mode = 0;
        }
        return mode;
    }

    private static String normalizeMaxCodecTier(String value) {
        return value == null || kotlin.text.StringsKt.isBlank(value) ? null : value;
    }

    /**
     * Keeps modes 0 to 3 and turns any other value into 0, the same rule the load path applies to
     * the stored mode.
     */
    private static int normalizeTvPcmOutputMode(int mode) {
        return ((mode == 0) || (mode == 1)) || (mode == 2) || (mode == 3)
                ? mode
                : 0;
    }

    /**
     * Builds keys such as franchiseKey(42, "audio_title") → "franchise_42_audio_title".
     */
    public static String franchiseKey(int franchiseId, String suffix) {
        return "franchise_" + franchiseId + '_' + suffix;
    }
}
