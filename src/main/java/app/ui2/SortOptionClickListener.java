package app.ui2;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import R3.Pair;
import S3.n_2;
import app.grid.GridItemAdapter;
import app.catalog2.NativeDetailsActor;
import app.network.fetch.DetailsRepository;
import app.torrent.TorrentPlaybackUtils;
import i4.BooleanRef;
import i4.IntRef;
import i4.ObjectRef;
import j.i_2;
import x4.d_2;

import java.util.LinkedHashSet;
import java.util.List;

public final class SortOptionClickListener
implements View.OnClickListener {
    public final ObjectRef keyRef;
    public final Button button;
    public final ObjectRef queryRef;
    public final IntRef offsetRef;
    public final ObjectRef cursorRef;
    public final BooleanRef loadingRef;
    public final IntRef pageRef;
    public final BooleanRef hasMoreRef;
    public final BooleanRef endRef;
    public final LinkedHashSet seenIds;
    public final GridItemAdapter adapter;
    public final Button filterButton;
    public final EditText input;
    public final RecyclerView list;
    public final Button moreButton;
    public final List items;
    public final ObjectRef titleRef;
    public final TextView statusText;
    public final d_2 scope;
    public final DetailsRepository repository;
    public final NativeDetailsActor actor;
    public final ObjectRef fromRef;
    public final ObjectRef toRef;
    public final Dialog dialog;
    public final ObjectRef extraRef;
    public final i_2 activity;

    public SortOptionClickListener(ObjectRef keyRef, Button button, ObjectRef queryRef, IntRef offsetRef, ObjectRef cursorRef, BooleanRef loadingRef, IntRef pageRef, BooleanRef hasMoreRef, BooleanRef endRef, LinkedHashSet seenIds, GridItemAdapter adapter, Button filterButton, EditText input, RecyclerView list, Button moreButton, List items, ObjectRef titleRef, TextView statusText, d_2 scope, DetailsRepository repository, NativeDetailsActor actor, ObjectRef fromRef, ObjectRef toRef, Dialog dialog, ObjectRef extraRef, i_2 activity) {
        this.keyRef = keyRef;
        this.button = button;
        this.queryRef = queryRef;
        this.offsetRef = offsetRef;
        this.cursorRef = cursorRef;
        this.loadingRef = loadingRef;
        this.pageRef = pageRef;
        this.hasMoreRef = hasMoreRef;
        this.endRef = endRef;
        this.seenIds = seenIds;
        this.adapter = adapter;
        this.filterButton = filterButton;
        this.input = input;
        this.list = list;
        this.moreButton = moreButton;
        this.items = items;
        this.titleRef = titleRef;
        this.statusText = statusText;
        this.scope = scope;
        this.repository = repository;
        this.actor = actor;
        this.fromRef = fromRef;
        this.toRef = toRef;
        this.dialog = dialog;
        this.extraRef = extraRef;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Five entries in display order. Each Pair holds a display label and a sort key:
        // year_desc, year_asc, popularity, kp, imdb. The handler copies a component of the chosen
        // Pair into keyRef, so keys added here must match what the loader accepts.
        List options = n_2.x0(new Pair[]{new Pair("\u0421\u043d\u0430\u0447\u0430\u043b\u0430 \u043d\u043e\u0432\u044b\u0435", "year_desc"), new Pair("\u0421\u043d\u0430\u0447\u0430\u043b\u0430 \u0441\u0442\u0430\u0440\u044b\u0435", "year_asc"), new Pair("\u041f\u043e \u043f\u043e\u043f\u0443\u043b\u044f\u0440\u043d\u043e\u0441\u0442\u0438", "popularity"), new Pair("\u041f\u043e \u041a\u0438\u043d\u043e\u043f\u043e\u0438\u0441\u043a\u0443", "kp"), new Pair("\u041f\u043e IMDb", "imdb")});
        // The current key goes to the dialog as the selected value. It may be a key not listed
        // above.
        String selected = (String)this.keyRef.i;
        // The handler needs every paging ref and view, because changing the sort invalidates pages
        // already loaded and restarts from a reset state.
        OptionSelectionHandler optionSelectionHandler = new OptionSelectionHandler(this.keyRef, this.button, this.queryRef, this.offsetRef, this.cursorRef, this.loadingRef, this.pageRef, this.hasMoreRef, this.endRef, this.seenIds, this.adapter, this.filterButton, this.input, this.list, this.moreButton, this.items, this.titleRef, this.statusText, this.scope, this.repository, this.actor, this.fromRef, this.toRef, this.dialog, this.extraRef);
        TorrentPlaybackUtils.showOptionsDialog(this.activity, "\u0421\u043e\u0440\u0442\u0438\u0440\u043e\u0432\u043a\u0430", options, selected, optionSelectionHandler);
    }
}
