package app.ui2;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import R3.Unit;
import app.grid.GridItemAdapter;
import app.catalog2.NativeDetailsActor;
import app.network.fetch.DetailsRepository;
import app.torrent.TorrentPlaybackUtils;
import h4.Function0;
import i4.BooleanRef;
import i4.IntRef;
import i4.ObjectRef;
import x4.d_2;

import java.util.LinkedHashSet;

public final class DialogLayoutUpdater
implements Function0 {
    public final Dialog dialog;
    public final BooleanRef loadingRef;
    public final BooleanRef hasMoreRef;
    public final BooleanRef endRef;
    public final RecyclerView list;
    public final GridItemAdapter adapter;
    public final Button button;
    public final TextView statusText;
    public final IntRef offsetRef;
    public final ObjectRef queryRef;
    public final d_2 scope;
    public final DetailsRepository repository;
    public final NativeDetailsActor actor;
    public final IntRef pageRef;
    public final ObjectRef cursorRef;
    public final ObjectRef titleRef;
    public final ObjectRef fromRef;
    public final ObjectRef toRef;
    public final LinkedHashSet seenIds;
    public final ObjectRef extraRef;

    public DialogLayoutUpdater(Dialog dialog, Button button, TextView statusText, RecyclerView list, BooleanRef loadingRef, BooleanRef hasMoreRef, BooleanRef endRef, IntRef offsetRef, IntRef pageRef, ObjectRef queryRef, ObjectRef cursorRef, ObjectRef titleRef, ObjectRef fromRef, ObjectRef toRef, ObjectRef extraRef, LinkedHashSet seenIds, NativeDetailsActor actor, DetailsRepository repository, GridItemAdapter adapter, d_2 scope) {
        this.dialog = dialog;
        this.loadingRef = loadingRef;
        this.hasMoreRef = hasMoreRef;
        this.endRef = endRef;
        this.list = list;
        this.adapter = adapter;
        this.button = button;
        this.statusText = statusText;
        this.offsetRef = offsetRef;
        this.queryRef = queryRef;
        this.scope = scope;
        this.repository = repository;
        this.actor = actor;
        this.pageRef = pageRef;
        this.cursorRef = cursorRef;
        this.titleRef = titleRef;
        this.fromRef = fromRef;
        this.toRef = toRef;
        this.seenIds = seenIds;
        this.extraRef = extraRef;
    }

    @Override
    public final Object invoke() {
        Dialog dialog = this.dialog;
        // Load the next page once the list is laid out and either empty or scrolled near its end.
        if (dialog.isShowing() && !this.loadingRef.i && this.hasMoreRef.i && !this.endRef.i && this.list.getHeight() > 0 && (this.adapter.items.size() == 0 || this.adapter.isNearBottom())) {
            BooleanRef loadingRef = this.loadingRef;
            BooleanRef hasMoreRef = this.hasMoreRef;
            Button button = this.button;
            TextView textView = this.statusText;
            IntRef offsetRef = this.offsetRef;
            ObjectRef queryRef = this.queryRef;
            d_2 scope = this.scope;
            DetailsRepository detailsRepository = this.repository;
            NativeDetailsActor nativeDetailsActor = this.actor;
            IntRef pageRef = this.pageRef;
            ObjectRef cursorRef = this.cursorRef;
            ObjectRef titleRef = this.titleRef;
            ObjectRef fromRef = this.fromRef;
            ObjectRef toRef = this.toRef;
            GridItemAdapter gridItemAdapter = this.adapter;
            BooleanRef endRef = this.endRef;
            LinkedHashSet linkedHashSet = this.seenIds;
            RecyclerView recyclerView = this.list;
            ObjectRef extraRef = this.extraRef;
            // Every ref is passed through so the loader can set loadingRef while fetching and
            // update offset, page, cursor and end for the next call.
            TorrentPlaybackUtils.maybeStartLoading(loadingRef, hasMoreRef, button, textView, offsetRef, queryRef, scope, detailsRepository, nativeDetailsActor, pageRef, cursorRef, titleRef, fromRef, toRef, gridItemAdapter, endRef, linkedHashSet, recyclerView, dialog, extraRef);
        }
        return Unit.INSTANCE;
    }
}
