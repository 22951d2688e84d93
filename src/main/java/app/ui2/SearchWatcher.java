/*
 * Text watcher that restarts a search each time the trimmed input text changes. It works only
 * through Ref holders, a list, a set and an adapter handed in by its creator, so the launched
 * coroutine and the watcher share the same state. The constructor fixes the kind: kind 0 serves a
 * Dialog with an EditText input and launches DelayedUiUpdate, while kind 1 serves a
 * NativeTvPeopleActivity with a Button in the input slot and launches DelayedRefresh. Only
 * onTextChanged does work.
 */
package app.ui2;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog2.NativeDetailsActor;
import app.grid.GridItemAdapter;
import app.navigation.DelayedRefresh;
import app.network.fetch.DetailsRepository;
import io.lift.app.nativeui.tv.details.NativeTvPeopleActivity;

import java.util.LinkedHashSet;
import java.util.List;

public final class SearchWatcher
implements TextWatcher {
    public final int kind;
    /**
     * Shared counter, incremented once for each accepted query change.
     */
    public final Ref.IntRef generation;
    public final List items;
    public final Ref.ObjectRef lastResult;
    public final Ref.ObjectRef lastQuery;
    public final Ref.BooleanRef emptyFlag;
    public final Ref.BooleanRef hasMore;
    public final Button clearButton;
    /**
     * A Dialog for kind 0 or a NativeTvPeopleActivity for kind 1; it is cast back to that type
     * when the search coroutine is built.
     */
    public final Object host;
    public final Ref.IntRef resultCount;
    public final GridItemAdapter adapter;
    public final Ref.BooleanRef loadingFlag;
    /**
     * The last trimmed query acted on; new text is compared against it before anything is reset.
     */
    public final Ref.ObjectRef queryState;
    public final TextView statusView;
    /**
     * Job of the running search. Each new launch replaces it, so the next accepted change can
     * cancel that search.
     */
    public final Ref.ObjectRef searchJob;
    public final Ref.ObjectRef cursor;
    public final Ref.ObjectRef pendingJob;
    public final Ref.ObjectRef pageState;
    public final NativeDetailsActor filterState;
    public final RecyclerView resultList;
    public final CoroutineScope scope;
    public final LinkedHashSet selectedIds;
    public final Button searchButton;
    /**
     * An EditText for kind 0 but a Button for kind 1. Both extend TextView, so one field holds
     * either, and it is cast back per branch.
     */
    public final TextView inputView;
    public final DetailsRepository repository;

    /**
     * Dialog variant: sets kind 0. Its parameter order differs from the other constructor, so each
     * argument is matched to its field here.
     */
    public SearchWatcher(Dialog dialog, Button button, Button button2, EditText editText, TextView textView, RecyclerView recyclerView, Ref.BooleanRef booleanHolder, Ref.BooleanRef booleanHolder2, Ref.BooleanRef booleanHolder3, Ref.IntRef intRef, Ref.IntRef intRef2, Ref.ObjectRef objectRef, Ref.ObjectRef objectRef2, Ref.ObjectRef objectRef3, Ref.ObjectRef objectRef4, Ref.ObjectRef objectRef5, Ref.ObjectRef objectRef6, Ref.ObjectRef objectRef7, LinkedHashSet linkedHashSet, List list, NativeDetailsActor nativeDetailsActor, DetailsRepository detailsRepository, GridItemAdapter gridItemAdapter, CoroutineScope coroutineScope) {
        this.kind = 0;
        this.host = dialog;
        this.clearButton = button;
        this.queryState = objectRef;
        this.searchJob = objectRef2;
        this.generation = intRef;
        this.pendingJob = objectRef3;
        this.loadingFlag = booleanHolder;
        this.resultCount = intRef2;
        this.emptyFlag = booleanHolder2;
        this.hasMore = booleanHolder3;
        this.selectedIds = linkedHashSet;
        this.adapter = gridItemAdapter;
        this.searchButton = button2;
        this.inputView = editText;
        this.resultList = recyclerView;
        this.items = list;
        this.cursor = objectRef4;
        this.statusView = textView;
        this.scope = coroutineScope;
        this.repository = detailsRepository;
        this.filterState = nativeDetailsActor;
        this.lastQuery = objectRef5;
        this.lastResult = objectRef6;
        this.pageState = objectRef7;
    }

    /**
     * Activity variant: sets kind 1 and stores the third Button as inputView.
     */
    public SearchWatcher(Button button, Ref.ObjectRef objectRef, Ref.ObjectRef objectRef2, Ref.IntRef intRef, Ref.ObjectRef objectRef3, Ref.BooleanRef booleanHolder, Ref.IntRef intRef2, Ref.BooleanRef booleanHolder2, Ref.BooleanRef booleanHolder3, LinkedHashSet linkedHashSet, GridItemAdapter gridItemAdapter, Button button2, Button button3, RecyclerView recyclerView, List list, Ref.ObjectRef objectRef4, TextView textView, CoroutineScope coroutineScope, DetailsRepository detailsRepository, NativeDetailsActor nativeDetailsActor, Ref.ObjectRef objectRef5, Ref.ObjectRef objectRef6, NativeTvPeopleActivity nativeTvPeopleActivity, Ref.ObjectRef objectRef7) {
        this.kind = 1;
        this.clearButton = button;
        this.queryState = objectRef;
        this.searchJob = objectRef2;
        this.generation = intRef;
        this.pendingJob = objectRef3;
        this.loadingFlag = booleanHolder;
        this.resultCount = intRef2;
        this.emptyFlag = booleanHolder2;
        this.hasMore = booleanHolder3;
        this.selectedIds = linkedHashSet;
        this.adapter = gridItemAdapter;
        this.searchButton = button2;
        this.inputView = button3;
        this.resultList = recyclerView;
        this.items = list;
        this.cursor = objectRef4;
        this.statusView = textView;
        this.scope = coroutineScope;
        this.repository = detailsRepository;
        this.filterState = nativeDetailsActor;
        this.lastQuery = objectRef5;
        this.lastResult = objectRef6;
        this.host = nativeTvPeopleActivity;
        this.pageState = objectRef7;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int kind = this.kind;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        int kind = this.kind;
    }

    // Restarts the search whenever the trimmed query changes.
    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Both branches run the same reset steps. They differ only in the coroutine class launched
        // and in how inputView and host are cast.
        switch (this.kind) {
            default: {
                // A null sequence is treated as empty text, which trims to "".
                String string = charSequence != null ? charSequence.toString() : null;
                String query = StringsKt.trim(string == null ? "" : string).toString();
                // For example, with queryState "cat", typing a trailing space gives "cat ", which
                // trims to "cat" and matches, so nothing restarts. Typing "cats" does not match,
                // and the search restarts.
                if (!Intrinsics.areEqual(query, this.queryState.element)) {
                    this.queryState.element = query;
                    Job searchJob = (Job) this.searchJob.element;
                    if (searchJob != null) {
                        searchJob.cancel((CancellationException) null);
                    }
                    // Incremented after the old search is cancelled and before the new one starts,
                    // so the counter's value during the new search differs from every earlier one.
                    this.generation.element++;
                    Job pendingJob = (Job) this.pendingJob.element;
                    if (pendingJob != null) {
                        pendingJob.cancel((CancellationException) null);
                    }
                    // Flags are reset before the launch so the new search starts not loading and
                    // not empty.
                    this.loadingFlag.element = false;
                    this.emptyFlag.element = false;
                    // Old results are cleared and the clear button hidden before the new search
                    // begins.
                    this.adapter.clear();
                    this.clearButton.setVisibility(8);
                    this.statusView.setText("\u041f\u043e\u0438\u0441\u043a\u2026");
                    // The returned Job is written back into the shared ref so the next accepted
                    // change can cancel it. Kind 1 passes inputView as a Button and host as the
                    // activity.
                    this.searchJob.element = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DelayedRefresh(this.searchJob, this.generation, this.pendingJob, this.loadingFlag, this.resultCount, this.emptyFlag, this.hasMore, this.selectedIds, this.adapter, this.searchButton, this.clearButton, (Button) this.inputView, this.resultList, this.items, this.cursor, this.statusView, this.scope, this.repository, this.filterState, this.lastQuery, this.queryState, this.lastResult, (NativeTvPeopleActivity) this.host, this.pageState, null));
                }
                return;
            }
            // Kind 0 falls out of the switch to the dialog branch below.
            case 0:
        }
        String string = charSequence != null ? charSequence.toString() : null;
        String query = StringsKt.trim(string == null ? "" : string).toString();
        if (!Intrinsics.areEqual(query, this.queryState.element)) {
            this.queryState.element = query;
            Job searchJob = (Job) this.searchJob.element;
            if (searchJob != null) {
                searchJob.cancel((CancellationException) null);
            }
            this.generation.element++;
            Job pendingJob = (Job) this.pendingJob.element;
            if (pendingJob != null) {
                pendingJob.cancel((CancellationException) null);
            }
            this.loadingFlag.element = false;
            this.emptyFlag.element = false;
            this.adapter.clear();
            this.clearButton.setVisibility(8);
            this.statusView.setText("\u041f\u043e\u0438\u0441\u043a\u2026");
            // Kind 0 passes inputView as an EditText and host as the Dialog, and the search button
            // sits at a different argument position than in kind 1.
            this.searchJob.element = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DelayedUiUpdate(this.searchJob, this.generation, this.pendingJob, this.loadingFlag, this.resultCount, this.emptyFlag, this.hasMore, this.selectedIds, this.adapter, this.clearButton, (EditText) this.inputView, this.resultList, this.searchButton, this.items, this.cursor, this.statusView, this.scope, this.repository, this.filterState, this.lastQuery, this.queryState, this.lastResult, (Dialog) this.host, this.pageState, null));
        }
    }

    private void onEditableChanged(Editable editable) {
    }

    private void onEditableReset(Editable editable) {
    }

    private void onTextRemoved(int start, int before, int count, CharSequence charSequence) {
    }

    private void onTextReplaced(int start, int before, int count, CharSequence charSequence) {
    }
}
