/*
 * Sort choices for the catalog, each carrying a label, plus two shared statics: the DialogHelper
 * used to parse years and a regex for a four-digit year.
 */
package app.catalog.ui;

import kotlin.text.Regex;

public enum SortMode {
    DEFAULT("\u041f\u043e \u0443\u043c\u043e\u043b\u0447\u0430\u043d\u0438\u044e"),
    YEAR("\u041f\u043e \u0433\u043e\u0434\u0443 \u0432\u044b\u0445\u043e\u0434\u0430"),
    ALPHABET("\u041f\u043e \u0430\u043b\u0444\u0430\u0432\u0438\u0442\u0443");

    public static final DialogHelper yearParser = DialogHelper.INSTANCE;
    // Matches a standalone four-digit year.
    public static final Regex yearPattern = new Regex("\\b\\d{4}\\b");
    public final String label;

    SortMode(String label) {
        this.label = label;
    }
}
