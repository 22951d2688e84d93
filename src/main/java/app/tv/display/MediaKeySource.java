/*
 * Marks which entry point delivered a media key; the session callback passes MEDIA_SESSION.
 */
package app.tv.display;

public enum MediaKeySource {
    ACTIVITY,
    MEDIA_SESSION
}
