/*
 * Turns a progress label such as "3" or "3-7" into an inclusive integer range, rejecting anything
 * else.
 */
package app.nordavio;

public abstract class ProgressParser {
    /**
     * Group 1 is the start and the optional group 2 the end, split by a hyphen, en dash or em
     * dash.
     */
    public static final kotlin.text.Regex PATTERN = new kotlin.text.Regex("^(\\d+)(?:[–—-](\\d+))?$");

    // Parses "N" or "N-M" (text after " из " is ignored) into a range; null if invalid
    public static kotlin.ranges.IntRange parse(String text) {
        // "3–7 из 12" becomes "3–7". With no " из " in the text, the whole trimmed text is
        // matched.
        String normalized = kotlin.text.StringsKt.trim(kotlin.text.StringsKt.substringBefore(text, " из ", text)).toString();
        kotlin.text.MatchResult match = PATTERN.matchEntire(normalized);
        if (match == null) {
            return null;
        }

        // toIntOrNull returns null for numbers too large for an int, such as "99999999999", so
        // those labels are rejected.
        Integer result1 = kotlin.text.StringsKt.toIntOrNull((String) ((java.util.List) match.getGroupValues()).get(1));
        if (result1 == null) {
            return null;
        }
        int start = result1;

        Integer result2 = kotlin.text.StringsKt.toIntOrNull((String) ((java.util.List) match.getGroupValues()).get(2));
        // Without an end group, group 2 is empty and parses to null, so "5" gives 5..5.
        int last = result2 != null ? result2 : start;

        // A descending label such as "7-3" is rejected.
        if (last < start) {
            return null;
        }
        return new kotlin.ranges.IntRange(start, last);
    }
}
