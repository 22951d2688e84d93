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
        // Each kind casts both arguments to its own type, so mixing item types throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                return a.a_2.m(((PlaybackSeasonDto) obj).season, ((PlaybackSeasonDto) obj2).season);
            case 1: {
                // Episodes are ordered by the first number in their title; none sorts last
                Pattern pattern = Pattern.compile("[0-9]+");
                String input = ((PlaybackEpisodeDto) obj).episode;
                Matcher matcher = pattern.matcher(input);
                q4.g match = g0.h_2.d(matcher, 0, input);
                Integer number;
                if (match == null || (number = kotlin.text.StringsKt.toIntOrNull(match.b())) == null) {
                    number = Integer.MAX_VALUE;
                }
                Pattern pattern2 = Pattern.compile("[0-9]+");
                String input2 = ((PlaybackEpisodeDto) obj2).episode;
                Matcher matcher2 = pattern2.matcher(input2);
                q4.g match2 = g0.h_2.d(matcher2, 0, input2);
                Integer number2;
                if (match2 == null || (number2 = kotlin.text.StringsKt.toIntOrNull(match2.b())) == null) {
                    number2 = Integer.MAX_VALUE;
                }
                return a.a_2.m(number, number2);
            }
            case 2:
                return a.a_2.m(((Frame) obj).timeUs, ((Frame) obj2).timeUs);
            case 3:
                return a.a_2.m(((Sample2) obj).timeUs, ((Sample2) obj2).timeUs);
            case 4:
                return a.a_2.m(((Packet) obj).time, ((Packet) obj2).time);
            case 5:
                return a.a_2.m(((Sample) obj).timeUs, ((Sample) obj2).timeUs);
            default:
                // A missing priority counts as 0 on both sides.
                Integer priority = ((OfflineDownload) obj).request.priority;
                if (priority == null) {
                    priority = 0;
                }
                Integer priority2 = ((OfflineDownload) obj2).request.priority;
                return a.a_2.m(priority, priority2 != null ? priority2 : Integer.valueOf(0));
        }
    }
}
