/*
 * Direction of a focus group; TvFocusNavigator.moveFocus branches on its ordinal.
 */
package app.nativeui.tv;

public enum FocusAxis {
    HORIZONTAL,
    VERTICAL;

    FocusAxis() {
    }
}
