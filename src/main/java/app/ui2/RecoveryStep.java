/*
 * Enum of three steps in declaration order: form, verify, reset.
 */
package app.ui2;

public enum RecoveryStep {
    FORM,
    VERIFY,
    RESET;

    private RecoveryStep() {
    }
}
