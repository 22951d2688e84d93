/*
 * Callback shared by two screens, with action fixed by the constructor used: 0 for the dialog
 * variant and 1 for the TV people activity. In variant 0 it receives a picked (label, key) option,
 * stores the key, shows the label on a button and resets the list through
 * ActorFilmographyDialog.resetState. In variant 1 it receives a string, closes the soft keyboard,
 * moves focus to a button and resets through PeopleViewFactory.resetLoading. Both variants pass
 * along the Ref holders they were built with, so the reset works on state shared with the code
 * that created the handler, such as SortOptionClickListener.
 */
package app.ui2;

import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

import android.app.Dialog;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Pair;
import kotlin.Unit;
import app.grid.GridItemAdapter;
import app.catalog2.NativeDetailsActor;
import app.network.fetch.DetailsRepository;
import app.navigation.PeopleViewFactory;
import app.torrent.TorrentPlaybackUtils;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;


import io.lift.app.nativeui.tv.details.NativeTvPeopleActivity;

import java.util.LinkedHashSet;
import java.util.List;

public final class OptionSelectionHandler
implements Function1 {
    /**
     * Selects the branch in invoke and also fixes what host holds: a Dialog when 0 and a
     * NativeTvPeopleActivity when 1. Invoke casts host on that basis, so the two must never be
     * mixed.
     */
    public final int action;
    /**
     * Holds the selected option key; variant 0 overwrites it with the second element of the picked
     * pair.
     */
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
     * Typed as Object because it holds a different class in each variant.
     */
    public final Object host;
    public final Ref.ObjectRef extraRef;

    /**
     * Builds variant 0 for the dialog, storing the dialog argument in host.
     */
    public OptionSelectionHandler(Ref.ObjectRef keyRef, Button button, Ref.ObjectRef queryRef, Ref.IntRef offsetRef, Ref.ObjectRef cursorRef, Ref.BooleanRef loadingRef, Ref.IntRef pageRef, Ref.BooleanRef hasMoreRef, Ref.BooleanRef endRef, LinkedHashSet seenIds, GridItemAdapter adapter, Button filterButton, EditText input, RecyclerView list, Button moreButton, List items, Ref.ObjectRef titleRef, TextView statusText, CoroutineScope scope, DetailsRepository repository, NativeDetailsActor actor, Ref.ObjectRef fromRef, Ref.ObjectRef toRef, Dialog dialog, Ref.ObjectRef extraRef) {
        this.action = 0;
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
        this.host = dialog;
        this.extraRef = extraRef;
    }

    /**
     * Builds variant 1. Its parameters come in a different order from the first constructor even
     * though it fills the same fields, so each caller must follow its own constructor's order.
     */
    public OptionSelectionHandler(NativeTvPeopleActivity activity, EditText input, Button button, Ref.ObjectRef keyRef, Ref.IntRef offsetRef, Ref.ObjectRef queryRef, Ref.BooleanRef loadingRef, Ref.IntRef pageRef, Ref.BooleanRef hasMoreRef, Ref.BooleanRef endRef, LinkedHashSet seenIds, GridItemAdapter adapter, Button filterButton, Button moreButton, RecyclerView list, List items, Ref.ObjectRef cursorRef, TextView statusText, CoroutineScope scope, DetailsRepository repository, NativeDetailsActor actor, Ref.ObjectRef titleRef, Ref.ObjectRef fromRef, Ref.ObjectRef toRef, Ref.ObjectRef extraRef) {
        this.action = 1;
        this.host = activity;
        this.input = input;
        this.button = button;
        this.keyRef = keyRef;
        this.offsetRef = offsetRef;
        this.queryRef = queryRef;
        this.loadingRef = loadingRef;
        this.pageRef = pageRef;
        this.hasMoreRef = hasMoreRef;
        this.endRef = endRef;
        this.seenIds = seenIds;
        this.adapter = adapter;
        this.filterButton = filterButton;
        this.moreButton = moreButton;
        this.list = list;
        this.items = items;
        this.cursorRef = cursorRef;
        this.statusText = statusText;
        this.scope = scope;
        this.repository = repository;
        this.actor = actor;
        this.titleRef = titleRef;
        this.fromRef = fromRef;
        this.toRef = toRef;
        this.extraRef = extraRef;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.action) {
            case 0: {
                Pair pair = (Pair)object;
                Intrinsics.checkNotNullParameter(pair, "option");
                Ref.ObjectRef keyRef = this.keyRef;
                // The key is written before resetState runs, so the reset reads the new selection
                // through the shared keyRef.
                keyRef.element = pair.getSecond();
                // String.valueOf turns a null label into the text "null" rather than throwing.
                String label = String.valueOf(pair.getFirst());
                this.button.setText(label);
                Dialog dialog = (Dialog)this.host;
                ActorFilmographyDialog.resetState(this.queryRef, this.offsetRef, this.cursorRef, this.loadingRef, this.pageRef, this.hasMoreRef, this.endRef, this.seenIds, this.adapter, this.filterButton, this.input, this.list, this.moreButton, this.items, this.titleRef, this.statusText, this.scope, this.repository, this.actor, keyRef, this.fromRef, this.toRef, dialog, this.extraRef);
                return Unit.INSTANCE;
            }
            default: {
                // The string is used only for this null check; its content plays no part in the
                // reset.
                Intrinsics.checkNotNullParameter((String)object, "it");
                NativeTvPeopleActivity activity = (NativeTvPeopleActivity)this.host;
                Object systemService = activity.getSystemService("input_method");
                // If the service is missing or of another type, hiding the keyboard is skipped and
                // the reset still runs.
                InputMethodManager manager = systemService instanceof InputMethodManager ? (InputMethodManager)systemService : null;
                if (manager != null) {
                    manager.hideSoftInputFromWindow(this.input.getWindowToken(), 0);
                }
                Button button = this.button;
                // Focus moves off the text input onto this button before the reset, and the same
                // button is then handed to resetLoading.
                button.requestFocus();
                // Unlike variant 0, keyRef is not changed here; resetLoading receives it as it
                // stands.
                PeopleViewFactory.resetLoading(this.keyRef, this.offsetRef, this.queryRef, this.loadingRef, this.pageRef, this.hasMoreRef, this.endRef, this.seenIds, this.adapter, button, this.filterButton, this.moreButton, this.list, this.items, this.cursorRef, this.statusText, this.scope, this.repository, this.actor, this.titleRef, this.fromRef, this.toRef, activity, this.extraRef);
                return Unit.INSTANCE;
            }
        }
    }
}
