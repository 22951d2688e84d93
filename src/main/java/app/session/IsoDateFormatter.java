/*
 * Turns an ISO-8601 timestamp string into a local display string in the form "dd.MM.yyyy, HH:mm
 * (UTC±hh:mm)", and returns a dash when the input can't be read. A strict regex first splits the
 * input. The parts are then rebuilt into the single fixed pattern SimpleDateFormat reads: a
 * three-digit fraction and a numeric zone without a colon. After a non-lenient parse, the result
 * is shown in the device's default time zone.
 */
package app.session;

import kotlin.text.Regex;
import kotlin.text.MatchResult;
import kotlin.text.StringsKt;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.Result.Failure;
import java.util.List;
import app.lift.util.AppHelpers;
import kotlin.jvm.internal.Intrinsics;

public abstract class IsoDateFormatter {
    /**
     * Group 1 is the date-time up to seconds. Group 2 holds the optional fraction digits and is an
     * empty string when absent. Group 3 is Z or an offset written ±hh:mm or ±hhmm.
     */
    public static final Regex ISO_DATE_PATTERN = new Regex(
        "^(\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2})(?:\\.(\\d+))?(Z|[+-]\\d{2}:?\\d{2})$");

    public static final String formatDateWithOffset(String str) {
        String trimmed = StringsKt.trim((CharSequence) str).toString();
        MatchResult m = ISO_DATE_PATTERN.matchEntire(trimmed);
        if (m == null) {
            return "—";
        }
        Object parsed;
        try {
            String base = (String)((List)m.getGroupValues()).get(1);
            String frac = (String)((List)m.getGroupValues()).get(2);
            Intrinsics.checkNotNullParameter(frac, "<this>");
            // Pad the fraction with zeros to at least millisecond precision
            CharSequence padded;
            // Fractions of three or more digits pass through here and are cut to three by take
            // below. A fraction of "5" becomes "500", and an absent fraction becomes "000".
            if (3 <= frac.length()) {
                padded = frac.subSequence(0, frac.length());
            } else {
                StringBuilder builder = new StringBuilder(3);
                builder.append((CharSequence) frac);
                int missing = 3 - frac.length();
                for (int i = 1; i <= missing; i++) {
                    builder.append('0');
                }
                padded = builder;
            }
            String frac3 = StringsKt.take(padded.toString(), 3);
            String tz = (String)((List)m.getGroupValues()).get(3);
            if (Intrinsics.areEqual(tz, "Z")) {
                tz = "+0000";
            } else if (tz.length() == 6) {
                StringBuilder rewritten = new StringBuilder(tz.length() - 1)
                    .append(tz, 0, 3)
                    .append(tz, 4, tz.length());
                tz = rewritten.toString();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them over into the next year.
            sdf.setLenient(false);
            parsed = sdf.parse(base + "." + frac3 + tz);
        } catch (Throwable t) {
            // Any failure while indexing or parsing becomes a Failure value, and the check below
            // turns it into the dash.
            parsed = AppHelpers.wrapFailure(t);
        }
        Date resolvedDate = (Date)(parsed instanceof Failure ? null : parsed);
        if (resolvedDate == null) {
            return "—";
        }
        TimeZone zone = TimeZone.getDefault();
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd.MM.yyyy, HH:mm", new Locale("ru", "RU"));
        displayFormat.setTimeZone(zone);
        String formatted = displayFormat.format(resolvedDate);
        // The offset is taken at the parsed instant, so daylight-saving shifts show up. Example:
        // -210 minutes prints as UTC-03:30 (210/60 = 3 and 210%60 = 30).
        int offsetMinutes = zone.getOffset(resolvedDate.getTime()) / 60000;
        String sign = offsetMinutes >= 0 ? "+" : "-";
        return String.format(
            Locale.US,
            "%s (UTC%s%02d:%02d)",
            new Object[]{formatted, sign, Math.abs(offsetMinutes) / 60, Math.abs(offsetMinutes) % 60}
        );
    }
}
