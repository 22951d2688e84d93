package app.ui2;

import android.view.View;

import app.callbacks.Callback;
import kotlin.jvm.functions.Function1;
import app.navigation.ButtonFocusUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Modes 0 and 1 behave the same: store the picked values, drop them from the items, then notify.
 * Any other mode re-renders episodes and moves focus.
 */
public final class SelectionUpdater implements Function1
{
    public final int mode;
    public final i4.t_2 selectedRef;
    public final i4.t_2 itemsRef;
    public final i4.t_2 onChange;

    public SelectionUpdater(i4.t_2 selectedRef, i4.t_2 itemsRef, i4.t_2 onChange, int mode)
    {
        this.mode = mode;
        this.selectedRef = selectedRef;
        this.itemsRef = itemsRef;
        this.onChange = onChange;
    }

    @Override
    public final Object invoke(Object values)
    {
        switch (mode) {
            case 0: {
                i4.i_2.e((List) values, "values");
                // Items become source minus values, in the same order. Every equal element is
                // dropped, duplicates included. For example, items [A, B, C] with values [B] leave
                // [A, C].
                selectedRef.i = (List) values;
                List other = (List) selectedRef.i;
                Iterable source = (Iterable) itemsRef.i;
                ArrayList target = new ArrayList();
                for (Object element2 : source) {
                    if (!other.contains(element2)) {
                        target.add(element2);
                    }
                }
                // onChange runs only after both refs are updated, so it sees the new selection and
                // the new items together.
                itemsRef.i = target;
                ((Callback) onChange.i).invoke();
                return R3.l.a;
            }
            case 1: {
                i4.i_2.e((List) values, "values");
                selectedRef.i = (List) values;
                List other = (List) selectedRef.i;
                Iterable source = (Iterable) itemsRef.i;
                ArrayList target = new ArrayList();
                for (Object element2 : source) {
                    if (!other.contains(element2)) {
                        target.add(element2);
                    }
                }
                itemsRef.i = target;
                ((Callback) onChange.i).invoke();
                return R3.l.a;
            }
            default: {
                i4.i_2.e((String) values, "it");
                // Focus is requested only after renderEpisodes has rebuilt the views. A null
                // renderEpisodes throws instead.
                Callback renderEpisodes = (Callback) selectedRef.i;
                if (renderEpisodes != null) {
                    renderEpisodes.invoke();
                    View focusView = ButtonFocusUtil.findButtonOrFirst(itemsRef, onChange);
                    if (focusView != null) {
                        focusView.requestFocus();
                    }
                } else {
                    i4.i_2.i("renderEpisodes");
                    throw null;
                }
                return R3.l.a;
            }
        }
    }
}
