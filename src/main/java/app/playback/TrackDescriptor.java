/*
 * A read-only track view: title, selection state, optional group index and language.
 */
package app.playback;

public interface TrackDescriptor {
    public String getTitle();
    public boolean isSelected();
    public Integer getGroupIndex();
    public String getLanguage();
}
