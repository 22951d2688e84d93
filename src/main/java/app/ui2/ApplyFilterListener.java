package app.ui2;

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
 * views to TorrentPlaybackUtils.applyFilter, and applyFilter sees and changes the same holder
 * objects the caller shares.
 */
public final class ApplyFilterListener implements View.OnClickListener {
    public final GridItemAdapter gridAdapter;
    public final LinkedHashSet linkedHashSet;
    public final RecyclerView recyclerView;
    public final Dialog dialog;
    public final i4.t_2 objectRef6;
    public final i4.p_2 booleanHolder;
    public final i4.p_2 booleanHolder2;
    public final i4.p_2 booleanHolder3;
    public final Button button;
    public final TextView textView;
    public final i4.r_2 intRef;
    public final i4.t_2 objectRef;
    public final x4.d_2 scope;
    public final DetailsRepository repository;
    public final NativeDetailsActor nativeDetailsActor;
    public final i4.r_2 intRef2;
    public final i4.t_2 objectRef2;
    public final i4.t_2 objectRef3;
    public final i4.t_2 objectRef4;
    public final i4.t_2 objectRef5;

    public ApplyFilterListener(Dialog dialog, Button button, TextView textView,
                               RecyclerView recyclerView, i4.p_2 booleanHolder, i4.p_2 booleanHolder2,
                               i4.p_2 booleanHolder3, i4.r_2 intRef, i4.r_2 intRef2, i4.t_2 objectRef, i4.t_2 objectRef2,
                               i4.t_2 objectRef3, i4.t_2 objectRef4, i4.t_2 objectRef5, i4.t_2 objectRef6,
                               LinkedHashSet linkedHashSet, NativeDetailsActor nativeDetailsActor, DetailsRepository repository, GridItemAdapter gridAdapter,
                               x4.d_2 scope) {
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
        i4.p_2 booleanHolder = this.booleanHolder;
        // booleanHolder is set to false before applyFilter runs, so the call always observes false
        // in it.
        booleanHolder.i = false;
        i4.p_2 booleanHolder2 = this.booleanHolder2;
        i4.p_2 booleanHolder3 = this.booleanHolder3;
        Button button = this.button;
        TextView textView = this.textView;
        i4.r_2 intRef = this.intRef;
        i4.t_2 objectRef = this.objectRef;
        x4.d_2 scope = this.scope;
        DetailsRepository repository = this.repository;
        i4.r_2 intRef2 = this.intRef2;
        i4.t_2 objectRef2 = this.objectRef2;
        i4.t_2 objectRef3 = this.objectRef3;
        i4.t_2 objectRef4 = this.objectRef4;
        i4.t_2 objectRef5 = this.objectRef5;
        GridItemAdapter gridAdapter = this.gridAdapter;
        LinkedHashSet linkedHashSet = this.linkedHashSet;
        RecyclerView recyclerView = this.recyclerView;
        Dialog dialog = this.dialog;
        i4.t_2 objectRef6 = this.objectRef6;
        // The argument order differs from both the constructor and the field order. booleanHolder
        // moves after gridAdapter, and nativeDetailsActor is read straight from the field. Many
        // arguments share types, so check each position against applyFilter's signature when
        // editing.
        TorrentPlaybackUtils.applyFilter(booleanHolder2, booleanHolder3, button, textView, intRef, objectRef, scope,
                repository, nativeDetailsActor, intRef2, objectRef2, objectRef3, objectRef4, objectRef5,
                gridAdapter, booleanHolder, linkedHashSet, recyclerView, dialog, objectRef6);
    }
}
