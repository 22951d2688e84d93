package app.compat;

import android.view.View;

import app.navigation.ScheduledEpisodeButton;
import app.notify.PriceEntry;

import java.util.Comparator;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;

/**
 * The first key of the app's multi-key sorts, chosen by kind; the callers wrap it in comparators
 * that break its ties (SortComparator, SortComparator2). Each kind expects its own element type:
 * <ul>
 *   <li>2: PriceEntry (episodes of a release notice), later seasons first;</li>
 *   <li>19: episode numbers (Comparable), ascending;</li>
 *   <li>20: Map.Entry id to voice name, named voices before nameless ones;</li>
 *   <li>21: a torrent's TorrentVideoFile, extras (samples, trailers) last;</li>
 *   <li>26: Views by top edge, 27: Views by left edge;</li>
 *   <li>28: ScheduledEpisodeButton by release date.</li>
 * </ul>
 */
public final class ViewComparator implements Comparator {
    public final int kind;

    public ViewComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 2:
                return ComparisonsKt.compareValues(Integer.valueOf(((PriceEntry) second).season), Integer.valueOf(((PriceEntry) first).season));
            case 19:
                return ComparisonsKt.compareValues((Comparable) first, (Comparable) second);
            case 20: {
                String firstName = (String) ((Map.Entry) first).getValue();
                String secondName = (String) ((Map.Entry) second).getValue();
                return ComparisonsKt.compareValues(Boolean.valueOf(firstName == null || firstName.trim().isEmpty()),
                        Boolean.valueOf(secondName == null || secondName.trim().isEmpty()));
            }
            case 21:
                return ComparisonsKt.compareValues(Boolean.valueOf(((app.nordavio.TorrentVideoFile) first).extra), Boolean.valueOf(((app.nordavio.TorrentVideoFile) second).extra));
            case 26:
                return ComparisonsKt.compareValues(Integer.valueOf(((View) first).getTop()), Integer.valueOf(((View) second).getTop()));
            case 27:
                return ComparisonsKt.compareValues(Integer.valueOf(((View) first).getLeft()), Integer.valueOf(((View) second).getLeft()));
            case 28:
                return ComparisonsKt.compareValues(((ScheduledEpisodeButton) first).releaseDate, ((ScheduledEpisodeButton) second).releaseDate);
            default:
                throw new IllegalStateException("ViewComparator kind " + this.kind);
        }
    }
}
