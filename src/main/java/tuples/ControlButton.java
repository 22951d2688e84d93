package tuples;

/** One button of the TV player's control bar: its action tag, its caption and its icon resource. */
public final class ControlButton {
    public final Object tag;
    public final Object label;
    public final Object icon;

    public ControlButton(Object tag, Object label, Object icon) {
        this.tag = tag;
        this.label = label;
        this.icon = icon;
    }
}
