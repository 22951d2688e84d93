/*
 * Function that treats its argument as a view id and looks up that view under the stored root,
 * casting it to RecyclerView.
 */
package app.melnenia;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;

public final class RecyclerViewFinder implements Function1 {
    public final int kind;
    public final View root;

    public RecyclerViewFinder(View view, int i) {
        this.kind = i;
        this.root = view;
    }

    @Override // app.functions.CodecMapper
    public final Object invoke(Object obj) {
        View view = this.root;
        int i = this.kind;
        // A non-Integer argument throws ClassCastException.
        int intValue = ((Integer) obj).intValue();
        // Every kind performs the same lookup. A missing id gives null, and a view that is not a
        // RecyclerView throws ClassCastException.
        switch (i) {
            case 0:
                return (RecyclerView) view.findViewById(intValue);
            case 1:
                return (RecyclerView) view.findViewById(intValue);
            default:
                return (RecyclerView) view.findViewById(intValue);
        }
    }
}
