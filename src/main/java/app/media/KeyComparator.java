/*
 * Provides several sort orders in one Comparator, chosen by an integer kind: 0 orders seasons by
 * number, 1 orders episodes by the first digit run in their title, 2 to 5 order four kinds of
 * timed media items by timestamp, and any other kind orders offline downloads by request priority.
 * Each call casts both arguments to the type its kind expects.
 */
package app.media;

import app.playback.PlaybackEpisodeDto;
import app.playback.PlaybackSeasonDto;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Compares items by a key; the kind selects the item type and key. */
public final class KeyComparator implements Comparator {
    public final int kind;

    public KeyComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // The switch runs on every comparison, so an argument of the wrong type for the kind fails
        // with a ClassCastException.
        switch (this.kind) {
            case 0:
                return kotlin.comparisons.ComparisonsKt.compareValues(((PlaybackSeasonDto) obj).season, ((PlaybackSeasonDto) obj2).season);
            case 1: {
                // Episodes are ordered by the first number in their title; none sorts last
                Pattern pattern = Pattern.compile("[0-9]+");
                String input = ((PlaybackEpisodeDto) obj).episode;
                Matcher matcher = pattern.matcher(input);
                String match = matcher.find() ? matcher.group() : null;
                Integer number;
                // A digit run too large for an int also falls back to Integer.MAX_VALUE, so
                // 99999999999 sorts with titles that have no number.
                if (match == null || (number = kotlin.text.StringsKt.toIntOrNull(match)) == null) {
                    number = Integer.MAX_VALUE;
                }
                Pattern pattern2 = Pattern.compile("[0-9]+");
                String input2 = ((PlaybackEpisodeDto) obj2).episode;
                Matcher matcher2 = pattern2.matcher(input2);
                String match2 = matcher2.find() ? matcher2.group() : null;
                Integer number2;
                if (match2 == null || (number2 = kotlin.text.StringsKt.toIntOrNull(match2)) == null) {
                    number2 = Integer.MAX_VALUE;
                }
                // Titles with equal numbers compare as 0, leaving their order to the sort's
                // stability.
                return kotlin.comparisons.ComparisonsKt.compareValues(number, number2);
            }
            case 2:
                return kotlin.comparisons.ComparisonsKt.compareValues(((Frame) obj).timeUs, ((Frame) obj2).timeUs);
            case 3:
                return kotlin.comparisons.ComparisonsKt.compareValues(((Sample2) obj).timeUs, ((Sample2) obj2).timeUs);
            case 4:
                return kotlin.comparisons.ComparisonsKt.compareValues(((Packet) obj).time, ((Packet) obj2).time);
            case 5:
                return kotlin.comparisons.ComparisonsKt.compareValues(((Sample) obj).timeUs, ((Sample) obj2).timeUs);
            // Any kind other than 0 to 5 reaches this branch.
            default:
                Integer priority = ((OfflineDownload) obj).request.priority;
                // A missing priority counts as 0 on both sides, so null and 0 tie and the order is
                // ascending by priority.
                if (priority == null) {
                    priority = 0;
                }
                Integer priority2 = ((OfflineDownload) obj2).request.priority;
                return kotlin.comparisons.ComparisonsKt.compareValues(priority, priority2 != null ? priority2 : Integer.valueOf(0));
        }
    }
}
