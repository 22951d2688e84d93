/*
 * Defines the codec choices for file downloads and stores the selected key under file_video_codec
 * in the download_settings preferences. codecChoices holds four key-and-label pairs, with ask
 * first. Reads fall back to ask for an unknown stored key, writes reject keys not in the list, and
 * the label lookup reuses the validated read.
 */
package app.download2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;

import kotlin.Pair;

// ══════════════════════════════════════════════════════════════════════════════
//  ВИДЕОКОДЕКИ
// ══════════════════════════════════════════════════════════════════════════════

/** Запрашиваемые codec-ключи для выбора при скачивании файла. */
public final class VideoCodecs {
    private static final String KEY_FILE_VIDEO_CODEC = "file_video_codec";

    /**
     * Key-and-label pairs for the concrete codecs only.
     */
    public static final List<Pair<String, String>> codecs = (List) Arrays.asList(new Pair[]{
            new Pair("h264", "H.264"),
            new Pair("vp9", "VP9"),
            new Pair("av1", "AV1")
    });
    /**
     * Public and mutable; its order is the order of the codec dialog items, so index 0 is ask.
     */
    public static final ArrayList codecChoices = new ArrayList();

    // "ask" first, followed by the concrete codecs
    static {
        codecChoices.add(new Pair(
                "ask", "Выбирать при скачивании"));
        codecChoices.addAll(codecs);
    }

    public static String getVideoCodec(Context context) {
        String value = context.getApplicationContext()
                .getSharedPreferences("download_settings", 0)
                .getString(KEY_FILE_VIDEO_CODEC, "ask");
        boolean isValid = false;
        Object match = null;
        List<Pair> ks = codecChoices;
        if (ks != null) {
            Iterator<Pair> iterator = ks.iterator();
            while (iterator.hasNext()) {
                Pair it = iterator.next();
                if (Objects.equals(it.getFirst(), value)) {
                    match = it;
                    break;
                }
            }
            isValid = match != null;
        }
        // A stored key that is not in codecChoices, such as hevc, reads as ask.
        return isValid ? value : "ask";
    }

    public static void setVideoCodec(Context context, String selected) {
        boolean isValid = false;
        List<Pair> ks = codecChoices;
        if (ks != null) {
            Iterator<Pair> iterator = ks.iterator();
            while (iterator.hasNext()) {
                Pair it = iterator.next();
                if (Objects.equals(it.getFirst(), selected)) {
                    isValid = true;
                    break;
                }
            }
        }
        // Unknown keys throw IllegalArgumentException instead of being stored.
        if (!isValid) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        context.getApplicationContext().getSharedPreferences("download_settings", 0).edit().putString(
                KEY_FILE_VIDEO_CODEC, selected
        ).apply();
    }

    public static String getVideoCodecLabel(Context context) {
        for (Object o : codecChoices) {
            Pair choice = (Pair) o;
            // getVideoCodec only returns keys present in codecChoices, so while the list is
            // unchanged a match is always found and the exception below is not reached.
            if (Objects.equals(choice.getFirst(), getVideoCodec(context))) {
                return (String) choice.getSecond();
            }
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }
}
