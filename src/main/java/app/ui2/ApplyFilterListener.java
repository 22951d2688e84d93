/*
 * Forwards an apply-button click to ActorFilmographyDialog.applyFilter after clearing one shared
 * flag. All state it passes is captured at construction as views and Kotlin Ref holders. The
 * listener keeps nothing of its own between clicks, so what a click does is decided entirely in
 * applyFilter.
 */
package app.ui2;

import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.grid.GridItemAdapter;
import app.catalog2.NativeDetailsActor;
import app.network.fetch.DetailsRepository;
import app.torrent.TorrentPlaybackUtils;

import java.util.LinkedHashSet;

/**
 * Click handler for the filter dialog's apply button. It hands the captured mutable holders and
 * views to ActorFilmographyDialog.applyFilter, and applyFilter sees and changes the same holder
 * objects the caller shares.
 */
public final class ApplyFilterListener implements View.OnClickListener {
    /**
     * Fields are declared in a different order from the constructor parameters and from
     * applyFilter's arguments. Match them by name, not by position.
     */
    public final GridItemAdapter gridAdapter;
    public final LinkedHashSet linkedHashSet;
    public final RecyclerView recyclerView;
    public final Dialog dialog;
    public final Ref.ObjectRef objectRef6;
    /**
     * Set to false at the start of every click and then passed to applyFilter, so applyFilter
     * always sees false in this holder.
     */
    public final Ref.BooleanRef booleanHolder;
    public final Ref.BooleanRef booleanHolder2;
    public final Ref.BooleanRef booleanHolder3;
    public final Button button;
    public final TextView textView;
    public final Ref.IntRef intRef;
    public final Ref.ObjectRef objectRef;
    public final CoroutineScope scope;
    public final DetailsRepository repository;
    public final NativeDetailsActor nativeDetailsActor;
    public final Ref.IntRef intRef2;
    public final Ref.ObjectRef objectRef2;
    public final Ref.ObjectRef objectRef3;
    public final Ref.ObjectRef objectRef4;
    public final Ref.ObjectRef objectRef5;

    /**
     * Several parameters share a type: three BooleanRef, two IntRef and six ObjectRef. Swapping
     * two of them at a call site compiles but mixes up shared state.
     */
    public ApplyFilterListener(Dialog dialog, Button button, TextView textView,
                               RecyclerView recyclerView, Ref.BooleanRef booleanHolder, Ref.BooleanRef booleanHolder2,
                               Ref.BooleanRef booleanHolder3, Ref.IntRef intRef, Ref.IntRef intRef2, Ref.ObjectRef objectRef, Ref.ObjectRef objectRef2,
                               Ref.ObjectRef objectRef3, Ref.ObjectRef objectRef4, Ref.ObjectRef objectRef5, Ref.ObjectRef objectRef6,
                               LinkedHashSet linkedHashSet, NativeDetailsActor nativeDetailsActor, DetailsRepository repository, GridItemAdapter gridAdapter,
                               CoroutineScope scope) {
        this.booleanHolder = booleanHolder;
        this.booleanHolder2 = booleanHolder2;
        this.booleanHolder3 = booleanHolder3;
        this.button = button;
        this.textView = textView;
        this.intRef = intRef;
        this.objectRef = objectRef;
        this.scope = scope;
        this.repository = repository;
        this.nativeDetailsActor = nativeDetailsActor;
        this.intRef2 = intRef2;
        this.objectRef2 = objectRef2;
        this.objectRef3 = objectRef3;
        this.objectRef4 = objectRef4;
        this.objectRef5 = objectRef5;
        this.gridAdapter = gridAdapter;
        this.linkedHashSet = linkedHashSet;
        this.recyclerView = recyclerView;
        this.dialog = dialog;
        this.objectRef6 = objectRef6;
    }

    @Override
    public final void onClick(View view) {
        Ref.BooleanRef booleanHolder = this.booleanHolder;
        // Cleared before the call, because applyFilter receives the same holder object.
        booleanHolder.element = false;
        Ref.BooleanRef booleanHolder2 = this.booleanHolder2;
        Ref.BooleanRef booleanHolder3 = this.booleanHolder3;
        Button button = this.button;
        TextView textView = this.textView;
        Ref.IntRef intRef = this.intRef;
        Ref.ObjectRef objectRef = this.objectRef;
        CoroutineScope scope = this.scope;
        DetailsRepository repository = this.repository;
        Ref.IntRef intRef2 = this.intRef2;
        Ref.ObjectRef objectRef2 = this.objectRef2;
        Ref.ObjectRef objectRef3 = this.objectRef3;
        Ref.ObjectRef objectRef4 = this.objectRef4;
        Ref.ObjectRef objectRef5 = this.objectRef5;
        GridItemAdapter gridAdapter = this.gridAdapter;
        LinkedHashSet linkedHashSet = this.linkedHashSet;
        RecyclerView recyclerView = this.recyclerView;
        Dialog dialog = this.dialog;
        Ref.ObjectRef objectRef6 = this.objectRef6;
        // booleanHolder goes sixteenth, not first, and nativeDetailsActor is read straight from
        // the field. The order must match applyFilter's parameters exactly, since same-typed Refs
        // would still compile if swapped.
        ActorFilmographyDialog.applyFilter(booleanHolder2, booleanHolder3, button, textView, intRef, objectRef, scope,
                repository, nativeDetailsActor, intRef2, objectRef2, objectRef3, objectRef4, objectRef5,
                gridAdapter, booleanHolder, linkedHashSet, recyclerView, dialog, objectRef6);
    }
}
