package app.playback;

import app.cache.CollectionUtils;
import app.cache.ViewCallback;
import app.catalog.ui.DelegateFunction;
import app.dialog.EditTextFactory;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scans manifest text with regular expressions rather than an XML parser, so any namespace prefix
 * on the element names is accepted.
 */
public final class MpdParser {
    public static final MpdParser INSTANCE = new MpdParser();

    /**
     * Captures the attribute value between single or double quotes; an empty value never matches
     * because at least one character is required.
     */
    public static final q4.i_2 MEDIA_PRESENTATION_DURATION_PATTERN = new q4.i_2("\\bmediaPresentationDuration\\s*=\\s*[\"']([^\"']+)[\"']", 0);
    /**
     * Only days plus a time part are accepted, and the "T" is mandatory, so "P1D" alone does not
     * match, while "PT1H30M" does and gives 5400 seconds.
     */
    public static final q4.i_2 ISO_DURATION_PATTERN = new q4.i_2("^P(?:(\\d+(?:\\.\\d+)?)D)?T(?:(\\d+(?:\\.\\d+)?)H)?(?:(\\d+(?:\\.\\d+)?)M)?(?:(\\d+(?:\\.\\d+)?)S)?$", 0);
    public static final q4.i_2 ADAPTATION_SET_PATTERN = new q4.i_2("<(?:\\w+:)?AdaptationSet\\b[\\s\\S]*?</(?:\\w+:)?AdaptationSet>", 0);
    public static final q4.i_2 SEGMENT_TEMPLATE_PATTERN = new q4.i_2("<(?:\\w+:)?SegmentTemplate\\b[\\s\\S]*?</(?:\\w+:)?SegmentTemplate>", 0);
    public static final q4.i_2 S_ELEMENT_PATTERN = new q4.i_2("<(?:\\w+:)?S\\b[^>]*>", 0);

    /**
     * Finds the first occurrence of the attribute, ignoring case, and returns its value or null.
     * The name is quoted, so regex characters in it are taken literally.
     */
    public static String extractAttribute(String text, String attributeName) {
        String quotedName = Pattern.quote(attributeName);
        String regex = "\\b" + quotedName + "\\s*=\\s*[\"']([^\"']+)[\"']";
        // 66 = CASE_INSENSITIVE | UNICODE_CASE
        Pattern pattern = Pattern.compile(regex, 66);
        Matcher matcher = pattern.matcher(text);
        q4.g match = EditTextFactory.findMatch(matcher, 0, text);
        if (match != null) {
            return (String) S3.m_2.U0(1, match.a());
        }
        return null;
    }

    /**
     * The manifest-level duration wins. Only when it is missing or rejected is the largest
     * candidate from the video adaptation sets returned. Null if neither gives a value.
     */
    public final Long parseDurationMs(String text) {
        Object next;
        Long durationMs = null;
        q4.g durationMatch = MEDIA_PRESENTATION_DURATION_PATTERN.b(text);
        if (durationMatch != null) {
            String durationText = (String) S3.m_2.U0(1, durationMatch.a());
            if (durationText != null) {
                String trimmed = kotlin.text.StringsKt.trim((CharSequence) (CharSequence) durationText).toString();
                // A blank attribute counts as absent.
                if (kotlin.text.StringsKt.isBlank((CharSequence) trimmed)) {
                    trimmed = null;
                }
                if (trimmed != null) {
                    q4.g isoMatch = ISO_DURATION_PATTERN.d(trimmed);
                    if (isoMatch != null) {
                        List groupValues = isoMatch.a();
                        String daysText = (String) kotlin.collections.CollectionsKt.getOrNull(groupValues, 1);
                        // Missing components count as zero.
                        if (daysText == null) {
                            daysText = "";
                        }
                        Double daysValue = kotlin.text.StringsKt.toDoubleOrNull(daysText);
                        double days = daysValue != null ? daysValue.doubleValue() : 0.0d;
                        String hoursText = (String) kotlin.collections.CollectionsKt.getOrNull(groupValues, 2);
                        if (hoursText == null) {
                            hoursText = "";
                        }
                        Double hoursValue = kotlin.text.StringsKt.toDoubleOrNull(hoursText);
                        double hours = hoursValue != null ? hoursValue.doubleValue() : 0.0d;
                        String minutesText = (String) kotlin.collections.CollectionsKt.getOrNull(groupValues, 3);
                        if (minutesText == null) {
                            minutesText = "";
                        }
                        Double minutesValue = kotlin.text.StringsKt.toDoubleOrNull(minutesText);
                        double minutes = minutesValue != null ? minutesValue.doubleValue() : 0.0d;
                        String secondsText = (String) kotlin.collections.CollectionsKt.getOrNull(groupValues, 4);
                        Double secondsValue = kotlin.text.StringsKt.toDoubleOrNull(secondsText != null ? secondsText : "");
                        // For example, "P1DT2H0.5S" gives 86400 + 7200 + 0.5 = 93600.5 seconds.
                        double totalSeconds = minutes * 60.0d + (hours * 3600.0d + days * 86400.0d)
                                + (secondsValue != null ? secondsValue.doubleValue() : 0.0d);
                        // Accept only finite, positive durations of at most 30 days
                        if (Math.abs(totalSeconds) <= Double.MAX_VALUE && !(totalSeconds <= 0.0d) && !(totalSeconds > 2.592E6d)) {
                            long millis = CollectionUtils.roundToLong(totalSeconds * 1000.0d);
                            // Rounding can still reach 0 for sub-millisecond totals, which are
                            // rejected here.
                            if (millis > 0L) {
                                durationMs = millis;
                            }
                        }
                    }
                }
            }
        }
        p4.g videoSets = p4.l.Y(p4.l.c0(q4.i_2.c(ADAPTATION_SET_PATTERN, text), new ResultMapper(0)), new DelegateFunction(1, this, MpdParser.class, "isVideoAdaptationSet", "isVideoAdaptationSet(Ljava/lang/String;)Z", 0, 12));
        ResultMapper resultMapper = new ResultMapper(1);
        p4.o_2 flows = p4.o_2.q;
        p4.g candidates = p4.l.d0(new p4.h_2(videoSets, resultMapper, 0), new ViewCallback(9, durationMs));
        p4.f_2 candidateIterator = new p4.f_2(candidates);
        // No video candidates leaves the fallback null.
        if (!candidateIterator.hasNext()) {
            next = null;
        } else {
            next = candidateIterator.next();
            while (candidateIterator.hasNext()) {
                Comparable comparable = (Comparable) candidateIterator.next();
                if (((Comparable) next).compareTo(comparable) < 0) {
                    next = comparable;
                }
            }
        }
        Long maxDuration = (Long) next;
        if (durationMs == null) {
            return maxDuration;
        }
        return durationMs;
    }
}
