/*
 * Three memory levels, each carrying a lowercase string in value.
 */
package app.playback;

public enum MemoryMode {
    CRITICAL("critical"),
    LIMITED("limited"),
    NORMAL("normal");

    public final String value;

    MemoryMode(String value) {

        this.value = value;

    }
}
