/*
 * Applies a choice picked from a list of labelled options and restarts the paged loading of a
 * people or filmography list with it. A choice is a kotlin Pair whose first element is the label
 * and whose second is the value written into the shared selection holder. The Ref holders, seen-id
 * set, adapter, views and repository are shared with the code that built the listener. Apart from
 * the selection holder and, in mode 0, the picker button's text, invoke changes none of them
 * itself. It hands them to the reload routine.
 */
package app.navigation;

import kotlin.Pair;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog2.NativeDetailsActor;
import app.grid.GridItemAdapter;
import app.network.fetch.DetailsRepository;
import app.torrent.TorrentPlaybackUtils;

import io.lift.app.nativeui.tv.details.NativeTvPeopleActivity;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * One callback class with three behaviours, fixed by which constructor built it. Modes 0 and 1
 * reload through PeopleViewFactory.reload, and mode 2 through ActorFilmographyDialog.loadSchedule.
 * The casts in a() depend on that pairing. In modes 0 and 1, extraView must be a Button and host a
 * NativeTvPeopleActivity. In mode 2, extraView must be an EditText and host a Dialog. Any other
 * mix throws ClassCastException.
 */
public final class OptionSelectListener implements Function1 {
    /**
     * Decides which reload routine invoke calls and in what order it passes the shared state.
     */
    public final int mode;
    /**
     * Holder whose element receives option.getSecond(). Modes 0 and 1 both forward it to
     * resetLoading, but in different argument slots.
     */
    public final Ref.ObjectRef selectionRef;
    public final Ref.ObjectRef queryRef;
    /**
     * The paging holders, seen-id set and job holders are never read in this class. They are
     * handed on unchanged to the reload routine.
     */
    public final Ref.IntRef pageRef;
    public final Ref.ObjectRef jobRef;
    public final Ref.BooleanRef loadingFlag;
    public final Ref.IntRef generationRef;
    public final Ref.BooleanRef endReachedFlag;
    public final Ref.BooleanRef failedFlag;
    public final LinkedHashSet seenIds;
    public final GridItemAdapter adapter;
    public final Button pickerButton;
    /**
     * Typed as TextView, which both Button and EditText extend. invoke casts it back to the type
     * its mode needs.
     */
    public final TextView extraView;
    public final RecyclerView recyclerView;
    public final Button otherButton;
    public final List options;
    public final TextView statusText;
    public final CoroutineScope scope;
    public final DetailsRepository repository;
    public final NativeDetailsActor actor;
    public final Ref.ObjectRef otherSelectionRef;
    public final Ref.ObjectRef searchJobRef;
    public final Ref.ObjectRef resultsRef;
    /**
     * Typed as Object because it holds either a NativeTvPeopleActivity or a Dialog, depending on
     * the constructor used.
     */
    public final Object host;
    public final Ref.ObjectRef titleRef;

    // Dialog variant: extraView holds the search field and host the dialog.
    public OptionSelectListener(Dialog dialog, Button pickerButton, Button otherButton, EditText extraView,
            TextView statusText, RecyclerView recyclerView, Ref.BooleanRef loadingFlag, Ref.BooleanRef endReachedFlag,
            Ref.BooleanRef failedFlag, Ref.IntRef pageRef, Ref.IntRef generationRef, Ref.ObjectRef selectionRef, Ref.ObjectRef queryRef,
            Ref.ObjectRef jobRef, Ref.ObjectRef otherSelectionRef, Ref.ObjectRef searchJobRef, Ref.ObjectRef resultsRef, Ref.ObjectRef titleRef,
            LinkedHashSet seenIds, List options, NativeDetailsActor actor, DetailsRepository repository,
            GridItemAdapter adapter, CoroutineScope scope) {
        // The dialog variant is mode 2, the only mode that sends the result to
        // ActorFilmographyDialog.loadSchedule.
        mode = 2;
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
        this.pickerButton = pickerButton;
        this.extraView = extraView;
        this.recyclerView = recyclerView;
        this.otherButton = otherButton;
        this.options = options;
        this.statusText = statusText;
        this.scope = scope;
        this.repository = repository;
        this.actor = actor;
        this.otherSelectionRef = otherSelectionRef;
        this.searchJobRef = searchJobRef;
        this.resultsRef = resultsRef;
        host = dialog;
        this.titleRef = titleRef;
    }

