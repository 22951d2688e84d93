package tvoverlay;

/**
 * One audio track row of the overlay: the manifest track index, the unique name shown in the list
 * and the longer label (language and codec).
 */
public final class TrackOption {
    public final int id;
    public final String name;
    public final String label;
    /** The id and the name under the names the TV screen's selection reads (the same values). */
    public final int index;
    public final String key;

    public TrackOption(int id, String name, String label) {
        this.id = id;
        this.name = name;
        this.label = label;
        this.index = id;
        this.key = name;
    }
}
