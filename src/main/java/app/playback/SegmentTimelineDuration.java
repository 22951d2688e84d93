package app.playback;

import java.util.Iterator;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.sequences.SequencesKt;
import kotlin.text.MatchResult;
import kotlin.text.StringsKt;

/**
 * MpdParser's fallback for a manifest without a usable duration: derives, from one SegmentTemplate
 * text, the duration covered by the S elements of its segment timeline, in milliseconds (null when
 * it can't be told). periodDurationMs (may be null) bounds an S whose repeat count is negative.
 */
public final class SegmentTimelineDuration implements Function1<Object, Object> {
    public final Long periodDurationMs;

    public SegmentTimelineDuration(Long periodDurationMs) {
        this.periodDurationMs = periodDurationMs;
    }

    @Override
    public Object invoke(Object p0) {
        String template = (String) p0;
        Intrinsics.checkNotNullParameter(template, "template");
        // Only the text up to the first '>' is treated as the opening tag. So timescale and
        // presentationTimeOffset are read from that tag alone, never from the S children.
        String substringBefore = StringsKt.substringBefore(template, '>', template);
        String extractAttribute = MpdParser.extractAttribute(substringBefore, "timescale");
        Long longOrNull = extractAttribute != null ? StringsKt.toLongOrNull(extractAttribute) : null;
        // A missing, unparsable or non-positive timescale becomes 1. This also keeps the later
        // division from dividing by zero.
        long timescale = (longOrNull == null || longOrNull.longValue() <= 0) ? 1L : longOrNull.longValue();
        String extractAttribute2 = MpdParser.extractAttribute(substringBefore, "presentationTimeOffset");
        Long longOrNull2 = extractAttribute2 != null ? StringsKt.toLongOrNull(extractAttribute2) : null;
        long presentationOffset = longOrNull2 != null ? longOrNull2.longValue() : 0L;
        List<String> list = SequencesKt.toList(SequencesKt.map(MpdParser.S_ELEMENT_PATTERN.findAll(template, 0), match -> ((MatchResult) match).getValue()));
        if (list.isEmpty()) {
            return null;
        }
        // This holds the end of the previous counted entry. An S without t starts here, so a
        // leading S without t starts at 0.
        Long segmentEnd = 0L;
        long maxEnd = Long.MIN_VALUE;
        int index = 0;
        for (String segment : list) {
            int nextIndex = index + 1;
            String extractAttribute3 = MpdParser.extractAttribute(segment, "d");
            Long duration = extractAttribute3 != null ? StringsKt.toLongOrNull(extractAttribute3) : null;
            // An S with a missing or non-positive d is skipped entirely and leaves segmentEnd
            // unchanged.
            if (duration == null || duration.longValue() <= 0) {
                index = nextIndex;
                continue;
            }
            long durationValue = duration.longValue();
            String extractAttribute4 = MpdParser.extractAttribute(segment, "t");
            Long longOrNull3 = extractAttribute4 != null ? StringsKt.toLongOrNull(extractAttribute4) : null;
            long startTime = longOrNull3 != null ? longOrNull3.longValue() : segmentEnd.longValue();
            String extractAttribute5 = MpdParser.extractAttribute(segment, "r");
            Long longOrNull4 = extractAttribute5 != null ? StringsKt.toLongOrNull(extractAttribute5) : null;
            long repeatCount = longOrNull4 != null ? longOrNull4.longValue() : 0L;
            // A negative repeat count runs until the next explicit start time or the end of the period.
            if (repeatCount < 0) {
                // Takes the t of the first later S that has a parseable one, passing over those
                // without.
                Long nextStart = null;
                Iterator<String> rest = CollectionsKt.drop(list, nextIndex).iterator();
                while (rest.hasNext()) {
                    String extractAttribute6 = MpdParser.extractAttribute(rest.next(), "t");
                    Long longOrNull5 = extractAttribute6 != null ? StringsKt.toLongOrNull(extractAttribute6) : null;
                    if (longOrNull5 != null) {
                        nextStart = longOrNull5;
                        break;
                    }
                }
                if (nextStart == null) {
                    // Converts the period length from milliseconds to timescale units and shifts it
                    // by the offset. For example, 120000 ms at timescale 90000 with offset 0 gives
                    // 10800000. A null period leaves the bound unresolved.
                    nextStart = periodDurationMs != null ? Long.valueOf(((periodDurationMs.longValue() * timescale) / 1000) + presentationOffset) : null;
                }
                if (nextStart != null) {
                    // Only whole segments count. Start 0, bound 100 and d 30 give 3 segments, so the
                    // repeat is 2 and the end is 90.
                    long segments = (nextStart.longValue() - startTime) / durationValue;
                    repeatCount = segments - 1;
                }
                // With no bound, or a bound that fits no whole segment, the entry counts once.
                if (nextStart == null || repeatCount < 0) {
                    repeatCount = 0;
                }
            }
            try {
                // The end is t + d * (r + 1). On overflow the exact arithmetic throws and the entry
                // is not counted toward maxEnd. The next entry without t then starts at this entry's
                // start.
                segmentEnd = Math.addExact(startTime, Math.multiplyExact(durationValue, Math.addExact(repeatCount, 1)));
                maxEnd = Math.max(maxEnd, segmentEnd.longValue());
            } catch (ArithmeticException overflow) {
                segmentEnd = Long.valueOf(startTime);
            }
            index = nextIndex;
        }
        if (maxEnd == Long.MIN_VALUE) {
            return null;
        }
        // The span is measured from presentationTimeOffset, so an end at or before the offset
        // yields null.
        long span = maxEnd - presentationOffset;
        if (span <= 0) {
            return null;
        }
        // For example, a span of 900000 at timescale 90000 gives 10000 ms.
        double millis = (span * 1000.0) / timescale;
        // Rejects NaN, infinities, values of zero or less, and anything above 2.592E9 ms, which is
        // 30 days.
        if (!(Math.abs(millis) <= Double.MAX_VALUE) || millis <= 0.0d || millis > 2.592E9d) {
            return null;
        }
        return Long.valueOf(MathKt.roundToLong(millis));
    }
}