    @Override
    public final Object invoke(Object o) {
        // Every branch stores option.getSecond() into selectionRef.element before reloading, so the reload always
        // runs with the new selection.
        switch (mode) {
            case 0:
                {
                    // A list item of another type throws ClassCastException here. Picking
                    // ("label", "popularity") stores popularity and sets the button text to label.
                    Pair option = (Pair) o;
                    Ref.ObjectRef selectionRef = this.selectionRef;
                    selectionRef.element = option.getSecond();
                    String label = String.valueOf(option.getFirst());
                    Button pickerButton = this.pickerButton;
                    // Only mode 0 relabels the picker button. String.valueOf turns a null option.getFirst()
                    // into the text "null" instead of throwing.
                    pickerButton.setText(label);
                    // Mode 0 passes otherButton, extraView and pickerButton where mode 1 passes
                    // pickerButton, otherButton and extraView. It also passes otherSelectionRef
                    // where mode 1 passes selectionRef, and selectionRef where mode 1 passes
                    // otherSelectionRef. Both calls must stay in step with resetLoading's
                    // parameter order.
                    PeopleViewFactory.resetLoading(queryRef, pageRef, jobRef, loadingFlag, generationRef, endReachedFlag,
                            failedFlag, seenIds, adapter, otherButton, (Button) extraView, pickerButton, recyclerView,
                            options, otherSelectionRef, statusText, scope, repository, actor, selectionRef,
                            searchJobRef, resultsRef, (NativeTvPeopleActivity) host, titleRef);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    Pair option = (Pair) o;
                    Ref.ObjectRef selectionRef = this.selectionRef;
                    selectionRef.element = option.getSecond();
                    // Mode 1 leaves the picker button's text alone and puts its own selection
                    // holder in the first selection slot.
                    PeopleViewFactory.resetLoading(queryRef, pageRef, jobRef, loadingFlag, generationRef, endReachedFlag,
                            failedFlag, seenIds, adapter, pickerButton, otherButton, (Button) extraView, recyclerView,
                            options, selectionRef, statusText, scope, repository, actor, otherSelectionRef,
                            searchJobRef, resultsRef, (NativeTvPeopleActivity) host, titleRef);
                    return Unit.INSTANCE;
                }
            default:
                {
                    Pair option = (Pair) o;
                    Ref.ObjectRef selectionRef = this.selectionRef;
                    selectionRef.element = option.getSecond();
                    // extraView is cast to EditText and host to Dialog. loadSchedule receives the
                    // picker button, search field, list and other button in that order.
                    app.ui2.ActorFilmographyDialog.loadSchedule(queryRef, pageRef, jobRef, loadingFlag, generationRef,
                            endReachedFlag, failedFlag, seenIds, adapter, pickerButton, (EditText) extraView,
                            recyclerView, otherButton, options, selectionRef, statusText, scope, repository, actor,
                            otherSelectionRef, searchJobRef, resultsRef, (Dialog) host, titleRef);
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * Builds mode 0. SortOptionsClickListener mode 1 uses it for its fixed sort list. Many
     * parameters share the type Ref.ObjectRef, so type checking will not catch two of them swapped in a
     * call.
     */
    public OptionSelectListener(Ref.ObjectRef selectionRef, Button pickerButton, Ref.ObjectRef queryRef, Ref.IntRef pageRef,
            Ref.ObjectRef jobRef, Ref.BooleanRef loadingFlag, Ref.IntRef generationRef, Ref.BooleanRef endReachedFlag, Ref.BooleanRef failedFlag,
            LinkedHashSet seenIds, GridItemAdapter adapter, Button otherButton, Button extraView,
            RecyclerView recyclerView, List options, Ref.ObjectRef otherSelectionRef, TextView statusText, CoroutineScope scope,
            DetailsRepository repository, NativeDetailsActor actor, Ref.ObjectRef searchJobRef, Ref.ObjectRef resultsRef,
            NativeTvPeopleActivity activity, Ref.ObjectRef titleRef) {
        // The parameter order differs from the mode-1 constructor: the picker button comes second,
        // and otherSelectionRef follows options.
        mode = 0;
        this.selectionRef = selectionRef;
        this.pickerButton = pickerButton;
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
        this.extraView = extraView;
        this.recyclerView = recyclerView;
        this.options = options;
        this.otherSelectionRef = otherSelectionRef;
        this.statusText = statusText;
        this.scope = scope;
        this.repository = repository;
        this.actor = actor;
        this.searchJobRef = searchJobRef;
        this.resultsRef = resultsRef;
        host = activity;
        this.titleRef = titleRef;
    }

    /**
     * Builds mode 1, which SortOptionsClickListener mode 0 creates for its caller-supplied
     * options. The selection holder is the first parameter, and the picker button follows the
     * adapter.
     */
    public OptionSelectListener(Ref.ObjectRef selectionRef, Ref.ObjectRef queryRef, Ref.IntRef pageRef, Ref.ObjectRef jobRef,
            Ref.BooleanRef loadingFlag, Ref.IntRef generationRef, Ref.BooleanRef endReachedFlag, Ref.BooleanRef failedFlag,
            LinkedHashSet seenIds, GridItemAdapter adapter, Button pickerButton, Button otherButton,
            Button extraView, RecyclerView recyclerView, List options, TextView statusText, CoroutineScope scope,
            DetailsRepository repository, NativeDetailsActor actor, Ref.ObjectRef otherSelectionRef, Ref.ObjectRef searchJobRef,
            Ref.ObjectRef resultsRef, NativeTvPeopleActivity activity, Ref.ObjectRef titleRef) {
        mode = 1;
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
        this.pickerButton = pickerButton;
        this.otherButton = otherButton;
        this.extraView = extraView;
        this.recyclerView = recyclerView;
        this.options = options;
        this.statusText = statusText;
        this.scope = scope;
        this.repository = repository;
        this.actor = actor;
        this.otherSelectionRef = otherSelectionRef;
        this.searchJobRef = searchJobRef;
        this.resultsRef = resultsRef;
        host = activity;
        this.titleRef = titleRef;
    }
}
