/*
 * Function1 callback whose action code chooses which subtitle or overlay setting the incoming
 * value updates on the activity. Each subtitle branch stores the value in an activity field, saves
 * it to the native_player_preferences shared preferences, then reapplies style or lift. Size and
 * font values outside their allowed sets are ignored and not saved. The argument is cast to
 * Boolean, Integer or String depending on the branch, so a value of the wrong type throws
 * ClassCastException.
 */
package app.tv.display;

import kotlin.ranges.RangesKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import io.lift.app.player.tv.TvNativePlayerActivity;

public final class SubtitleSettingsSetter implements Function1<Object, Object> {

    /* Selects which subtitle setting this callback updates. */
    public final int action;

    public final TvNativePlayerActivity activity;

    public SubtitleSettingsSetter(TvNativePlayerActivity tvNativePlayerActivity, int action) {
        this.action = action;
        this.activity = tvNativePlayerActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        TvNativePlayerActivity tvNativePlayerActivity = this.activity;
        switch (this.action) {
            case 0: {
                boolean booleanValue = ((Boolean) obj).booleanValue();
                // The field is updated first, then saved with apply(), which writes
                // asynchronously, and then the style is reapplied.
                tvNativePlayerActivity.subtitleBackground = booleanValue;
                tvNativePlayerActivity.getSharedPreferences("native_player_preferences", 0).edit().putBoolean("tv_subtitle_background", booleanValue).apply();
                tvNativePlayerActivity.applySubtitleStyle();
                return unit;
            }
            case 1: {
                boolean booleanValue2 = ((Boolean) obj).booleanValue();
                RuntimeOverlayController coordinator = tvNativePlayerActivity.runtimeOverlayController;
                if (coordinator == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("runtimeOverlayController");
                    throw null;
                }
                // Only a real change sets enabled and calls notifyChanged, so repeating the same
                // value sends no notification.
                if (coordinator.enabled != booleanValue2) {
                    coordinator.enabled = booleanValue2;
                    coordinator.notifyChanged();
                }
                return unit;
            }
            case 2: {
                int ignored = TvNativePlayerActivity.classInitMarker;
                int intValue2 = ((Integer) obj).intValue();
                tvNativePlayerActivity.getClass();
                // Clamp to 0..25 and round down to a multiple of 5.
                tvNativePlayerActivity.subtitleLiftPercent = RangesKt.coerceIn(intValue2, 0, 25) / 5 * 5;
                // E.g. 17 becomes 15 and 40 becomes 25; the rounded value, not the raw input, is
                // saved and applied.
                tvNativePlayerActivity.getSharedPreferences("native_player_preferences", 0).edit().putInt("tv_subtitle_lift_percent", tvNativePlayerActivity.subtitleLiftPercent).apply();
                tvNativePlayerActivity.applySubtitleLift();
                return unit;
            }
            case 3: {
                int ignored = TvNativePlayerActivity.classInitMarker;
                int intValue = ((Integer) obj).intValue();
                tvNativePlayerActivity.getClass();
                // Only the sizes 70, 85, 100, 115, 130 and 150 are accepted; e.g. 90 leaves both
                // the field and the saved preference unchanged.
                if (CollectionsKt.listOf(new Integer[]{70, 85, 100, 115, 130, 150}).contains(Integer.valueOf(intValue))) {
                    tvNativePlayerActivity.subtitleSizePercent = intValue;
                    tvNativePlayerActivity.getSharedPreferences("native_player_preferences", 0).edit().putInt("tv_subtitle_size_percent", intValue).apply();
                    tvNativePlayerActivity.applySubtitleStyle();
                }
                return unit;
            }
            default: {
                int ignored = TvNativePlayerActivity.classInitMarker;
                String str = (String) obj;
                // A null font name throws here, before any lookup.
                Intrinsics.checkNotNullParameter(str, "font");
                tvNativePlayerActivity.getClass();
                // Unknown font names return early with nothing changed; only default, sans, serif
                // and mono are stored.
                if (!ArraysKt.toSet(new String[]{"default", "sans", "serif", "mono"}).contains(str)) {
                    return unit;
                }
                tvNativePlayerActivity.subtitleFont = str;
                tvNativePlayerActivity.getSharedPreferences("native_player_preferences", 0).edit().putString("tv_subtitle_font", str).apply();
                tvNativePlayerActivity.applySubtitleStyle();
                return unit;
            }
        }
    }
}
