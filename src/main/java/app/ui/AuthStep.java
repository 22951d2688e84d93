/*
 * Four constants naming auth-flow stages; TaskRunnable compares a held step against RESET.
 */
package app.ui;

public enum AuthStep {
    EMAIL,
    PASSWORD,
    VERIFY,
    RESET
}
