/*
 * Handles the search field's keyboard action. On the search action it hides the soft keyboard and
 * clears focus from the field. It then passes twenty-four captured references to
 * ActorFilmographyDialog.resetState and reports the event as handled. Every other action returns
 * false and is left to the view. The activity is used only to reach the input method service and
 * is not part of the reset.
 */
package app.ui2;

import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.grid.GridItemAdapter;
import app.catalog2.NativeDetailsActor;
import app.network.fetch.DetailsRepository;
import app.torrent.TorrentPlaybackUtils;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * Listener for the search field's keyboard action. It keeps every reference that
 * ActorFilmographyDialog.resetState needs, so a single action can pass the whole captured state in
 * one call.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    /**
     * Used only to look up the input method service; it is not passed to resetState.
     */
    public final AppCompatActivity activity;
    public final EditText editSearch;
    /**
     * The Ref holders are shared with the code that built this listener. resetState reads and
     * writes their element values, so changes show up wherever the same holders are used.
     */
    public final Ref.ObjectRef adapter;
    public final Ref.IntRef neededPermission;
    public final Ref.ObjectRef adapter2;
    public final Ref.BooleanRef busyFlag;
    public final Ref.IntRef pageIndex;
    public final Ref.BooleanRef buttonVoice2;
    public final Ref.BooleanRef canVoice;
    public final LinkedHashSet linkedHashSet;
    /**
     * Passed through unchanged to resetState.
     */
    public final GridItemAdapter searchResultsAdapter;
    public final Button buttonClearQuery;
    public final RecyclerView recyclerView;
    public final Button buttonVoice;
    public final List list;
    public final Ref.ObjectRef adapter3;
    public final TextView textStatus;
    public final CoroutineScope coroutineScope;
    public final DetailsRepository detailsRepository;
    public final NativeDetailsActor nativeDetailsActor;
    public final Ref.ObjectRef imageUtil;
    public final Ref.ObjectRef groupAdapterWrapper;
    public final Ref.ObjectRef adapter4;
    public final Dialog dialog;
    public final Ref.ObjectRef adapter6;

    /**
     * Parameter order differs from both the field order and resetState's argument order. Many
     * parameters share a Ref type, so match them by name when editing.
     */
    public EditorActionListener(Dialog dialog,
                                Button buttonClearQuery,
                                Button buttonVoice,
                                EditText editSearch,
                                TextView textStatus,
                                RecyclerView recyclerView,
                                Ref.BooleanRef busyFlag,
                                Ref.BooleanRef buttonVoice2,
                                Ref.BooleanRef canVoice,
                                Ref.IntRef neededPermission,
                                Ref.IntRef pageIndex,
                                Ref.ObjectRef adapter,
                                Ref.ObjectRef adapter2,
                                Ref.ObjectRef adapter3,
                                Ref.ObjectRef imageUtil,
                                Ref.ObjectRef groupAdapterWrapper,
                                Ref.ObjectRef adapter4,
                                Ref.ObjectRef adapter6,
                                AppCompatActivity hostActivity,
                                LinkedHashSet linkedHashSet,
                                List list,
                                NativeDetailsActor nativeDetailsActor,
                                DetailsRepository detailsRepository,
                                GridItemAdapter searchResultsAdapter,
                                CoroutineScope coroutineScope) {
        this.dialog = dialog;
        this.groupAdapterWrapper = groupAdapterWrapper;
        this.nativeDetailsActor = nativeDetailsActor;
        this.detailsRepository = detailsRepository;
        this.adapter6 = adapter6;
        this.coroutineScope = coroutineScope;
        this.editSearch = editSearch;
        this.imageUtil = imageUtil;
        this.adapter3 = adapter3;
        this.textStatus = textStatus;
        this.list = list;
        this.adapter = adapter;
        this.adapter2 = adapter2;
        this.searchResultsAdapter = searchResultsAdapter;
        this.recyclerView = recyclerView;
        this.busyFlag = busyFlag;
        this.linkedHashSet = linkedHashSet;
        this.buttonVoice2 = buttonVoice2;
        this.canVoice = canVoice;
        this.pageIndex = pageIndex;
        this.neededPermission = neededPermission;
        this.adapter4 = adapter4;
        this.activity = hostActivity;
        this.buttonClearQuery = buttonClearQuery;
        this.buttonVoice = buttonVoice;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // 3 is EditorInfo.IME_ACTION_SEARCH. Done, Go, Next and a bare Enter without that action
        // all fall through to return false.
        if (actionId == 3) {
            // "input_method" is Context.INPUT_METHOD_SERVICE. The instanceof test also rejects
            // null, so hiding the keyboard is skipped instead of throwing.
            Object systemService = activity.getSystemService("input_method");
            InputMethodManager input = null;
            if (systemService instanceof InputMethodManager) {
                input = (InputMethodManager) systemService;
            }
            if (input != null) {
                // Uses the search field's window token with no flags, closing the keyboard opened
                // for that field.
                input.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
            }
            // Keyboard and focus are handled before the reset, so they happen even if resetState
            // throws.
            editSearch.clearFocus();
            Ref.ObjectRef adapter = this.adapter;
            Ref.IntRef neededPermission = this.neededPermission;
            Ref.ObjectRef adapter2 = this.adapter2;
            Ref.BooleanRef busyFlag = this.busyFlag;
            Ref.IntRef pageIndex = this.pageIndex;
            Ref.BooleanRef buttonVoice2 = this.buttonVoice2;
            Ref.BooleanRef canVoice = this.canVoice;
            LinkedHashSet linkedHashSet = this.linkedHashSet;
            GridItemAdapter searchResultsAdapter = this.searchResultsAdapter;
            Button buttonClearQuery = this.buttonClearQuery;
            RecyclerView recyclerView = this.recyclerView;
            Button buttonVoice = this.buttonVoice;
            List list = this.list;
            Ref.ObjectRef adapter3 = this.adapter3;
            TextView textStatus = this.textStatus;
            CoroutineScope coroutineScope = this.coroutineScope;
            DetailsRepository detailsRepository = this.detailsRepository;
            NativeDetailsActor nativeDetailsActor = this.nativeDetailsActor;
            Ref.ObjectRef imageUtil = this.imageUtil;
            Ref.ObjectRef groupAdapterWrapper = this.groupAdapterWrapper;
            Ref.ObjectRef adapter4 = this.adapter4;
            Dialog dialog = this.dialog;
            Ref.ObjectRef adapter6 = this.adapter6;
            // Argument order must match resetState exactly. With six ObjectRef, three BooleanRef
            // and two IntRef holders, a swap compiles silently. editSearch is passed directly from
            // the field.
            ActorFilmographyDialog.resetState(adapter, neededPermission, adapter2, busyFlag, pageIndex, buttonVoice2, canVoice,
                    linkedHashSet, searchResultsAdapter, buttonClearQuery, editSearch, recyclerView, buttonVoice, list, adapter3,
                    textStatus, coroutineScope, detailsRepository, nativeDetailsActor, imageUtil, groupAdapterWrapper, adapter4,
                    dialog, adapter6);
            // Returning true consumes the action, so the view does no default processing.
            return true;
        }
        // Returning false lets the view apply its default behaviour for other actions.
        return false;
    }
}
