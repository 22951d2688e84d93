/*
 * Two keyboard choices, each paired with the string stored in preferences.
 */
package app.settings;

public enum KeyboardMode {
    CUSTOM("custom"),
    SYSTEM("system");

    public static final ServerDialogs companion = ServerDialogs.INSTANCE;
    public final String label;

    KeyboardMode(String str) {
        this.label = str;
    }
}
