/*
 * Lifecycle states a tracked update download can be in, from none through pending, running and
 * paused to success or failure.
 */
package app.update;

public enum DownloadState {
    NONE,
    PENDING,
    RUNNING,
    PAUSED,
    SUCCESSFUL,
    FAILED
}
