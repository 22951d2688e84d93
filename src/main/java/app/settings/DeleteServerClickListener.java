/*
 * Asks for confirmation before a server row's delete action removes anything. The listener holds
 * the row's context: the entry, the ServerStore, the task map, the row's views and buttons, the
 * shared confirmRef holder and the owning ProviderFactory. On click it builds a dialog whose
 * positive button passes every captured value, in the same order, to DeleteClickListener, which
 * does the deletion. The negative button only closes the dialog.
 */
package app.settings;




import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.internal.Ref;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.nativeui.tv.TvAppDialogBuilder;
import app.nativeui.tv.TvDialog;

import app.nordavio.ServerEntry;
import app.nordavio.ServerStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class DeleteServerClickListener implements View.OnClickListener {
    public final AppCompatActivity activity;
    public final ServerEntry entry;
    public final ServerStore torrentRepository;
    public final LinkedHashMap downloadTasks;
    public final Ref.ObjectRef confirmRef;
    public final ProviderFactory owner;
    public final int index;
    public final LinearLayout container;
    public final ArrayList items;
    public final ArrayList selectedItems;
    public final ScrollView scrollView;
    public final Button deleteButton;
    public final Button editButton;
    public final Button playButton;
    public final TvDialog dialogFactory;
    public final View anchorView;
    public final DisplayMetrics displayMetrics;

    /**
     * Every reference is stored by plain assignment, so the delete listener later works on the
     * same live lists, map and views this row was built with.
     */
    public DeleteServerClickListener(int index, TvDialog dialogFactory, ProviderFactory owner, ServerEntry entry, ServerStore torrentRepository, DisplayMetrics displayMetrics, View anchorView, Button deleteButton, Button editButton, Button playButton, LinearLayout container, ScrollView scrollView, Ref.ObjectRef confirmRef, AppCompatActivity activity, ArrayList items, ArrayList selectedItems, LinkedHashMap downloadTasks) {
        this.activity = activity;
        this.entry = entry;
        this.torrentRepository = torrentRepository;
        this.downloadTasks = downloadTasks;
        this.confirmRef = confirmRef;
        this.owner = owner;
        this.index = index;
        this.container = container;
        this.items = items;
        this.selectedItems = selectedItems;
        this.scrollView = scrollView;
        this.deleteButton = deleteButton;
        this.editButton = editButton;
        this.playButton = playButton;
        this.dialogFactory = dialogFactory;
        this.anchorView = anchorView;
        this.displayMetrics = displayMetrics;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The activity must be a HostActivity. Any other AppCompatActivity makes this cast throw
        // ClassCastException before a dialog appears.
        app.host.HostActivity hostActivity = (app.host.HostActivity) this.activity;
        AlertDialog.Builder title = new TvAppDialogBuilder(hostActivity, 0).setTitle("Удалить NordaVio?");
        ServerEntry serverEntry = this.entry;
        // The message is the server's display name, so the prompt shows which entry is about to be
        // deleted.
        title.setMessage(serverEntry.name);
        // With a null listener the cancel button only dismisses the dialog and has no other
        // effect.
        title.setNegativeButton("Отмена", null);
        // Nothing is deleted until this button is pressed. The row index and the shared lists, map
        // and views are forwarded so the deletion listener acts on the same row state the click
        // came from.
        title.setPositiveButton("Удалить", new DeleteClickListener(this.index, this.dialogFactory, this.owner, serverEntry, this.torrentRepository, this.displayMetrics, this.anchorView, this.deleteButton, this.editButton, this.playButton, this.container, this.scrollView, this.confirmRef, hostActivity, this.items, this.selectedItems, this.downloadTasks));
        title.show();
    }
}
