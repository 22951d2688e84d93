package app.favorites2;

/**
 * Папки, видимость которых настраивается; key — ключ настройки
 */
public enum FolderKind {
    /**
     * The order matches setFolderVisibility's array, and the keys are stored preference names.
     */
    HISTORY("history"), DOWNLOADS("downloads"), SECTIONS("sections");

    public final String key;

    FolderKind(String key) {
        this.key = key;
    }
}
