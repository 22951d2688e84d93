/*
 * Lists six download actions: open, cast, pause, resume, remove and retry.
 */
package app.ui2;

public enum DownloadAction {
    OPEN,
    CAST,
    PAUSE,
    RESUME,
    REMOVE,
    RETRY
}
