/*
 * Enum with two constants distinguishing login from registration modes.
 */
package app.ui2;

public enum AuthMode {
    LOGIN,
    REGISTER;

    private AuthMode() {
    }
}
