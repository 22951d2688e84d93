/*
 * Orders display modes for the mode task. The wrapped SortComparator2 decides first, and only when
 * it reports a tie is the order settled by each mode's summed width and height distance from the
 * target.
 */
package app.tv.display;

import app.catalog.ui.SortComparator2;
import app.torrent.TorrentPlaybackUtils;

import android.view.Display;

import java.util.Comparator;

public final class ModeResolutionComparator implements Comparator {
    public final SortComparator2 baseComparator;
    public final int targetHeight;
    public final int targetWidth;

    public ModeResolutionComparator(final SortComparator2 baseComparator, final int targetWidth, final int targetHeight) {
        this.baseComparator = baseComparator;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    @Override
    public final int compare(final Object o, final Object o1) {
        final int result = this.baseComparator.compare(o, o1);
        if(result != 0) {
            return result;
        }
        else {
            // closest resolution to the target wins
            final Display.Mode mode = (Display.Mode) o;
            final Display.Mode mode2 = (Display.Mode) o1;
            // Example: with a 3840x2160 target, 4096x2160 is 256 away and 1920x1080 is 3000 away.
            return TorrentPlaybackUtils.compareNullable(Math.abs(mode.getPhysicalWidth() - this.targetWidth) + Math.abs(mode.getPhysicalHeight() - this.targetHeight), Math.abs(mode2.getPhysicalWidth() - this.targetWidth) + Math.abs(mode2.getPhysicalHeight() - this.targetHeight));
        }
    }
}
