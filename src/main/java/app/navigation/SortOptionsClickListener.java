/*
 * Opens an option picker on a people screen when its button is clicked, and wires the choice to an
 * OptionSelectListener that restarts loading. The constructor fixes the mode. The one taking the
 * options list right after the button gives mode 0, which shows that list. The other gives mode 1,
 * which shows a fixed list of five sort orders. Each click builds a fresh listener from the
 * holders, views and repository stored here and reads selectionRef anew, so a value stored by one
 * pick is what the next click passes to the picker.
 */
package app.navigation;

import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog2.NativeDetailsActor;
import app.grid.GridItemAdapter;
import app.network.fetch.DetailsRepository;

import io.lift.app.nativeui.tv.details.NativeTvPeopleActivity;

import java.util.LinkedHashSet;
import java.util.List;

public final class SortOptionsClickListener implements View.OnClickListener {
    /**
     * 0 shows the stored options list, and 1 shows the fixed sort list.
     */
    public final int mode;
    public final Button pickerButton;
    public final Ref.ObjectRef selectionRef;
    public final Ref.ObjectRef queryRef;
    public final Ref.IntRef pageRef;
    public final Ref.ObjectRef jobRef;
    public final Ref.BooleanRef loadingFlag;
    public final Ref.IntRef generationRef;
    public final Ref.BooleanRef endReachedFlag;
    public final Ref.BooleanRef failedFlag;
    public final LinkedHashSet seenIds;
    public final GridItemAdapter adapter;
    public final Button otherButton;
    public final Button extraButton;
    public final RecyclerView recyclerView;
    /**
     * Shown in mode 0. Mode 1 still forwards it to the listener it builds but shows its own list.
     */
    public final List options;
    public final Ref.ObjectRef otherSelectionRef;
    public final TextView statusText;
    public final CoroutineScope scope;
    public final DetailsRepository repository;
    public final NativeDetailsActor actor;
    public final Ref.ObjectRef searchJobRef;
    public final Ref.ObjectRef resultsRef;
    public final NativeTvPeopleActivity activity;
    public final Ref.ObjectRef titleRef;

