package app.ui2;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CancellationException;

import app.catalog2.NativeDetailsActor;
import app.grid.GridItemAdapter;
import app.navigation.PeopleViewFactory;
import app.network.fetch.DetailsRepository;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * The mobile actor dialog (a person's filmography: type and sort pickers, a search field and a
 * paged grid), the twin of the TV people screen (NativeTvPeopleActivity / PeopleViewFactory).
 * The paging state lives in the Ref holders that every listener of the dialog shares.
 */
public final class ActorFilmographyDialog {
    private ActorFilmographyDialog() {
    }

    /**
     * Loads the next filmography page unless a load runs or the last page was reached: the retry
     * button hides while FranchiseLoader fetches, and the job is kept in jobRef so a reset can
     * cancel it. generation is the request number a reset increments; a loader whose number is
     * no longer current drops its page.
     */
    public static void applyFilter(Ref.BooleanRef busy, Ref.BooleanRef hasMore, Button retryButton, TextView statusText,
                                   Ref.IntRef generation, Ref.ObjectRef jobRef, CoroutineScope scope, DetailsRepository repository,
                                   NativeDetailsActor actor, Ref.IntRef offset, Ref.ObjectRef mediaType, Ref.ObjectRef sort,
                                   Ref.ObjectRef query, Ref.ObjectRef cacheKey, GridItemAdapter adapter, Ref.BooleanRef failed,
                                   LinkedHashSet seenKeys, RecyclerView list, Dialog dialog, Ref.ObjectRef loadMoreCheck) {
        if (busy.element || !hasMore.element) {
            return;
        }
        busy.element = true;
        retryButton.setVisibility(View.GONE);
        retryButton.setEnabled(false);
        statusText.setText("Загрузка фильмографии…");
        FranchiseLoader loader = new FranchiseLoader(repository, actor, offset, mediaType, sort, query, cacheKey,
                generation.element, generation, adapter, hasMore, failed, retryButton, statusText, seenKeys, busy, list,
                dialog, loadMoreCheck);
        jobRef.element = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (s, cont) -> loader.load((CoroutineScope) s, (Continuation) cont));
    }

    /** The name the dialog's scroll check (DialogLayoutUpdater) uses for applyFilter. */
    public static void maybeStartLoading(Ref.BooleanRef busy, Ref.BooleanRef hasMore, Button retryButton, TextView statusText,
                                         Ref.IntRef generation, Ref.ObjectRef jobRef, CoroutineScope scope, DetailsRepository repository,
                                         NativeDetailsActor actor, Ref.IntRef offset, Ref.ObjectRef mediaType, Ref.ObjectRef sort,
                                         Ref.ObjectRef query, Ref.ObjectRef cacheKey, GridItemAdapter adapter, Ref.BooleanRef failed,
                                         LinkedHashSet seenKeys, RecyclerView list, Dialog dialog, Ref.ObjectRef loadMoreCheck) {
        applyFilter(busy, hasMore, retryButton, statusText, generation, jobRef, scope, repository, actor, offset, mediaType,
                sort, query, cacheKey, adapter, failed, seenKeys, list, dialog, loadMoreCheck);
    }

    /**
     * Starts the filmography over after the type, sort or search changed: the pending search and
     * the running load are cancelled, the request number moves on, paging restarts at offset 0
     * with an empty grid, the type button shows the selected type and the first page loads.
     */
    public static void resetState(Ref.ObjectRef searchJobRef, Ref.IntRef generation, Ref.ObjectRef jobRef, Ref.BooleanRef busy,
                                  Ref.IntRef offset, Ref.BooleanRef hasMore, Ref.BooleanRef failed, LinkedHashSet seenKeys,
                                  GridItemAdapter adapter, Button typeButton, EditText searchField, RecyclerView list,
                                  Button retryButton, List typeOptions, Ref.ObjectRef mediaType, TextView statusText,
                                  CoroutineScope scope, DetailsRepository repository, NativeDetailsActor actor, Ref.ObjectRef sort,
                                  Ref.ObjectRef query, Ref.ObjectRef cacheKey, Dialog dialog, Ref.ObjectRef loadMoreCheck) {
        Job searchJob = (Job) searchJobRef.element;
        if (searchJob != null) {
            searchJob.cancel((CancellationException) null);
        }
        searchJobRef.element = null;
        generation.element++;
        Job job = (Job) jobRef.element;
        if (job != null) {
            job.cancel((CancellationException) null);
        }
        // Cleared before applyFilter, whose guard needs busy false and hasMore true.
        busy.element = false;
        offset.element = 0;
        hasMore.element = true;
        failed.element = false;
        seenKeys.clear();
        adapter.clear();
        retryButton.setVisibility(View.GONE);
        list.scrollToPosition(0);
        PeopleViewFactory.setSelectedLabel(typeButton, typeOptions, mediaType);
        applyFilter(busy, hasMore, retryButton, statusText, generation, jobRef, scope, repository, actor, offset, mediaType,
                sort, query, cacheKey, adapter, failed, seenKeys, list, dialog, loadMoreCheck);
    }

    /** The name the type picker (OptionSelectListener) uses for resetState. */
    public static void loadSchedule(Ref.ObjectRef searchJobRef, Ref.IntRef generation, Ref.ObjectRef jobRef, Ref.BooleanRef busy,
                                    Ref.IntRef offset, Ref.BooleanRef hasMore, Ref.BooleanRef failed, LinkedHashSet seenKeys,
                                    GridItemAdapter adapter, Button typeButton, EditText searchField, RecyclerView list,
                                    Button retryButton, List typeOptions, Ref.ObjectRef mediaType, TextView statusText,
                                    CoroutineScope scope, DetailsRepository repository, NativeDetailsActor actor, Ref.ObjectRef sort,
                                    Ref.ObjectRef query, Ref.ObjectRef cacheKey, Dialog dialog, Ref.ObjectRef loadMoreCheck) {
        resetState(searchJobRef, generation, jobRef, busy, offset, hasMore, failed, seenKeys, adapter, typeButton, searchField,
                list, retryButton, typeOptions, mediaType, statusText, scope, repository, actor, sort, query, cacheKey, dialog,
                loadMoreCheck);
    }
}
