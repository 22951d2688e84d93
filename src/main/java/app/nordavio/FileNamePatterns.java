/*
 * Regular expressions that pull season and episode numbers out of torrent file paths, and
 * videoFile, which uses them to turn one torrent file into a TorrentVideoFile. The patterns expect
 * lower-case input, so both entry points lower-case their text first. They are tried in a fixed
 * order: season-and-episode forms first, else the season from the whole path through parseSeason
 * and an episode-only form. Most patterns use lookarounds so that digits inside a longer word or
 * number do not match.
 */
package app.nordavio;

import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public abstract class FileNamePatterns {
    public static final Regex videoExtension;
    public static final Regex extrasKeyword;
    public static final Regex seasonEpisode;
    public static final Regex seasonCrossEpisode;
    public static final Regex seasonWord;
    public static final Regex seasonRussian;
    public static final Regex seasonOnly;
    public static final Regex episodeWord;
    public static final Regex episodeRussian;
    public static final Regex leadingEpisode;
    public static final Regex seasonRange;

    public static final Regex compile(String str) {
        return new Regex(str);
    }

    static {
        videoExtension = compile("\\.(mkv|mp4|m4v|webm|avi|ts|m2ts|mov)$");
        extrasKeyword = compile("(?<![\\p{L}\\d])(?:sample|samples|trailer|trailers|extras|featurettes|сэмпл|семпл|трейлер|трейлеры|бонусы)(?![\\p{L}\\d])");
        seasonEpisode = compile("(?<![a-z0-9])s(\\d{1,2})[ ._-]*e(\\d{1,3})(?:[ ._-]*e(\\d{1,3})|\\s*[-–—]\\s*e?(\\d{1,3}))?(?![a-z0-9])");
        seasonCrossEpisode = compile("(?<![\\p{L}\\d])(0?[1-9]|[1-9]\\d)[x\u0445](\\d{1,3})(?:\\s*[-–—]\\s*(\\d{1,3}))?(?![\\p{L}\\d])");
        seasonWord = compile("(?<![\\p{L}\\d])(?:season|сезон)\\s*[:._ -]*0*(\\d{1,2})(?!\\d|\\s*[-–—]\\s*\\d)");
        seasonRussian = compile("(?<!\\d)(\\d{1,2})\\s*сезон(?![\\p{L}])");
        seasonOnly = compile("(?<![a-z0-9])s(\\d{1,2})(?![a-z0-9]|\\s*[-–—]\\s*s?\\d)");
        episodeWord = compile("(?<![\\p{L}\\d])(?:episode|серия|эпизод|e)\\s*[:._ -]*(\\d{1,3})(?:\\s*[-–—]\\s*(\\d{1,3}))?(?!\\d)");
        episodeRussian = compile("(?<!\\d)(\\d{1,3})\\s*(?:серия|эпизод)(?![\\p{L}])");
        leadingEpisode = compile("^(\\d{1,3})(?:\\s*[-–—]\\s*(\\d{1,3}))?(?=[ ._-]|$)");
        seasonRange = compile("(?:s\\d{1,2}\\s*[-–—]\\s*s?\\d{1,2}|(?:season|сезоны?|сезонов)\\s*[:._ -]*\\d{1,2}\\s*[-–—]\\s*\\d{1,2})");
    }

    /**
     * Returns the season number of a lower-case string, or null. A season range such as s01-s03 or
     * season 1-3 anywhere in the string yields null rather than either bound. Otherwise a season
     * word wins over a number before the Russian word, which wins over a bare s plus digits.
     * Example: season 02 matches seasonWord, with 0* taking the leading zero, so the result is 2.
     */
    public static final Integer parseSeason(String name) {
        Regex pattern = seasonRange;
        if (pattern.containsMatchIn(name)) {
            return null;
        }

        MatchResult match = seasonWord.find(name, 0);
        if (match == null) {
            match = seasonRussian.find(name, 0);
            if (match == null) {
                match = seasonOnly.find(name, 0);
            }
        }

        if (match != null) {
            // Group 1 holds the digits in all three season patterns.
            String value = (String) ((java.util.List) match.getGroupValues()).get(1);
            if (value != null) {
                return StringsKt.toIntOrNull(value);
            }
        }

        return null;
    }

    /**
     * A torrent's file as the file list shows it, or null when it is no video. Extras (samples,
     * trailers, anywhere in the path) are flagged and left unnumbered; other files take season and
     * episodes from the name (s01e02, 1x02), else the season from the path and the episodes from an
     * episode word or a leading number.
     */
    public static final TorrentVideoFile videoFile(int index, String path, long size) {
        // Locale.ROOT keeps lower-casing independent of the device language, so S01E02 in a path
        // matches the lower-case s and e of the patterns.
        String lower = path.toLowerCase(java.util.Locale.ROOT);
        String name = StringsKt.substringAfterLast(StringsKt.substringAfterLast(lower, '/', lower), '\\', lower);
        if (!videoExtension.containsMatchIn(name)) {
            return null;
        }
        // Extras are tested on the whole lower-case path, so a keyword in a folder name flags
        // every video under it; the extension test runs first, so a non-video extra still returns
        // null.
        if (extrasKeyword.containsMatchIn(lower)) {
            return new TorrentVideoFile(index, path, size, null, null, null, true);
        }
        Integer season = null;
        // The group of the first episode: 2 after a season, 1 in the episode-only forms.
        int first = 2;
        MatchResult match = seasonEpisode.find(name, 0);
        if (match == null) {
            match = seasonCrossEpisode.find(name, 0);
        }
        // Example: s01e02 gives group 1 = 01 and group 2 = 02, so season 1 and first episode 2;
        // 1x05-07 gives season 1, first episode 5 and a range group of 07.
        if (match != null) {
            season = StringsKt.toIntOrNull(match.getGroupValues().get(1));
        } else {
            // Without a season-and-episode match, the season is taken from the whole lower-case
            // path through parseSeason.
            season = parseSeason(lower);
            first = 1;
            match = episodeWord.find(name, 0);
            if (match == null) {
                match = episodeRussian.find(name, 0);
            }
            if (match == null) {
                match = leadingEpisode.find(name, 0);
            }
        }
        // When no episode form matches, the file still counts as a video and keeps whatever season
        // parseSeason found.
        if (match == null) {
            return new TorrentVideoFile(index, path, size, season, null, null, false);
        }
        java.util.List<String> groups = match.getGroupValues();
        Integer last = null;
        // The second episode of a range (e01e02, 01-03) is the first later group that matched.
        for (int i = first + 1; last == null && i < groups.size(); i++) {
            last = StringsKt.toIntOrNull(groups.get(i));
        }
        return new TorrentVideoFile(index, path, size, season, StringsKt.toIntOrNull(groups.get(first)), last, false);
    }
}