    public SortOptionsClickListener(Button pickerButton, Ref.ObjectRef selectionRef, Ref.ObjectRef queryRef, Ref.IntRef pageRef,
            Ref.ObjectRef jobRef, Ref.BooleanRef loadingFlag, Ref.IntRef generationRef, Ref.BooleanRef endReachedFlag, Ref.BooleanRef failedFlag,
            LinkedHashSet seenIds, GridItemAdapter adapter, Button otherButton, Button extraButton,
            RecyclerView recyclerView, List options, Ref.ObjectRef otherSelectionRef, TextView statusText, CoroutineScope scope,
            DetailsRepository repository, NativeDetailsActor actor, Ref.ObjectRef searchJobRef, Ref.ObjectRef resultsRef,
            NativeTvPeopleActivity activity, Ref.ObjectRef titleRef) {
        // This constructor, with selectionRef second, builds mode 1, the sort picker.
        mode = 1;
        this.pickerButton = pickerButton;
        this.selectionRef = selectionRef;
        this.queryRef = queryRef;
        this.pageRef = pageRef;
        this.jobRef = jobRef;
        this.loadingFlag = loadingFlag;
        this.generationRef = generationRef;
        this.endReachedFlag = endReachedFlag;
        this.failedFlag = failedFlag;
        this.seenIds = seenIds;
        this.adapter = adapter;
        this.otherButton = otherButton;
        this.extraButton = extraButton;
        this.recyclerView = recyclerView;
        this.options = options;
        this.otherSelectionRef = otherSelectionRef;
        this.statusText = statusText;
        this.scope = scope;
        this.repository = repository;
        this.actor = actor;
        this.searchJobRef = searchJobRef;
        this.resultsRef = resultsRef;
        this.activity = activity;
        this.titleRef = titleRef;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                {
                    // Read at click time. A non-String element throws ClassCastException, while
                    // null passes through.
                    String current = (String) selectionRef.element;
                    // A mode-1 OptionSelectListener stores the choice but leaves the button text
                    // unchanged.
                    OptionSelectListener listener = new OptionSelectListener(selectionRef, queryRef, pageRef, jobRef,
                            loadingFlag, generationRef, endReachedFlag, failedFlag, seenIds, adapter, pickerButton,
                            otherButton, extraButton, recyclerView, options, statusText, scope, repository, actor,
                            otherSelectionRef, searchJobRef, resultsRef, activity, titleRef);
                    PeopleViewFactory.showPicker(activity, pickerButton, options, current, listener);
                    return;
                }
            default:
                {
                    // The list is rebuilt on every click. Each pair holds a display label and the
                    // value stored in selectionRef: year_desc, year_asc, popularity, kp or imdb.
                    // Picking the third entry stores popularity.
                    List sortOptions = CollectionsKt.listOf(new Pair[]{new Pair("\u0421\u043d\u0430\u0447\u0430\u043b\u0430 \u043d\u043e\u0432\u044b\u0435",
                            "year_desc"),
                            new Pair("\u0421\u043d\u0430\u0447\u0430\u043b\u0430 \u0441\u0442\u0430\u0440\u044b\u0435",
                            "year_asc"),
                            new Pair("\u041f\u043e \u043f\u043e\u043f\u0443\u043b\u044f\u0440\u043d\u043e\u0441\u0442\u0438",
                            "popularity"),
                            new Pair("\u041f\u043e \u041a\u0438\u043d\u043e\u043f\u043e\u0438\u0441\u043a\u0443",
                            "kp"), new Pair("\u041f\u043e IMDb", "imdb")});
                    String current = (String) selectionRef.element;
                    // A mode-0 OptionSelectListener also relabels pickerButton. After picking the
                    // third entry, the button shows that entry's label and selectionRef holds
                    // popularity.
                    OptionSelectListener listener = new OptionSelectListener(selectionRef, pickerButton, queryRef,
                            pageRef, jobRef, loadingFlag, generationRef, endReachedFlag, failedFlag, seenIds, adapter,
                            otherButton, extraButton, recyclerView, options, otherSelectionRef, statusText, scope,
                            repository, actor, searchJobRef, resultsRef, activity, titleRef);
                    PeopleViewFactory.showPicker(activity, pickerButton, sortOptions, current, listener);
                    return;
                }
        }
    }

    /**
     * Taking options second builds mode 0, which shows the caller's own list instead of the fixed
     * sort orders.
     */
    public SortOptionsClickListener(Button pickerButton, List options, Ref.ObjectRef selectionRef, Ref.ObjectRef queryRef,
            Ref.IntRef pageRef, Ref.ObjectRef jobRef, Ref.BooleanRef loadingFlag, Ref.IntRef generationRef, Ref.BooleanRef endReachedFlag,
            Ref.BooleanRef failedFlag, LinkedHashSet seenIds, GridItemAdapter adapter, Button otherButton, Button extraButton,
            RecyclerView recyclerView, TextView statusText, CoroutineScope scope, DetailsRepository repository,
            NativeDetailsActor actor, Ref.ObjectRef otherSelectionRef, Ref.ObjectRef searchJobRef, Ref.ObjectRef resultsRef,
            NativeTvPeopleActivity activity, Ref.ObjectRef titleRef) {
        mode = 0;
        this.pickerButton = pickerButton;
        this.options = options;
        this.selectionRef = selectionRef;
        this.queryRef = queryRef;
        this.pageRef = pageRef;
        this.jobRef = jobRef;
        this.loadingFlag = loadingFlag;
        this.generationRef = generationRef;
        this.endReachedFlag = endReachedFlag;
        this.failedFlag = failedFlag;
        this.seenIds = seenIds;
        this.adapter = adapter;
        this.otherButton = otherButton;
        this.extraButton = extraButton;
        this.recyclerView = recyclerView;
        this.statusText = statusText;
        this.scope = scope;
        this.repository = repository;
        this.actor = actor;
        this.otherSelectionRef = otherSelectionRef;
        this.searchJobRef = searchJobRef;
        this.resultsRef = resultsRef;
        this.activity = activity;
        this.titleRef = titleRef;
    }
}
