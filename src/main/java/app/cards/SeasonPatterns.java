package app.cards;

import kotlin.text.Regex;

/**
 * The pattern is in regex syntax, where \\s+ accepts one or more whitespace characters between the
 * two words.
 */
public abstract class SeasonPatterns {
    // Matches the "all episodes" phrase in a series status.
    public static final Regex allSeasonsPattern = new Regex("все\\s+серии");
}
