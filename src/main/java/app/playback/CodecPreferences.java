/*
 * Stores the user's video codec choice in app-private shared preferences and uses it to pick among
 * playable items. The options list is the one table of allowed keys and labels. getCodecPreference
 * checks stored values against it, setCodecPreference refuses keys outside it, and getCodecLabel
 * maps the current key back to its label. findPreferredItem takes a key and a function that maps
 * each item to its codec, and returns one item from a list: first the chosen codec, then a fixed
 * fallback order.
 */
package app.playback;

import android.content.Context;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

public final class CodecPreferences {
    /**
     * Pairs of stored key and display label, in menu order; only the first element of each pair is
     * persisted.
     */
    public static final List options = CollectionsKt.listOf(new Pair[]{new Pair("auto", "\u0410\u0432\u0442\u043e"), new Pair("h264", "H.264"), new Pair("vp9", "VP9"), new Pair("av1", "AV1")});

    /**
     * getCodecPreference returns either a key found in options or auto, which is itself in
     * options, so a match is always found and the exception below is not reached from stored data.
     */
    public static String getCodecLabel(Context context) {
        Object obj;
        Iterator it = options.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (Intrinsics.areEqual(((Pair) obj).getFirst(), getCodecPreference(context))) {
                break;
            }
        }
        Pair pair = (Pair) obj;
        if (pair != null) {
            return (String) pair.getSecond();
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    public static String getCodecPreference(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Mode 0 keeps the file private to the app. A missing key reads as auto, and a stored
        // value that matches no option also falls back to auto below.
        String string = context.getApplicationContext().getSharedPreferences("external_player_codec", 0).getString("codec", "auto");
        if (string != null) {
            List list = options;
            for (Object option : list) {
                if (Intrinsics.areEqual(((Pair) option).getFirst(), string)) {
                    return string;
                }
            }
        }
        return "auto";
    }

    public static void setCodecPreference(Context context, String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // The key is checked before anything is written, so an unknown key throws
        // IllegalArgumentException and leaves the stored value unchanged. apply updates the
        // in-memory preferences at once and writes to disk in the background.
        for (Object option : options) {
            if (Intrinsics.areEqual(((Pair) option).getFirst(), key)) {
                context.getApplicationContext().getSharedPreferences("external_player_codec", 0).edit().putString("codec", key).apply();
                return;
            }
        }
        throw new IllegalArgumentException("Failed requirement.");
    }

    /**
     * Keys other than h264, vp9 and av1, such as auto, skip the preferred step. A preferred codec
     * is returned without the decoder check that fallbacks get. Within each codec, the first item
     * in list order wins. Example: key vp9 with items mapping to H.264 and AV1 returns the AV1
     * item if the av01 check passes, else the H.264 item. An empty list yields null.
     */
    public static Object findPreferredItem(List list, String codecKey, Function1 codecMapper) {
        ConcurrentHashMap concurrentHashMap = CodecUtils.decoderInfoCache;
        Iterable<VideoCodec> fallbackOrder = CollectionsKt.listOf(new VideoCodec[]{VideoCodec.AV1, VideoCodec.VP9, VideoCodec.H264});
        VideoCodec preferred;
        switch (codecKey) {
            case "h264":
                preferred = VideoCodec.H264;
                break;
            case "vp9":
                preferred = VideoCodec.VP9;
                break;
            case "av1":
                preferred = VideoCodec.AV1;
                break;
            default:
                preferred = null;
                break;
        }
        if (preferred != null) {
            Object match = null;
            for (Object item : list) {
                if (codecMapper.invoke(item) == preferred) {
                    match = item;
                    break;
                }
            }
            if (match != null) {
                return match;
            }
        }
        for (VideoCodec videoCodec : fallbackOrder) {
            Object match = null;
            for (Object item : list) {
                if (codecMapper.invoke(item) == videoCodec) {
                    match = item;
                    break;
                }
            }
            // Non-H.264 codecs are only used when the device has a decoder for them.
            if (match != null && videoCodec != VideoCodec.H264) {
                String mime;
                switch (videoCodec) {
                    case AV1:
                        mime = "video/av01";
                        break;
                    case VP9:
                        mime = "video/x-vnd.on2.vp9";
                        break;
                    case H264:
                        mime = "video/avc";
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                if (!CodecUtils.hasHardwareDecoder(mime)) {
                    match = null;
                }
            }
            if (match != null) {
                return match;
            }
        }
        return null;
    }
}
