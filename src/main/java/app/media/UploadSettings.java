/*
 * Mutable settings holder: active is volatile for reads across threads, enabled starts false, and
 * removeOption starts at KEEP_BOTH.
 */
package app.media;

import app.favorites.HistoryRemoveOption;

public final class UploadSettings {
    public volatile boolean active;
    public HistoryRemoveOption removeOption;
    public boolean enabled;

    public UploadSettings() {
        this.active = false;
        this.removeOption = HistoryRemoveOption.KEEP_BOTH;
    }
}
