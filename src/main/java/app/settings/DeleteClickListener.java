/*
 * Handles confirmation of a server deletion. It removes the entry from the store and reloads the
 * configuration. It then cancels any job keyed by the server id, stores the new configuration in
 * the shared holder, and rebuilds the list with a selection clamped to the remaining range. Store
 * errors are caught as a Result failure and shown as a toast instead of updating the UI.
 */
package app.settings;

import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import app.host.HostActivity;

import app.nativeui.tv.TvDialog;
import app.nordavio.ServerEntry;
import app.nordavio.ServerStore;
import app.nordavio.NordaVioConfiguration;

import kotlin.collections.CollectionsKt;

import kotlin.Result.Failure;
import kotlin.ResultKt;

import kotlinx.coroutines.Job;

import kotlin.jvm.internal.Ref.ObjectRef;

import app.lift.util.AppHelpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class DeleteClickListener implements DialogInterface.OnClickListener {
    /**
     * index is the row of the deleted entry. jobMap maps server ids to jobs and is also handed to
     * populateServerList when the list is rebuilt.
     */
    public final int index; public final TvDialog dialog; public final ProviderFactory adapter; public final ServerEntry item; public final ServerStore repository; public final DisplayMetrics metrics; public final View view; public final Button saveButton; public final Button editButton; public final Button deleteButton; public final LinearLayout container; public final ScrollView scrollView; public final ObjectRef holder; public final HostActivity host; public final ArrayList listA; public final ArrayList listB; public final LinkedHashMap jobMap;

    public DeleteClickListener(int index, TvDialog dialog, ProviderFactory adapter, ServerEntry item, ServerStore repository, DisplayMetrics metrics, View view, Button saveButton, Button editButton, Button deleteButton, LinearLayout container, ScrollView scrollView, ObjectRef holder, HostActivity host, ArrayList listA, ArrayList listB, LinkedHashMap jobMap) {
        this.index = index; this.dialog = dialog; this.adapter = adapter; this.item = item; this.repository = repository; this.metrics = metrics; this.view = view; this.saveButton = saveButton; this.editButton = editButton; this.deleteButton = deleteButton; this.container = container; this.scrollView = scrollView; this.holder = holder; this.host = host; this.listA = listA; this.listB = listB; this.jobMap = jobMap;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String id = item.id;
        Object resultOrError;
        // Removal and reload share one try, so a failure in either leaves holder, jobMap and the
        // list untouched.
        try {
            repository.removeServer(id);
            resultOrError = repository.loadServers();
        } catch (Throwable t) {
            resultOrError = AppHelpers.wrapFailure(t);
        }
        if (!(resultOrError instanceof Failure)) {
            NordaVioConfiguration conf = (NordaVioConfiguration) resultOrError;
            // Removing the id from the map stops tracking it and cancels its job if one was
            // present.
            Job job = (Job) jobMap.remove(id);
            if (job != null) job.cancel(null);

            holder.element = conf;
            adapter.invoke();

            // Clamps the old row to the shortened list. Deleting row 4 of five leaves lastIndex 3,
            // so the selection moves to 3. An emptied list gives lastIndex -1, which is raised to
            // 0.
            int lastIndex = CollectionsKt.getLastIndex(((NordaVioConfiguration) holder.element).servers);
            int i2 = index;
            int selectedIndex = i2 > lastIndex ? lastIndex : i2;
            if (selectedIndex < 0) selectedIndex = 0;
            ServerDialogs.populateServerList(container, listA, listB, holder, host, scrollView, saveButton, editButton, deleteButton, jobMap, repository, adapter, dialog, view, metrics, selectedIndex);
        }
        Throwable error = resultOrError instanceof Failure ? ((Failure) resultOrError).exception : null;
        // Shows the exception message, or a fixed fallback when it has none.
        if (error != null) Toast.makeText(host, error.getMessage() != null ? error.getMessage() : "Ошибка удаления", Toast.LENGTH_LONG).show();
    }
}
