package tvoverlay;

/**
 * One audio track row of the overlay: the manifest track index, the unique name shown in the list
 * and the longer label (language and codec).
 */
public final class TrackOption {
    public final int id;
    public final String name;
    public final String label;

    public TrackOption(int id, String name, String label) {
        this.id = id;
        this.name = name;
        this.label = label;
    }
}
