package app.cards;

/**
 * The pattern is in regex syntax, where \\s+ accepts one or more whitespace characters between the
 * two words.
 */
public abstract class SeasonPatterns {
    // Matches the "all episodes" phrase in a series status.
    public static final q4.i_2 allSeasonsPattern = new q4.i_2("все\\s+серии", 0);
}
