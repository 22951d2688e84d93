/*
 * Spinner listener that runs the stored callback on every item selection, ignoring the item,
 * position and id; losing the selection does nothing.
 */
package app.ui2;

import kotlin.jvm.functions.Function0;

import android.view.View;
import android.widget.AdapterView;

public final class SelectionChangeListener implements AdapterView.OnItemSelectedListener {
    public final Function0 listener;

    public SelectionChangeListener(Function0 callback) {
        this.listener = callback;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        this.listener.invoke();
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
