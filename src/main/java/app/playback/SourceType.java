/*
 * Four source kinds, with no data or behavior attached.
 */
package app.playback;

public enum SourceType {
    ONLINE,
    OFFLINE,
    CACHE,
    P2P
}
