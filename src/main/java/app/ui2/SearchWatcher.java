package app.ui2;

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

/**
 * One watcher serves two screens. The constructor sets kind, and kind decides how host and
 * inputView are cast and which job class is launched.
 */
public final class SearchWatcher
implements TextWatcher {
    public final int kind;
    public final i4.r_2 generation;
    public final List items;
    public final i4.t_2 lastResult;
    public final i4.t_2 lastQuery;
    public final i4.p_2 emptyFlag;
    public final i4.p_2 hasMore;
    public final Button clearButton;
    public final Object host;
    public final i4.r_2 resultCount;
    public final GridItemAdapter adapter;
    public final i4.p_2 loadingFlag;
    public final i4.t_2 queryState;
    public final TextView statusView;
    public final i4.t_2 searchJob;
    public final i4.t_2 cursor;
    public final i4.t_2 pendingJob;
    public final i4.t_2 pageState;
    public final NativeDetailsActor filterState;
    public final RecyclerView resultList;
    public final x4.d_2 scope;
    public final LinkedHashSet selectedIds;
    public final Button searchButton;
    public final TextView inputView;
    public final DetailsRepository repository;

    /**
     * This constructor sets kind 0. Here host must be a Dialog and inputView an EditText, and the
     * job is built as DelayedUiUpdate.
     */
    public SearchWatcher(Dialog dialog, Button button, Button button2, EditText editText, TextView textView, RecyclerView recyclerView, i4.p_2 booleanHolder, i4.p_2 booleanHolder2, i4.p_2 booleanHolder3, i4.r_2 intRef, i4.r_2 intRef2, i4.t_2 objectRef, i4.t_2 objectRef2, i4.t_2 objectRef3, i4.t_2 objectRef4, i4.t_2 objectRef5, i4.t_2 objectRef6, i4.t_2 objectRef7, LinkedHashSet linkedHashSet, List list, NativeDetailsActor nativeDetailsActor, DetailsRepository detailsRepository, GridItemAdapter gridItemAdapter, x4.d_2 coroutineScope) {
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
     * This constructor sets kind 1. Here host must be a NativeTvPeopleActivity and inputView a
     * Button, or the casts in onTextChanged fail. The job is built as DelayedRefresh.
     */
    public SearchWatcher(Button button, i4.t_2 objectRef, i4.t_2 objectRef2, i4.r_2 intRef, i4.t_2 objectRef3, i4.p_2 booleanHolder, i4.r_2 intRef2, i4.p_2 booleanHolder2, i4.p_2 booleanHolder3, LinkedHashSet linkedHashSet, GridItemAdapter gridItemAdapter, Button button2, Button button3, RecyclerView recyclerView, List list, i4.t_2 objectRef4, TextView textView, x4.d_2 coroutineScope, DetailsRepository detailsRepository, NativeDetailsActor nativeDetailsActor, i4.t_2 objectRef5, i4.t_2 objectRef6, NativeTvPeopleActivity nativeTvPeopleActivity, i4.t_2 objectRef7) {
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

    /**
     * The before and after callbacks do nothing for either kind, so only onTextChanged reacts to
     * edits.
     */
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
        switch (this.kind) {
            default: {
                // A null sequence is treated as empty text before q4.k.g1 runs.
                String string = charSequence != null ? charSequence.toString() : null;
                String query = q4.k.g1(string == null ? "" : string).toString();
                // Callbacks that leave the query equal to the stored one return early. They keep
                // the running job and the current list.
                if (!i4.i_2.a(query, this.queryState.i)) {
                    this.queryState.i = query;
                    // The steps run in this order: cancel the old search, bump generation, cancel
                    // the pending job, clear flags and list, then launch. This way the new job
                    // starts from cleared state.
                    s4.f0_2 searchJob = (s4.f0_2) this.searchJob.i;
                    if (searchJob != null) {
                        searchJob.g(null);
                    }
                    // Generation grows by one per distinct query, so the job built below is handed
                    // a value no earlier query used.
                    this.generation.i++;
                    s4.f0_2 pendingJob = (s4.f0_2) this.pendingJob.i;
                    if (pendingJob != null) {
                        pendingJob.g(null);
                    }
                    this.loadingFlag.i = false;
                    this.emptyFlag.i = false;
                    this.adapter.clear();
                    // Visibility 8 is View.GONE. The clear button is hidden until the new job
                    // shows it again.
                    this.clearButton.setVisibility(8);
                    // The status text changes before the launch, so the placeholder appears at
                    // once.
                    this.statusView.setText("\u041f\u043e\u0438\u0441\u043a\u2026");
                    // The new job is stored back into searchJob, so the next distinct query can
                    // cancel it.
                    this.searchJob.i = s4.B_2.v(this.scope, null, null, new DelayedRefresh(this.searchJob, this.generation, this.pendingJob, this.loadingFlag, this.resultCount, this.emptyFlag, this.hasMore, this.selectedIds, this.adapter, this.searchButton, this.clearButton, (Button) this.inputView, this.resultList, this.items, this.cursor, this.statusView, this.scope, this.repository, this.filterState, this.lastQuery, this.queryState, this.lastResult, (NativeTvPeopleActivity) this.host, this.pageState, null), 3);
                }
                return;
            }
            // Kind 0 runs the same steps, but for the dialog variant with DelayedUiUpdate.
            case 0:
        }
        String string = charSequence != null ? charSequence.toString() : null;
        String query = q4.k.g1(string == null ? "" : string).toString();
        if (!i4.i_2.a(query, this.queryState.i)) {
            this.queryState.i = query;
            s4.f0_2 searchJob = (s4.f0_2) this.searchJob.i;
            if (searchJob != null) {
                searchJob.g(null);
            }
            this.generation.i++;
            s4.f0_2 pendingJob = (s4.f0_2) this.pendingJob.i;
            if (pendingJob != null) {
                pendingJob.g(null);
            }
            this.loadingFlag.i = false;
            this.emptyFlag.i = false;
            this.adapter.clear();
            this.clearButton.setVisibility(8);
            this.statusView.setText("\u041f\u043e\u0438\u0441\u043a\u2026");
            this.searchJob.i = s4.B_2.v(this.scope, null, null, new DelayedUiUpdate(this.searchJob, this.generation, this.pendingJob, this.loadingFlag, this.resultCount, this.emptyFlag, this.hasMore, this.selectedIds, this.adapter, this.clearButton, (EditText) this.inputView, this.resultList, this.searchButton, this.items, this.cursor, this.statusView, this.scope, this.repository, this.filterState, this.lastQuery, this.queryState, this.lastResult, (Dialog) this.host, this.pageState, null), 3);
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
