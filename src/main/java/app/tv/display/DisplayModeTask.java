/*
 * Runs one step of display-mode switching for DisplayModeController, chosen by action. Action 0
 * reads the ready player's selected video format and size, then works out a target resolution of
 * 3840x2160 or 1920x1080, a target refresh rate and an HDR type, and checks that HDR type against
 * the display. It then narrows the display's supported modes and picks one through
 * ModeResolutionComparator. A new pick is written to the window as preferredDisplayModeId and
 * stored on the controller, and an action-1 task is posted a second later; any other action only
 * logs the current mode.
 */
package app.tv.display;

import kotlin.jvm.internal.Intrinsics;

import app.catalog.ui.SortComparator2;

import androidx.media3.common.ColorInfo;
import androidx.media3.common.Format;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import io.lift.app.player.tv.TvNativePlayerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class DisplayModeTask implements Runnable {
    /**
     * 0 chooses and applies a mode; any other value logs the mode in effect.
     */
    public final int action;
    public final DisplayModeController controller;

    public DisplayModeTask(DisplayModeController displayModeController, int i) {
        this.action = i;
        this.controller = displayModeController;
    }

    @Override
    public final void run() {
        int width;
        int i;
        HdrType hdrTypeDetectHdrType;
        boolean zQualifies;
        int[] iArrQ;
        int i3;
        switch (this.action) {
            case 0:
                DisplayModeController displayModeController = this.controller;
                // When the keyBytes check yields false, any mode requested earlier is withdrawn
                // and nothing is chosen.
                if (!((Boolean) ((Function0) displayModeController.keyBytes).invoke()).booleanValue()) {
                    displayModeController.clearPreferredMode();
                    return;
                }
                Player mediaPlayer = (Player) displayModeController.player;
                // Nothing is chosen until a player exists and its playback state is 3 (ready).
                if (mediaPlayer == null || mediaPlayer.getPlaybackState() != 3) {
                    return;
                }
                // first selected track of the video group
                Format videoFormat;
                Iterator it = mediaPlayer.getCurrentTracks().getGroups().iterator();
                search:
                while (true) {
                    // If no video group has a selected track, the loop ends with videoFormat null
                    // and the size comes from getVideoSize() alone.
                    if (it.hasNext()) {
                        Tracks.Group group = (Tracks.Group) it.next();
                        if (group.getType() == 2) {
                            for (int i4 = 0; i4 < group.length; i4++) {
                                if (group.isTrackSelected(i4)) {
                                    videoFormat = group.getTrackFormat(i4);
                                    break search;
                                }
                            }
                        }
                    } else {
                        videoFormat = null;
                        break;
                    }
                }
                // Format values take priority over VideoSize. Each dimension falls back separately
                // to the rendered size, and to 0 when neither is positive. Example: a format width
                // that is not positive, with a video size of 1920x1080, gives a width of 1920.
                VideoSize videoSize = mediaPlayer.getVideoSize();
                Integer numValueOf = videoFormat != null ? Integer.valueOf(videoFormat.width) : null;
                if (numValueOf != null && (i3 = videoFormat.width) > 0) {
                    width = i3;
                } else {
                    int i5 = videoSize.width;
                    width = i5 > 0 ? i5 : 0;
                }
                Integer numValueOf2 = videoFormat != null ? Integer.valueOf(videoFormat.height) : null;
                int i6 = (numValueOf2 == null || (i = videoFormat.height) <= 0) ? videoSize.height > 0 ? videoSize.height : 0 : i;
                // The frame rate counts only when it is positive and finite; NaN fails the abs
                // check. An unusable rate becomes null, and later means there is no refresh
                // target.
                Float fValueOf = videoFormat != null ? Float.valueOf(videoFormat.frameRate) : null;
                if (fValueOf != null && !(fValueOf.floatValue() > 0.0f && Math.abs(fValueOf.floatValue()) <= Float.MAX_VALUE)) {
                    fValueOf = null;
                }
                // Either dimension at 4K level picks a 3840x2160 target; otherwise the target is
                // 1920x1080. Example: 3840x1600 gives 3840x2160, and 1280x720 gives 1920x1080.
                boolean z = width >= 3840 || i6 >= 2160;
                int i7 = z ? 3840 : 1920;
                int i8 = z ? 2160 : 1080;
                // The HDR type is decided in this order: color transfer 6 gives HDR10, transfer 7
                // gives HLG, a dvhe or dvh1 codec prefix gives Dolby Vision, then the AV1 fields
                // are checked, then an hdr10+ substring. If none match, the result is null, which
                // is treated as SDR.
                if (videoFormat == null) {
                    hdrTypeDetectHdrType = null;
                } else {
                    ColorInfo colorInfo = videoFormat.colorInfo;
                    Integer numValueOf3 = colorInfo != null ? colorInfo.colorTransfer : null;
                    HdrType hdrType = HdrType.HDR10;
                    if (numValueOf3 != null && numValueOf3.intValue() == 6) {
                        hdrTypeDetectHdrType = hdrType;
                    } else {
                        hdrTypeDetectHdrType = HdrType.HLG;
                        if (numValueOf3 == null || numValueOf3.intValue() != 7) {
                            String str = videoFormat.codecs;
                            if (str == null) {
                                str = "";
                            }
                            String lowerCase = str.toLowerCase(Locale.ROOT);
                            if (StringsKt.startsWith(lowerCase, "dvhe", false) || StringsKt.startsWith(lowerCase, "dvh1", false)) {
                                hdrTypeDetectHdrType = HdrType.DOLBY_VISION;
                            } else {
                                if (StringsKt.startsWith(lowerCase, "av01.", false)) {
                                    // AV1 codec string: fields 6 to 8 carry primaries, transfer and matrix
                                    List listV0 = StringsKt.split(lowerCase, new String[]{"."}, false, 0);
                                    // Example: av01.0.08M.10.0.110.09.16.09.0 splits into ten
                                    // parts with 09, 16 and 09 at indices 6 to 8, which keeps
                                    // HDR10. A value of 18 instead of 16 gives HLG. Anything else,
                                    // or fewer than nine parts, gives null.
                                    if (listV0.size() >= 9) {
                                        String str2 = (String) CollectionsKt.getOrNull(listV0, 6);
                                        String str3 = (String) CollectionsKt.getOrNull(listV0, 7);
                                        String str4 = (String) CollectionsKt.getOrNull(listV0, 8);
                                        boolean zA = Intrinsics.areEqual(str2, "09");
                                        boolean zB = Intrinsics.areEqual(str4, "09");
                                        boolean z2 = zA && zB;
                                        if (!z2 || !Intrinsics.areEqual(str3, "16")) {
                                            hdrType = (z2 && Intrinsics.areEqual(str3, "18")) ? HdrType.HLG : null;
                                        }
                                    } else {
                                        hdrType = null;
                                    }
                                } else {
                                    hdrType = null;
                                }
                                if (hdrType == null) {
                                    hdrType = StringsKt.contains(lowerCase, "hdr10+", false) ? HdrType.HDR10_PLUS : null;
                                }
                                hdrTypeDetectHdrType = hdrType;
                            }
                        }
                    }
                }
                // z3 records that the video is HDR. zQualifies is true for SDR; for HDR it says
                // whether the display lists the matching type.
                boolean z3 = hdrTypeDetectHdrType != null;
                if (hdrTypeDetectHdrType == null) {
                    zQualifies = true;
                } else {
                    Display currentDisplay = displayModeController.getCurrentDisplay();
                    if (currentDisplay == null) {
                        zQualifies = false;
                    } else {
                        iArrQ = DisplayModeController.getHdrTypes(currentDisplay);
                        if (iArrQ.length == 0) {
                            Log.d("TvDisplayMode", "HDR capabilities are unavailable; treating HDR as unsupported");
                            zQualifies = false;
                        } else {
                            // Depends on HdrType's declaration order: HDR10 needs code 2, HLG code
                            // 3, Dolby Vision code 1, and HDR10+ code 4 on API 29 or later.
                            int iOrdinal = hdrTypeDetectHdrType.ordinal();
                            if (iOrdinal == 0) {
                                zQualifies = ArraysKt.contains(iArrQ, 2);
                            } else if (iOrdinal == 1) {
                                zQualifies = ArraysKt.contains(iArrQ, 3);
                            } else if (iOrdinal == 2) {
                                zQualifies = ArraysKt.contains(iArrQ, 1);
                            } else if (iOrdinal == 3) {
                                zQualifies = Build.VERSION.SDK_INT >= 29 && ArraysKt.contains(iArrQ, 4);
                            } else {
                                throw new NoWhenBranchMatchedException();
                            }
                        }
                    }
                }
                Log.d("TvDisplayMode", "video=" + width + "x" + i6 + ", fps=" + (fValueOf == null ? "-" : fValueOf) + ", targetDisplay=" + i7 + "x" + i8 + ", hdr=" + (hdrTypeDetectHdrType != null ? hdrTypeDetectHdrType.label : "SDR/unknown") + ", hdrSupported=" + zQualifies);
                Display currentDisplay2 = displayModeController.getCurrentDisplay();
                if (currentDisplay2 == null) {
                    return;
                }
                // Missing HDR support is only logged; the mode choice below does not depend on it.
                if (z3 && !zQualifies) {
                    Log.w("TvDisplayMode", "HDR is not supported by display, but display mode will still be requested");
                }
                List arrayListQ0 = DisplayModeController.getSupportedModes2(currentDisplay2);
                // An empty list leaves the window preference as it was.
                if (arrayListQ0.isEmpty()) {
                    Log.w("TvDisplayMode", "Display returned no supported modes");
                    return;
                }
                // refresh rate to aim for, derived from the frame rate
                Float fValueOf3;
                // Maps the content rate to a display rate. Example: 23.976 gives 24, 25 gives 50,
                // 29.97 gives 60, and 59.94 gives 60. Rates outside these bands, such as 48 or
                // 120, give null. The boundary value 24.5 falls in the first band and gives 24.
                if (fValueOf == null) {
                    fValueOf3 = null;
                } else {
                    float fFloatValue = fValueOf.floatValue();
                    if (23.0f <= fFloatValue && fFloatValue <= 24.5f) {
                        fValueOf3 = Float.valueOf(24.0f);
                    } else {
                        float fFloatValue2 = fValueOf.floatValue();
                        if (24.5f <= fFloatValue2 && fFloatValue2 <= 25.5f) {
                            fValueOf3 = Float.valueOf(50.0f);
                        } else {
                            float fFloatValue3 = fValueOf.floatValue();
                            if (29.0f <= fFloatValue3 && fFloatValue3 <= 30.5f) {
                                fValueOf3 = Float.valueOf(60.0f);
                            } else {
                                float fFloatValue4 = fValueOf.floatValue();
                                if (49.0f <= fFloatValue4 && fFloatValue4 <= 50.5f) {
                                    fValueOf3 = Float.valueOf(50.0f);
                                } else {
                                    float fFloatValue5 = fValueOf.floatValue();
                                    if (59.0f <= fFloatValue5 && fFloatValue5 <= 60.5f) {
                                        fValueOf3 = Float.valueOf(60.0f);
                                    } else {
                                        fValueOf3 = null;
                                    }
                                }
                            }
                        }
                    }
                }
                // Built with the target refresh, which may be null, and used as the first key of
                // ModeResolutionComparator.
                final SortComparator2 sortComparator2 = new SortComparator2(21, fValueOf3);
                // Candidates are narrowed in stages, and the first stage that keeps any mode wins:
                // exact target size, then at least the target, then 1080p for a 4K target, then at
                // most 1920x1080. If every stage is empty, all supported modes stay. Example: a 4K
                // target on a display offering only 1920x1080 and 1280x720 ends at the third stage
                // with the 1080p modes.
                ArrayList arrayList = new ArrayList();
                for (Object obj : arrayListQ0) {
                    Display.Mode mode = (Display.Mode) obj;
                    if (mode.getPhysicalWidth() == i7 && mode.getPhysicalHeight() == i8) {
                        arrayList.add(obj);
                    }
                }
                if (!arrayList.isEmpty()) {
                    arrayListQ0 = arrayList;
                } else {
                    ArrayList arrayList2 = new ArrayList();
                    for (Object obj2 : arrayListQ0) {
                        Display.Mode mode2 = (Display.Mode) obj2;
                        if (mode2.getPhysicalWidth() >= i7 && mode2.getPhysicalHeight() >= i8) {
                            arrayList2.add(obj2);
                        }
                    }
                    if (!arrayList2.isEmpty()) {
                        arrayListQ0 = arrayList2;
                    } else {
                        // a 4K target falls back to 1080p first
                        ArrayList arrayList3 = new ArrayList();
                        if (i7 >= 3840 || i8 >= 2160) {
                            for (Object obj3 : arrayListQ0) {
                                Display.Mode mode3 = (Display.Mode) obj3;
                                if (mode3.getPhysicalWidth() == 1920 && mode3.getPhysicalHeight() == 1080) {
                                    arrayList3.add(obj3);
                                }
                            }
                        }
                        if (!arrayList3.isEmpty()) {
                            arrayListQ0 = arrayList3;
                        } else {
                            ArrayList arrayList4 = new ArrayList();
                            for (Object obj4 : arrayListQ0) {
                                Display.Mode mode4 = (Display.Mode) obj4;
                                if (mode4.getPhysicalWidth() <= 1920 && mode4.getPhysicalHeight() <= 1080) {
                                    arrayList4.add(obj4);
                                }
                            }
                            if (!arrayList4.isEmpty()) {
                                arrayListQ0 = arrayList4;
                            }
                        }
                    }
                }
                final ModeResolutionComparator modeResolutionComparator = new ModeResolutionComparator(sortComparator2, i7, i8);
                // Takes the minimum of the narrowed list under the wrapped comparator.
                Display.Mode mode5 = (Display.Mode) CollectionsKt.minWithOrNull(arrayListQ0, new SortComparator2(22, modeResolutionComparator));
                if (mode5 == null) {
                    return;
                }
                // Skips the window write when this id was already requested, so repeated runs for
                // the same video do not request the same mode again.
                Integer preferredModeId = (Integer) displayModeController.preferredModeId;
                if (preferredModeId == null || preferredModeId.intValue() != mode5.getModeId()) {
                    Window window = ((TvNativePlayerActivity) displayModeController.activity).getWindow();
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.preferredDisplayModeId = mode5.getModeId();
                    ((TvNativePlayerActivity) displayModeController.activity).getWindow().setAttributes(attributes);
                    displayModeController.preferredModeId = Integer.valueOf(mode5.getModeId());
                    // The action-1 check is posted on the decor view rather than as the shared
                    // pending task, so scheduleModeUpdate and detachPlayer do not cancel it.
                    Log.d("TvDisplayMode", "requested display mode: id=" + mode5.getModeId() + " " + mode5.getPhysicalWidth() + "x" + mode5.getPhysicalHeight() + " refresh=" + mode5.getRefreshRate() + ", target=" + i7 + "x" + i8 + ", targetRefresh=" + (fValueOf3 != null ? fValueOf3 : "-"));
                    ((TvNativePlayerActivity) displayModeController.activity).getWindow().getDecorView().postDelayed(new DisplayModeTask(displayModeController, 1), 1000L);
                }
                return;
            default:
                // Action-1 path, reached one second after a mode request.
                this.controller.logCurrentMode("after request");
                return;
        }
    }
}
