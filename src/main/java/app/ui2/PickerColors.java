package app.ui2;

/** The colours the mobile detail pickers and action views draw their text with. */
public final class PickerColors {
    public final int secondaryTextColor;

    public PickerColors(int secondaryTextColor) {
        this.secondaryTextColor = secondaryTextColor;
    }
}
