package app.nordavio;

import android.widget.TextView;

import io.lift.app.torrent.TorrentSearchActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * A callback whose meaning depends on kind. Kind 0 takes search text, kinds 1 and 2 take selected
 * quality positions, and other kinds format a quality value.
 */
public final class FilterCallback implements h4.l {
    public final int kind; public final TorrentSearchActivity activity;

    public FilterCallback(TorrentSearchActivity activity, int i) {
        this.kind = i; this.activity = activity;
    }

    @Override // h4.l
    public final Object a(Object obj) {
        R3.l unit = R3.l.a;
        TorrentSearchActivity torrentSearchActivity = this.activity;
        switch (this.kind) {
            case 0:
                String entered = (String) obj;
                i4.i_2.e(entered, "entered");
                TextView textView = torrentSearchActivity.query;
                if (textView != null) {
                    // The text is placed in the query field before startSearch so the search uses
                    // it.
                    textView.setText(entered);
                    torrentSearchActivity.startSearch(true);
                    return unit;
                }
                i4.i_2.i("query");
                throw null;
            case 1:
                Set indices = (Set) obj;
                i4.i_2.e(indices, "indices");
                ArrayList arrayList = new ArrayList();
                Iterator it = indices.iterator();
                while (it.hasNext()) {
                    // Undoes the +1 shift for the leading "any quality" entry. Position 0 gives
                    // index -1, and null results are skipped, so choosing only "any quality"
                    // leaves the set empty.
                    Integer num = (Integer) S3.m_2.U0(((Number) it.next()).intValue() - 1, torrentSearchActivity.availableQualities);
                    if (num != null) {
                        arrayList.add(num);
                    }
                }
                torrentSearchActivity.selectedQualities = S3.m_2.v1(arrayList);
                torrentSearchActivity.applyContentFilters();
                return unit;
            case 2:
                Set selected = (Set) obj;
                i4.i_2.e(selected, "selected");
                ArrayList arrayList2 = new ArrayList();
                Iterator it2 = selected.iterator();
                while (it2.hasNext()) {
                    // Same mapping as kind 1, used by the TV multi-choice dialog.
                    Integer num2 = (Integer) S3.m_2.U0(((Number) it2.next()).intValue() - 1, torrentSearchActivity.availableQualities);
                    if (num2 != null) {
                        arrayList2.add(num2);
                    }
                }
                torrentSearchActivity.selectedQualities = S3.m_2.v1(arrayList2);
                torrentSearchActivity.applyContentFilters();
                return unit;
            default:
                int intValue = ((Integer) obj).intValue();
                torrentSearchActivity.getClass();
                return TorrentSearchActivity.qualityLabel(intValue);
        }
    }
}
