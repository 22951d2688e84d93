/*
 * Reads a media duration from DASH manifest text using regular expressions rather than an XML
 * parser. parseDurationMs prefers the mediaPresentationDuration attribute when it gives a usable
 * value. It also maps each video adaptation set through ResultMapper and SegmentTimelineDuration
 * into candidate durations, and falls back to the largest of them. extractAttribute pulls the
 * quoted value of one attribute from a fragment. The block patterns accept namespace prefixes on
 * element names.
 */
package app.playback;

import app.cache.util.CollectionUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MpdParser {
    public static final MpdParser INSTANCE = new MpdParser();

    /**
     * Captures the single- or double-quoted value of mediaPresentationDuration anywhere in the
     * text.
     */
    public static final kotlin.text.Regex MEDIA_PRESENTATION_DURATION_PATTERN = new kotlin.text.Regex("\\bmediaPresentationDuration\\s*=\\s*[\"']([^\"']+)[\"']");
    /**
     * Reads only day, hour, minute and second fields, each possibly fractional. The T is required,
     * so a value such as P1D with no time part does not match.
     */
    public static final kotlin.text.Regex ISO_DURATION_PATTERN = new kotlin.text.Regex("^P(?:(\\d+(?:\\.\\d+)?)D)?T(?:(\\d+(?:\\.\\d+)?)H)?(?:(\\d+(?:\\.\\d+)?)M)?(?:(\\d+(?:\\.\\d+)?)S)?$");
    /**
     * Matches from an opening AdaptationSet tag to the nearest closing tag, with any prefix;
     * [\s\S] lets the block span lines.
     */
    public static final kotlin.text.Regex ADAPTATION_SET_PATTERN = new kotlin.text.Regex("<(?:\\w+:)?AdaptationSet\\b[\\s\\S]*?</(?:\\w+:)?AdaptationSet>");
    public static final kotlin.text.Regex SEGMENT_TEMPLATE_PATTERN = new kotlin.text.Regex("<(?:\\w+:)?SegmentTemplate\\b[\\s\\S]*?</(?:\\w+:)?SegmentTemplate>");
    public static final kotlin.text.Regex S_ELEMENT_PATTERN = new kotlin.text.Regex("<(?:\\w+:)?S\\b[^>]*>");

    /**
     * Returns the first quoted value of attributeName in text, ignoring case, or null. The name is
     * quoted so any regex characters in it match literally.
     */
    public static String extractAttribute(String text, String attributeName) {
        String quotedName = Pattern.quote(attributeName);
        String regex = "\\b" + quotedName + "\\s*=\\s*[\"']([^\"']+)[\"']";
        // 66 = CASE_INSENSITIVE | UNICODE_CASE
        Pattern pattern = Pattern.compile(regex, 66);
        Matcher matcher = pattern.matcher(text);
        kotlin.text.MatchResult match = new kotlin.text.Regex(pattern).find(text, 0);
        if (match != null) {
            return (String) kotlin.collections.CollectionsKt.getOrNull(match.getGroupValues(), 1);
        }
        return null;
    }

    /**
     * An adaptation set counts as video when its contentType is "video" or its mimeType starts
     * with "video/", in any case.
     */
    public static boolean isVideoAdaptationSet(String block) {
        return kotlin.text.StringsKt.contains(block, "contentType=\"video\"", true)
                || kotlin.text.StringsKt.contains(block, "mimeType=\"video/", true);
    }

    /**
     * Returns the duration in milliseconds, or null when neither the attribute nor any video
     * candidate gives one.
     */
    public final Long parseDurationMs(String text) {
        Object next;
        Long durationMs = null;
        kotlin.text.MatchResult durationMatch = MEDIA_PRESENTATION_DURATION_PATTERN.find(text, 0);
        if (durationMatch != null) {
            String durationText = (String) kotlin.collections.CollectionsKt.getOrNull(durationMatch.getGroupValues(), 1);
            if (durationText != null) {
                // An attribute that is blank after trimming counts as absent.
                String trimmed = kotlin.text.StringsKt.trim((CharSequence) (CharSequence) durationText).toString();
                if (kotlin.text.StringsKt.isBlank((CharSequence) trimmed)) {
                    trimmed = null;
                }
                if (trimmed != null) {
                    kotlin.text.MatchResult isoMatch = ISO_DURATION_PATTERN.matchEntire(trimmed);
                    if (isoMatch != null) {
                        List groupValues = isoMatch.getGroupValues();
                        String daysText = (String) kotlin.collections.CollectionsKt.getOrNull(groupValues, 1);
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
                        // Example: PT1H30M5.5S gives 30*60 + 1*3600 + 5.5 = 5405.5 seconds, which
                        // becomes 5405500 ms once multiplied by 1000 and rounded.
                        double totalSeconds = minutes * 60.0d + (hours * 3600.0d + days * 86400.0d)
                                + (secondsValue != null ? secondsValue.doubleValue() : 0.0d);
                        // Accept only finite, positive durations of at most 30 days
                        if (Math.abs(totalSeconds) <= Double.MAX_VALUE && !(totalSeconds <= 0.0d) && !(totalSeconds > 2.592E6d)) {
                            long millis = CollectionUtils.roundToLong(totalSeconds * 1000.0d);
                            // A duration whose rounded millisecond count is not positive is
                            // dropped.
                            if (millis > 0L) {
                                durationMs = millis;
                            }
                        }
                    }
                }
            }
        }
        // Candidates are computed even when the attribute already gave a value; they decide the
        // result only when it did not.
        kotlin.sequences.Sequence videoSets = kotlin.sequences.SequencesKt.filter(kotlin.sequences.SequencesKt.map(ADAPTATION_SET_PATTERN.findAll(text, 0), new ResultMapper(0)), block -> isVideoAdaptationSet((String) block));
        ResultMapper resultMapper = new ResultMapper(1);
        kotlin.sequences.Sequence candidates = kotlin.sequences.SequencesKt.mapNotNull(kotlin.sequences.SequencesKt.flatMap(videoSets, resultMapper), new SegmentTimelineDuration(durationMs));
        java.util.Iterator candidateIterator = candidates.iterator();
        // Keeps the largest candidate by natural ordering; an empty sequence leaves null.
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
        // The manifest attribute takes priority over the adaptation-set candidates.
        if (durationMs == null) {
            return maxDuration;
        }
        return durationMs;
    }
}
