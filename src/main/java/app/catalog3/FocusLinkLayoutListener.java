/*
 * Wires D-pad focus across the filter panel once the flow layout has laid out its items: the
 * anchor view, the optional search field, the visible items arranged in rows, and the apply and
 * reset buttons. It runs once per registration, removing itself on the first layout change. It
 * then groups the visible items into rows by top edge, orders the rows from top to bottom and sets
 * next-focus ids on every item and control. Each item also gets an EdgeKeyListener, so a right
 * press on the last item of a row is consumed.
 */
package app.catalog3;

import kotlin.jvm.internal.Ref;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

import app.compat.ViewComparator;
import io.lift.app.nativeui.tv.browse.NativeTvFilterFlowLayout;
import S3.m_2;
import S3.n_2;
import S3.o_2;

public final class FocusLinkLayoutListener implements View.OnLayoutChangeListener {
    public final NativeTvFilterFlowLayout flowLayout;
    public final t_2 listenerRef;
    public final ArrayList items;
    public final boolean hasSearchField;
    public final EditText searchInput;
    public final Button applyButton;
    public final View anchorView;
    public final Button resetButton;

    public FocusLinkLayoutListener(NativeTvFilterFlowLayout nativeTvFilterFlowLayout, t_2 ref, ArrayList arrayList, boolean z, EditText editText, Button button, View view, Button button2) {
        this.flowLayout = nativeTvFilterFlowLayout;
        this.listenerRef = ref;
        this.items = arrayList;
        this.hasSearchField = z;
        this.searchInput = editText;
        this.applyButton = button;
        this.anchorView = view;
        this.resetButton = button2;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Removed first so that later layout passes do not relink. The shared holder is cleared
        // only while it still points to this listener, so any newer listener it holds stays in
        // place.
        this.flowLayout.removeOnLayoutChangeListener(this);
        t_2 ref = this.listenerRef;
        if (ref.i == this) {
            ref.i = null;
        }
        ArrayList arrayList = this.items;
        ArrayList arrayList2 = new ArrayList();
        for (Object obj : arrayList) {
            // Visibility 0 is View.VISIBLE, so invisible and gone items get no focus links.
            if (((View) obj).getVisibility() == 0) {
                arrayList2.add(obj);
            }
        }
        // Visible items are sorted, then grouped into rows by their top edge
        ViewComparator viewComparator = new ViewComparator(26);
        Iterator iterator = m_2.k1(arrayList2, viewComparator.thenComparing((a, b) -> kotlin.comparisons.ComparisonsKt.compareValues(((View) a).getLeft(), ((View) b).getLeft()))).iterator();
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            // Items with exactly the same top pixel form one row. For example, tops of 0, 0 and 48
            // give rows [a, b] and [c], while items that are one pixel apart end up in separate
            // rows.
            Integer numValueOf = Integer.valueOf(((View) next).getTop());
            Object arrayList3 = linkedHashMap.get(numValueOf);
            if (arrayList3 == null) {
                arrayList3 = new ArrayList();
                linkedHashMap.put(numValueOf, arrayList3);
            }
            ((List) arrayList3).add(next);
        }
        // TreeMap re-sorts the rows by top in ascending order, because the LinkedHashMap kept only
        // the order in which each top was first met.
        Collection collectionValues = new TreeMap(linkedHashMap).values();
        Intrinsics.checkNotNullExpressionValue(collectionValues, "<get-values>(...)");
        ArrayList arrayList4 = new ArrayList(o_2.E0(collectionValues));
        Iterator it = collectionValues.iterator();
        while (it.hasNext()) {
            List list = (List) it.next();
            Intrinsics.checkNotNull(list);
            arrayList4.add(m_2.k1(list, new ViewComparator(27)));
        }
        List list2 = (List) m_2.T0(arrayList4);
        View view2 = list2 != null ? (View) m_2.T0(list2) : null;
        EditText editText = this.searchInput;
        boolean z = this.hasSearchField;
        Button button = this.applyButton;
        View view3 = this.anchorView;
        // With a search field, down from the anchor goes to the field and down from the field goes
        // to view2; without one, the anchor goes to view2 directly. When view2 is null,
        // applyButton takes its place.
        if (z) {
            editText.setNextFocusDownId(view2 != null ? view2.getId() : button.getId());
            view3.setNextFocusDownId(editText.getId());
        } else {
            view3.setNextFocusDownId(view2 != null ? view2.getId() : button.getId());
        }
        // Up from the anchor wraps to applyButton. The two buttons point left and right at each
        // other and down to the anchor, which closes a loop around the panel.
        view3.setNextFocusUpId(button.getId());
        Button button2 = this.resetButton;
        button.setNextFocusLeftId(button2.getId());
        button.setNextFocusRightId(button2.getId());
        button.setNextFocusDownId(view3.getId());
        button2.setNextFocusLeftId(button.getId());
        button2.setNextFocusRightId(button.getId());
        button2.setNextFocusDownId(view3.getId());
        // Link every item to its neighbours: wrap left within the row, nearest item in the rows above and below
        Iterator it2 = arrayList4.iterator();
        int i9 = 0;
        while (it2.hasNext()) {
            Object next2 = it2.next();
            int i10 = i9 + 1;
            if (i9 < 0) {
                n_2.D0();
                throw null;
            }
            List list3 = (List) next2;
            Iterator it3 = list3.iterator();
            int i11 = 0;
            while (it3.hasNext()) {
                Object next3 = it3.next();
                int i12 = i11 + 1;
                if (i11 < 0) {
                    n_2.D0();
                    throw null;
                }
                View view4 = (View) next3;
                // Left wraps within the row. For example, in a row of 3, item 0 goes to item 2,
                // because (3 + 0 - 1) % 3 = 2; a single item points to itself.
                View view5 = list3.size() > 1 ? (View) list3.get(((list3.size() + i11) - 1) % list3.size()) : view4;
                // Right goes to the next item while i11 is below n_2.w0 of the row; otherwise it
                // points to the item itself.
                View view6 = i11 < n_2.w0(list3) ? (View) list3.get(i12) : view4;
                List list4 = (List) m_2.U0(i9 - 1, arrayList4);
                View viewAbove = list4 != null ? android.support.v4.media.session.b_2.k0(list4, view4) : null;
                // The neighbouring rows are fetched through m_2.U0 at i9 - 1 and i10, and b_2.k0
                // picks the target from that row. With no row above, up falls back to the search
                // field or the anchor; with no row below, down falls back to applyButton.
                int id = viewAbove != null ? viewAbove.getId() : z ? editText.getId() : view3.getId();
                List list5 = (List) m_2.U0(i10, arrayList4);
                View viewBelow = list5 != null ? android.support.v4.media.session.b_2.k0(list5, view4) : null;
                int id2 = viewBelow != null ? viewBelow.getId() : button.getId();
                view4.setNextFocusLeftId(view5.getId());
                view4.setNextFocusRightId(view6.getId());
                view4.setNextFocusUpId(id);
                view4.setNextFocusDownId(id2);
                view4.setOnKeyListener(new EdgeKeyListener(i11, list3));
                i11 = i12;
            }
            i9 = i10;
        }
        List list6 = (List) m_2.a1(arrayList4);
        View firstInLastRow = list6 != null ? (View) m_2.T0(list6) : null;
        // applyButton's up target is firstInLastRow and resetButton's is lastInLastRow. Each falls
        // back to the search field or the anchor when there are no rows.
        button.setNextFocusUpId(firstInLastRow != null ? firstInLastRow.getId() : z ? editText.getId() : view3.getId());
        View lastInLastRow = list6 != null ? (View) m_2.a1(list6) : null;
        button2.setNextFocusUpId(lastInLastRow != null ? lastInLastRow.getId() : z ? editText.getId() : view3.getId());
    }
}
