package app.settings;



import kotlinx.coroutines.Job;
import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.TextView;

import app.nordavio.ServerEntry;

import java.util.LinkedHashMap;

/**
 * Shows defaultHint while the row is focused and clears it on focus loss. While this server's job
 * in downloadTasks reports isActive() true, the text is left untouched in both directions.
 */
public final class HintFocusListener implements View.OnFocusChangeListener {
    public final LinkedHashMap downloadTasks;
    public final ServerEntry entry;
    public final TextView statusView;
    public final String defaultHint;

    public HintFocusListener(LinkedHashMap linkedHashMap, ServerEntry serverEntry, TextView textView, String str) {
        this.downloadTasks = linkedHashMap;
        this.entry = serverEntry;
        this.statusView = textView;
        this.defaultHint = str;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        LinkedHashMap tasks = this.downloadTasks;
        ServerEntry serverEntry = this.entry;
        TextView textView = this.statusView;
        String hint = this.defaultHint;
        String entryId = serverEntry.id;
        // The hint is only shown while no task for this server is running
        if (z) {
            Job job = (Job) tasks.get(entryId);
            if (job == null || !job.isActive()) {
                textView.setText(hint);
                return;
            }
            return;
        }
        Job job2 = (Job) tasks.get(entryId);
        // Text is cleared only if it still equals the hint, so a status message written while the
        // row was focused survives.
        if ((job2 == null || !job2.isActive()) && Intrinsics.areEqual(textView.getText(), hint)) {
            textView.setText("");
        }
    }
}
