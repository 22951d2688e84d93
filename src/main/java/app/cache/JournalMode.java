/*
 * Lists the three journal modes: automatic, truncate, or write-ahead logging.
 */
package app.cache;

public enum JournalMode {
    AUTOMATIC,
    TRUNCATE,
    WRITE_AHEAD_LOGGING
}
