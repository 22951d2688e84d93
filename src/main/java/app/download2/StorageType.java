/*
 * Download storage kinds, each with the lowercase label sent in stats events.
 */
package app.download2;

public enum StorageType {
    OFFLINE("offline"),
    FILE("file");

    public final String label;

    StorageType(String str) {
        this.label = str;
    }
}
