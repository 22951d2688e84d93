/*
 * Sort choices offered to the user, each carrying the label text shown for it.
 */
package app.ui2;

import kotlin.text.Regex;

public enum SortOrder {
    DEFAULT("По умолчанию"),
    YEAR("По году выхода"),
    ALPHABET("По алфавиту");

    public static final DialogLayouts Companion = new DialogLayouts();
    /**
     * Matches a standalone run of exactly four digits, bounded by word boundaries on both sides.
     */
    public static final Regex yearPattern = new Regex("\\b\\d{4}\\b");

    public final String label;

    SortOrder(String label) {
        this.label = label;
    }
}
