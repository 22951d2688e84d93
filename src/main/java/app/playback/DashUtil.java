/*
 * Holds DASH manifest helpers that work on DOM elements and strings. They list the direct child
 * elements of an element with a given name, read attributes with a fallback element, and take a
 * transfer characteristics value from property children. They also parse frame rates, classify a
 * codecs string into a VideoRange, and turn subtitle entries into media3 subtitle configurations.
 * parseTransferCharacteristics builds on getChildElements, and its result fits the transfer
 * argument of parseVideoRange. The class also implements PlayerBackend and PlayerCallback, has no
 * fields of its own, and hands out the shared AppContextHolder.
 */
package app.playback;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class DashUtil implements PlayerBackend, PlayerCallback {
    /**
     * Trims the input, with null treated as empty, then parses the first match of the pattern as
     * an int. Integer.MAX_VALUE comes back when nothing matches or when the matched text is not a
     * valid int, for example a number too large for an int, since toIntOrNull gives null on
     * overflow.
     */
    public static final int parseLeadingInt(String str) {
        String input;
        if (str != null) {
            input = str;
        } else {
            input = "";
        }
        String trimmed = kotlin.text.StringsKt.trim((CharSequence) input).toString();
        Pattern pattern = Pattern.compile("");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(trimmed, "input");
        Matcher matcher = pattern.matcher(trimmed);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
        kotlin.text.MatchResult match = new kotlin.text.Regex(pattern).find(trimmed, 0);
        if (match != null) {
            Integer value = kotlin.text.StringsKt.toIntOrNull(match.getValue());
            if (value != null) {
                return value.intValue();
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Drops subtitles whose url is blank, then builds one SubtitleConfiguration per remaining
     * entry, in input order. Each gets the same normalized MIME type and its own name as label; an
     * empty or all-blank input gives an empty list.
     */
    public static ArrayList toSubtitleTracks(List list) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "subtitles");
        ArrayList filtered = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            PlaybackSubtitle playbackSubtitle = (PlaybackSubtitle) it.next();
            if (!kotlin.text.StringsKt.isBlank(playbackSubtitle.url)) {
                filtered.add(playbackSubtitle);
            }
        }
        ArrayList tracks = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(filtered, 10));
        int size = filtered.size();
        int i = 0;
        while (i < size) {
            Object obj = filtered.get(i);
            i++;
            PlaybackSubtitle subtitle = (PlaybackSubtitle) obj;
            androidx.media3.common.MediaItem.SubtitleConfiguration.Builder builder = new androidx.media3.common.MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitle.url));
            builder.setMimeType(androidx.media3.common.MimeTypes.normalizeMimeType(""));
            String label = subtitle.name;
            // A blank name is swapped for the fixed default label before setLabel, so every built
            // track gets a label.
            if (kotlin.text.StringsKt.isBlank(label)) {
                label = "";
            }
            builder.setLabel(label);
            tracks.add(builder.build());
        }
        return tracks;
    }

    /**
     * Returns the direct child elements of element whose name equals str, in document order. Text,
     * comment and other non-element nodes are skipped, and deeper descendants are not searched.
     */
    public static ArrayList getChildElements(Element element, String str) {
        kotlin.ranges.IntRange range = kotlin.ranges.RangesKt.until(0, element.getChildNodes().getLength());
        ArrayList children = new ArrayList();
        Iterator it = range.iterator();
        while (it.hasNext()) {
            Element child = null;
            Node item = element.getChildNodes().item(((kotlin.collections.IntIterator) it).nextInt());
            if (item instanceof Element) {
                child = (Element) item;
            }
            if (child != null) {
                children.add(child);
            }
        }
        ArrayList matching = new ArrayList();
        int size = children.size();
        int i = 0;
        while (i < size) {
            Object obj = children.get(i);
            i++;
            Element candidate = (Element) obj;
            String localName = candidate.getLocalName();
            // getLocalName is null for elements built without namespace support, so the full tag
            // name, prefix included, is compared instead. In a namespace-aware parse, a prefixed
            // child still matches by its local part alone.
            if (localName == null) {
                localName = candidate.getTagName();
            }
            if (kotlin.jvm.internal.Intrinsics.areEqual(localName, str)) {
                matching.add(obj);
            }
        }
        return matching;
    }

    /**
     * Reads the attribute from element, and when it is blank reads it from fallback instead; DOM
     * getAttribute gives an empty string for a missing attribute, so missing counts as blank. The
     * fallback's value is returned as it is, even if it is blank too.
     */
    public static final String getAttributeWithFallback(Element element, Element fallback, String str) {
        String attribute = element.getAttribute(str);
        if (kotlin.text.StringsKt.isBlank(attribute)) {
            return fallback.getAttribute(str);
        }
        return attribute;
    }

    /**
     * Looks at EssentialProperty children first and SupplementalProperty children second, and
     * takes the first whose schemeIdUri ends with :TransferCharacteristics, ignoring case. Its
     * value attribute is parsed as an Int: value 16 gives 16, while a missing property or a
     * non-numeric value gives null.
     */
    public static final Integer parseTransferCharacteristics(Element element) {
        List properties = kotlin.collections.CollectionsKt.plus((java.util.Collection) getChildElements(element, "EssentialProperty"), getChildElements(element, "SupplementalProperty"));
        Element property = null;
        int size = properties.size();
        int i = 0;
        while (i < size) {
            Element candidate = (Element) properties.get(i);
            i++;
            String schemeIdUri = candidate.getAttribute("schemeIdUri");
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(schemeIdUri, "getAttribute(...)");
            if (kotlin.text.StringsKt.endsWith(schemeIdUri, ":TransferCharacteristics", true)) {
                property = candidate;
                break;
            }
        }
        if (property != null) {
            String value = property.getAttribute("value");
            if (value != null) {
                return kotlin.text.StringsKt.toIntOrNull(value);
            }
        }
        return null;
    }

    /**
     * Classifies a codecs string, with an optional transfer characteristics value and range hint,
     * into a VideoRange. Bit 2 of mask discards the passed transfer and bit 4 discards the hint,
     * so each is then treated as absent.
     */
    public static VideoRange parseVideoRange(String codecs, Integer transfer, String rangeHint, int mask) {
        Integer codecTransfer = null;
        if ((mask & 2) != 0) {
            transfer = null;
        }
        if ((mask & 4) != 0) {
            rangeHint = null;
        }
        // Each comma-separated codec is trimmed and lowercased with Locale.ROOT, so the prefix
        // tests ignore case and do not depend on the device locale. The first codec with one of
        // the listed prefixes is the one examined, and when none has one a fixed default string is
        // used.
        List codecList = kotlin.text.StringsKt.split(codecs, new char[]{','}, false, 0);
        ArrayList normalized = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(codecList, 10));
        Iterator it = codecList.iterator();
        while (it.hasNext()) {
            String trimmed = kotlin.text.StringsKt.trim((CharSequence) (String) it.next()).toString();
            String lowerCase = trimmed.toLowerCase(Locale.ROOT);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
            normalized.add(lowerCase);
        }
        int size = normalized.size();
        int index = 0;
        Object found;
        while (true) {
            if (index >= size) {
                found = null;
                break;
            }
            Object candidate = normalized.get(index);
            index++;
            String codec = (String) candidate;
            if (kotlin.text.StringsKt.startsWith(codec, "", false) || kotlin.text.StringsKt.startsWith(codec, "", false) || kotlin.text.StringsKt.startsWith(codec, "", false) || kotlin.text.StringsKt.startsWith(codec, "", false)) {
                found = candidate;
                break;
            }
        }
        String codec = (String) found;
        if (codec == null) {
            codec = "";
        }
        boolean matchesFirst = kotlin.text.StringsKt.startsWith(codec, "", false);
        boolean matchesSecond = kotlin.text.StringsKt.startsWith(codec, "", false);
        // A Dolby Vision prefix such as dvav decides the result before any transfer value or hint
        // is looked at.
        if (matchesFirst || matchesSecond || kotlin.text.StringsKt.startsWith(codec, "dvav", false) || kotlin.text.StringsKt.startsWith(codec, "", false) || kotlin.text.StringsKt.startsWith(codec, "", false)) {
            return VideoRange.DOLBY_VISION;
        }
        // The chosen codec is split into fields. For one family the codec's transfer value is
        // field 7 and for the other it is field 6; either stays null when the field is missing or
        // not numeric.
        List parts = kotlin.text.StringsKt.split(codec, new char[]{}, false, 0);
        String profile = (String) kotlin.collections.CollectionsKt.firstOrNull(parts);
        if (kotlin.jvm.internal.Intrinsics.areEqual(profile, "")) {
            String part = (String) kotlin.collections.CollectionsKt.getOrNull(parts, 7);
            if (part != null) {
                codecTransfer = kotlin.text.StringsKt.toIntOrNull(part);
            }
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(profile, "")) {
            String part = (String) kotlin.collections.CollectionsKt.getOrNull(parts, 6);
            if (part != null) {
                codecTransfer = kotlin.text.StringsKt.toIntOrNull(part);
            }
        }
        // An explicit transfer of 16, or a hint equal to the first fixed hint value, skips this
        // whole block and yields PQ. Inside it, a codec transfer of 16 also gives PQ, and 18 from
        // either source gives HLG. Example: transfer 18 with no codec transfer and no hint enters
        // the block, fails the codec PQ test and returns HLG. A codec transfer of 16 beats an
        // explicit 18.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(rangeHint, "") && (transfer == null || transfer.intValue() != 16)) {
            if (codecTransfer != null && codecTransfer.intValue() == 16) {
                return VideoRange.PQ;
            }
            if (kotlin.jvm.internal.Intrinsics.areEqual(rangeHint, "") || (transfer != null && transfer.intValue() == 18)) {
                return VideoRange.HLG;
            }
            if (codecTransfer != null && codecTransfer.intValue() == 18) {
                return VideoRange.HLG;
            }
            if (kotlin.jvm.internal.Intrinsics.areEqual(rangeHint, "")) {
                return VideoRange.SDR;
            }
            // When nothing above decided, the explicit transfer counts first, and the codec's
            // value is used only when none was passed. The value must be 1, 6, 13, 14 or 15 to
            // give SDR. Example: transfer 1 gives SDR, while both values null gives UNKNOWN, since
            // null is not in the list.
            Integer[] values = new Integer[5];
            values[0] = 1;
            values[1] = 6;
            values[2] = 13;
            values[3] = 14;
            values[4] = 15;
            List sdrValues = kotlin.collections.CollectionsKt.listOf(values);
            if (transfer == null) {
                transfer = codecTransfer;
            }
            if (!kotlin.collections.CollectionsKt.contains(sdrValues, transfer)) {
                return VideoRange.UNKNOWN;
            }
            return VideoRange.SDR;
        }
        return VideoRange.PQ;
    }

    /**
     * Parses a frame rate given as one number or as a numerator and a denominator. With exactly
     * two parts the first is divided by the second; with any other count only the first is used.
     * Parts 30000 and 1001 give about 29.97. A missing or non-numeric part gives -1, and so does
     * any result that is not finite and positive.
     */
    public static float parseFrameRate(String str) {
        float divisor;
        List parts = kotlin.text.StringsKt.split(str, new char[]{}, false, 0);
        String first = (String) kotlin.collections.CollectionsKt.firstOrNull(parts);
        if (first == null) {
            return -1.0f;
        }
        Float numerator = kotlin.text.StringsKt.toFloatOrNull(first);
        if (numerator == null) {
            return -1.0f;
        }
        float floatValue = numerator.floatValue();
        if (parts.size() == 2) {
            Float denominator = kotlin.text.StringsKt.toFloatOrNull((String) parts.get(1));
            if (denominator == null) {
                return -1.0f;
            }
            divisor = denominator.floatValue();
        } else {
            divisor = 1.0f;
        }
        float rate = floatValue / divisor;
        Float valueOf = Float.valueOf(rate);
        // Math.abs(rate) <= Float.MAX_VALUE is false for infinity and NaN, so a zero denominator
        // (infinity) and 0 over 0 (NaN) both end as -1, as do zero and negative rates.
        if (!(Math.abs(rate) <= Float.MAX_VALUE) || !(valueOf.floatValue() > 0.0f)) {
            valueOf = null;
        }
        if (valueOf == null) {
            return -1.0f;
        }
        return valueOf.floatValue();
    }

    /**
     * Creates the shared AppContextHolder on first use, with double-checked locking on this
     * object. It is given the application context, not the passed one, so the caller's own
     * context, such as an Activity, is not stored; later calls ignore context and return the
     * stored holder.
     */
    public AppContextHolder getInstance(Context context) {
        AppContextHolder instance = AppContextHolder.INSTANCE;
        if (instance == null) {
            synchronized (this) {
                // Read again inside the lock because another thread may have created the holder
                // between the first check and taking the lock; without this, two holders could be
                // built.
                instance = AppContextHolder.INSTANCE;
                if (instance == null) {
                    Context applicationContext = context.getApplicationContext();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    instance = new AppContextHolder(applicationContext);
                    AppContextHolder.INSTANCE = instance;
                }
            }
        }
        return instance;
    }

    @Override
    public void attach(androidx.media3.common.Player player, kotlin.jvm.functions.Function0 callback) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(player, "player");
    }

    @Override
    public List listCandidates(NativePlaybackResolvedContext nativePlaybackResolvedContext) {
        return nativePlaybackResolvedContext.mediaItems;
    }

    @Override
    public void release() {
    }

    @Override
    public Object onResult(NativePlaybackOpenRequest nativePlaybackOpenRequest, kotlin.coroutines.Continuation continuation) {
        return null;
    }
}
