/*
 * Three button looks: default, primary and danger.
 */
package app.ui2;

public enum ButtonStyle {
    DEFAULT,
    PRIMARY,
    DANGER;

    private ButtonStyle() {
    }
}
