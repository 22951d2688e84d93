/*
 * Decides, each time it is invoked, whether the paged list shown in a dialog should fetch another
 * page, and if so hands all of its captured state to ActorFilmographyDialog.maybeStartLoading.
 * Flags, counters and query values sit in Ref holders rather than plain fields, so writes made
 * through those same holders by the loading code are seen on the next invoke. It returns Unit in
 * every case, so callers cannot tell whether a load started.
 */
package app.ui2;

import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import app.grid.GridItemAdapter;
import app.catalog2.NativeDetailsActor;
import app.network.fetch.DetailsRepository;
import app.torrent.TorrentPlaybackUtils;
import kotlin.jvm.functions.Function0;




import java.util.LinkedHashSet;

public final class DialogLayoutUpdater
implements Function0 {
    public final Dialog dialog;
    /**
     * While true, invoke does nothing, which keeps repeated calls from starting a second load on
     * top of one in progress.
     */
    public final Ref.BooleanRef loadingRef;
    /**
     * Both must permit loading: hasMoreRef must be true and endRef false, and either one alone
     * stops further pages.
     */
    public final Ref.BooleanRef hasMoreRef;
    public final Ref.BooleanRef endRef;
    public final RecyclerView list;
    public final GridItemAdapter adapter;
    public final Button button;
    public final TextView statusText;
    public final Ref.IntRef offsetRef;
    public final Ref.ObjectRef queryRef;
    public final CoroutineScope scope;
    public final DetailsRepository repository;
    public final NativeDetailsActor actor;
    public final Ref.IntRef pageRef;
    public final Ref.ObjectRef cursorRef;
    public final Ref.ObjectRef titleRef;
    public final Ref.ObjectRef fromRef;
    public final Ref.ObjectRef toRef;
    public final LinkedHashSet seenIds;
    public final Ref.ObjectRef extraRef;

    public DialogLayoutUpdater(Dialog dialog, Button button, TextView statusText, RecyclerView list, Ref.BooleanRef loadingRef, Ref.BooleanRef hasMoreRef, Ref.BooleanRef endRef, Ref.IntRef offsetRef, Ref.IntRef pageRef, Ref.ObjectRef queryRef, Ref.ObjectRef cursorRef, Ref.ObjectRef titleRef, Ref.ObjectRef fromRef, Ref.ObjectRef toRef, Ref.ObjectRef extraRef, LinkedHashSet seenIds, NativeDetailsActor actor, DetailsRepository repository, GridItemAdapter adapter, CoroutineScope scope) {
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
        // Every condition of the gate below must hold. A list of height 0 has not been laid out
        // yet, so nothing loads before the first layout pass. An empty adapter loads without any
        // scrolling: with 0 items at height 800, the first page starts at once.
        Dialog dialog = this.dialog;
        // Load the next page once the list is laid out and either empty or scrolled near its end.
        if (dialog.isShowing() && !this.loadingRef.element && this.hasMoreRef.element && !this.endRef.element && this.list.getHeight() > 0 && (this.adapter.items.size() == 0 || this.adapter.isNearBottom())) {
            Ref.BooleanRef loadingRef = this.loadingRef;
            Ref.BooleanRef hasMoreRef = this.hasMoreRef;
            Button button = this.button;
            TextView textView = this.statusText;
            Ref.IntRef offsetRef = this.offsetRef;
            Ref.ObjectRef queryRef = this.queryRef;
            CoroutineScope scope = this.scope;
            DetailsRepository detailsRepository = this.repository;
            NativeDetailsActor nativeDetailsActor = this.actor;
            Ref.IntRef pageRef = this.pageRef;
            Ref.ObjectRef cursorRef = this.cursorRef;
            Ref.ObjectRef titleRef = this.titleRef;
            Ref.ObjectRef fromRef = this.fromRef;
            Ref.ObjectRef toRef = this.toRef;
            GridItemAdapter gridItemAdapter = this.adapter;
            Ref.BooleanRef endRef = this.endRef;
            LinkedHashSet linkedHashSet = this.seenIds;
            RecyclerView recyclerView = this.list;
            Ref.ObjectRef extraRef = this.extraRef;
            // The argument order differs from the field order and must match maybeStartLoading's
            // parameter list exactly, because several arguments share the same Ref type and a swap
            // would still compile.
            ActorFilmographyDialog.maybeStartLoading(loadingRef, hasMoreRef, button, textView, offsetRef, queryRef, scope, detailsRepository, nativeDetailsActor, pageRef, cursorRef, titleRef, fromRef, toRef, gridItemAdapter, endRef, linkedHashSet, recyclerView, dialog, extraRef);
        }
        return Unit.INSTANCE;
    }
}
