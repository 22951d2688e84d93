/*
 * Three choices for what to delete alongside history, each carrying a Russian display label.
 */
package app.favorites;

public enum HistoryRemoveOption {
    REMOVE_BOTH("Удалять историю и прогресс"),
    REMOVE_PROGRESS_ONLY("Удалять только прогресс"),
    KEEP_BOTH("Ничего не удалять");

    public final String label;

    HistoryRemoveOption(String label) {
        this.label = label;
    }
}
