package app.ui2;

import text.PatternWrapper;

public enum SortOrder {
    DEFAULT("По умолчанию"),
    YEAR("По году выхода"),
    ALPHABET("По алфавиту");

    public static final CacheSettings Companion = new CacheSettings();
    /**
     * Matches a standalone four-digit number, such as a year in a title.
     */
    public static final PatternWrapper yearPattern = new PatternWrapper("\\b\\d{4}\\b");

    public final String label;

    SortOrder(String label) {
        this.label = label;
    }
}
