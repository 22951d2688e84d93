/*
 * Opens the sort picker for the paged list in a dialog. On each click it builds a fixed list of
 * five (label, key) options with keys year_desc, year_asc, popularity, kp and imdb. It reads the
 * current key from keyRef as the preselected value and shows the options through
 * TorrentPlaybackUtils.showOptionsDialog on the activity. The chosen option is handled by a new
 * OptionSelectionHandler in its dialog variant, built from the same Ref holders, views and
 * repository as this listener, so the key it stores is what the next click shows as selected.
 */
package app.ui2;

import androidx.appcompat.app.AppCompatActivity;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Pair;
import app.grid.GridItemAdapter;
import app.catalog2.NativeDetailsActor;
import app.network.fetch.DetailsRepository;
import app.torrent.TorrentPlaybackUtils;




import java.util.LinkedHashSet;
import java.util.List;

public final class SortOptionClickListener
implements View.OnClickListener {
    public final Ref.ObjectRef keyRef;
    public final Button button;
    public final Ref.ObjectRef queryRef;
    public final Ref.IntRef offsetRef;
    public final Ref.ObjectRef cursorRef;
    public final Ref.BooleanRef loadingRef;
    public final Ref.IntRef pageRef;
    public final Ref.BooleanRef hasMoreRef;
    public final Ref.BooleanRef endRef;
    public final LinkedHashSet seenIds;
    public final GridItemAdapter adapter;
    public final Button filterButton;
    public final EditText input;
    public final RecyclerView list;
    public final Button moreButton;
    public final List items;
    public final Ref.ObjectRef titleRef;
    public final TextView statusText;
    public final CoroutineScope scope;
    public final DetailsRepository repository;
    public final NativeDetailsActor actor;
    public final Ref.ObjectRef fromRef;
    public final Ref.ObjectRef toRef;
    /**
     * Passed to the handler as its host, which resetState later receives; the picker itself is
     * shown on activity.
     */
    public final Dialog dialog;
    public final Ref.ObjectRef extraRef;
    /**
     * Owner of the options picker, used only to show it.
     */
    public final AppCompatActivity activity;

    public SortOptionClickListener(Ref.ObjectRef keyRef, Button button, Ref.ObjectRef queryRef, Ref.IntRef offsetRef, Ref.ObjectRef cursorRef, Ref.BooleanRef loadingRef, Ref.IntRef pageRef, Ref.BooleanRef hasMoreRef, Ref.BooleanRef endRef, LinkedHashSet seenIds, GridItemAdapter adapter, Button filterButton, EditText input, RecyclerView list, Button moreButton, List items, Ref.ObjectRef titleRef, TextView statusText, CoroutineScope scope, DetailsRepository repository, NativeDetailsActor actor, Ref.ObjectRef fromRef, Ref.ObjectRef toRef, Dialog dialog, Ref.ObjectRef extraRef, AppCompatActivity activity) {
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
        // Only the second element of each pair, such as year_desc, reaches keyRef, and the first
        // becomes the button text once picked, so a new option needs both a label and a key.
        List options = CollectionsKt.listOf(new Pair[]{new Pair("\u0421\u043d\u0430\u0447\u0430\u043b\u0430 \u043d\u043e\u0432\u044b\u0435", "year_desc"), new Pair("\u0421\u043d\u0430\u0447\u0430\u043b\u0430 \u0441\u0442\u0430\u0440\u044b\u0435", "year_asc"), new Pair("\u041f\u043e \u043f\u043e\u043f\u0443\u043b\u044f\u0440\u043d\u043e\u0441\u0442\u0438", "popularity"), new Pair("\u041f\u043e \u041a\u0438\u043d\u043e\u043f\u043e\u0438\u0441\u043a\u0443", "kp"), new Pair("\u041f\u043e IMDb", "imdb")});
        // keyRef.element must be a String or null, or this cast throws ClassCastException.
        String selected = (String)this.keyRef.element;
        // A new handler is built on every click and keeps nothing beyond these references, so
        // everything it changes lives in the shared Ref holders, adapter and views.
        OptionSelectionHandler optionSelectionHandler = new OptionSelectionHandler(this.keyRef, this.button, this.queryRef, this.offsetRef, this.cursorRef, this.loadingRef, this.pageRef, this.hasMoreRef, this.endRef, this.seenIds, this.adapter, this.filterButton, this.input, this.list, this.moreButton, this.items, this.titleRef, this.statusText, this.scope, this.repository, this.actor, this.fromRef, this.toRef, this.dialog, this.extraRef);
        TorrentPlaybackUtils.showOptionsDialog(this.activity, "\u0421\u043e\u0440\u0442\u0438\u0440\u043e\u0432\u043a\u0430", options, selected, optionSelectionHandler);
    }
}
