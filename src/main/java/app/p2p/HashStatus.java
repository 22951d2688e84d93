/*
 * Lists the outcomes a tracker hash lookup can report.
 */
package app.p2p;

public enum HashStatus {
    FOUND,
    NOT_FOUND,
    ERROR,
    INVALID
}
