/*
 * HDR formats the mode task recognises, each with a log label; declaration order matters because
 * DisplayModeTask switches on ordinal.
 */
package app.tv.display;

public enum HdrType {
    HDR10("HDR10"),
    HLG("HLG"),
    DOLBY_VISION("Dolby Vision"),
    HDR10_PLUS("HDR10+");

    public final String label;

    HdrType(String str) {
        this.label = str;
    }
}
