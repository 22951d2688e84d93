package app.ui2;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CancellationException;

import app.catalog2.NativeDetailsActor;
import app.grid.GridItemAdapter;
import app.host.HostActivity;
import app.media.ItemBinder;
import app.ui.OptionsClickListener;
import app.navigation.PeopleViewFactory;
import app.network.fetch.DetailsRepository;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * The mobile actor dialog (a person's filmography: type and sort pickers, a search field and a
 * paged grid), the twin of the TV people screen (NativeTvPeopleActivity / PeopleViewFactory).
 * The paging state lives in the Ref holders that every listener of the dialog shares.
 * In resetState's argument list the button before the search field is the retry button and the
 * one after the list the type button: SearchWatcher (kind 0) hides the first and hands it to
 * DelayedUiUpdate in that slot.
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
                                  GridItemAdapter adapter, Button retryButton, EditText searchField, RecyclerView list,
                                  Button typeButton, List typeOptions, Ref.ObjectRef mediaType, TextView statusText,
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
                                    GridItemAdapter adapter, Button retryButton, EditText searchField, RecyclerView list,
                                    Button typeButton, List typeOptions, Ref.ObjectRef mediaType, TextView statusText,
                                    CoroutineScope scope, DetailsRepository repository, NativeDetailsActor actor, Ref.ObjectRef sort,
                                    Ref.ObjectRef query, Ref.ObjectRef cacheKey, Dialog dialog, Ref.ObjectRef loadMoreCheck) {
        resetState(searchJobRef, generation, jobRef, busy, offset, hasMore, failed, seenKeys, adapter, retryButton, searchField,
                list, typeButton, typeOptions, mediaType, statusText, scope, repository, actor, sort, query, cacheKey, dialog,
                loadMoreCheck);
    }

    /**
     * Opens the actor dialog: the person's name, type and sort pickers, a search field, then the
     * filmography grid (one row per work, bound by ItemBinder) with the status text and the retry
     * button under it. apiBaseUrl seeds the holder the loader sends with every request; closing
     * the dialog cancels its loads.
     */
    public static void show(HostActivity activity, NativeDetailsActor actor, String apiBaseUrl) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        LayoutHelper ui = new LayoutHelper(activity);
        Job parentJob = (Job) androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity).getCoroutineContext().get(Job.Key);
        Job job = JobKt.Job(parentJob);
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(job.plus(Dispatchers.getMain().getImmediate()));
        DetailsRepository repository = new DetailsRepository(activity);
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.rgb(3, 12, 29));
        root.setPadding(ui.dp(16), ui.dp(12), ui.dp(16), 0);
        LinearLayout titleRow = new LinearLayout(activity);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = ui.createTextView(22.0f);
        title.setText(actor.name);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        titleRow.addView(title, new LinearLayout.LayoutParams(0, -2, 1.0f));
        TextView close = ui.createTextView(22.0f);
        close.setText("\u2715");
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(v -> dialog.dismiss());
        titleRow.addView(close, new LinearLayout.LayoutParams(ui.dp(44), ui.dp(44)));
        root.addView(titleRow, new LinearLayout.LayoutParams(-1, -2));

        List typeOptions = CollectionsKt.listOf(new Pair[]{new Pair("\u0412\u0441\u0435", ""),
                new Pair("\u0424\u0438\u043b\u044c\u043c\u044b", "movie"), new Pair("\u0421\u0435\u0440\u0438\u0430\u043b\u044b", "tv")});
        LinearLayout filterRow = new LinearLayout(activity);
        Button typeButton = new Button(activity);
        typeButton.setAllCaps(false);
        Button sortButton = new Button(activity);
        sortButton.setAllCaps(false);
        sortButton.setText("\u0421\u043d\u0430\u0447\u0430\u043b\u0430 \u043d\u043e\u0432\u044b\u0435");
        filterRow.addView(typeButton, new LinearLayout.LayoutParams(0, -2, 1.0f));
        filterRow.addView(sortButton, new LinearLayout.LayoutParams(0, -2, 1.0f));
        root.addView(filterRow, new LinearLayout.LayoutParams(-1, -2));
        EditText searchField = new EditText(activity);
        searchField.setHint("\u041f\u043e\u0438\u0441\u043a \u043f\u043e \u0444\u0438\u043b\u044c\u043c\u043e\u0433\u0440\u0430\u0444\u0438\u0438");
        searchField.setHintTextColor(Color.rgb(154, 174, 200));
        searchField.setTextColor(-1);
        searchField.setSingleLine(true);
        searchField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        searchField.setImeOptions(3);
        root.addView(searchField, new LinearLayout.LayoutParams(-1, -2));
        RecyclerView list = new RecyclerView(activity);
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1.0f));

        TextView statusText = ui.createTextView(14.0f);
        Button retryButton = new Button(activity);
        retryButton.setAllCaps(false);
        retryButton.setVisibility(View.GONE);
        LinearLayout footer = new LinearLayout(activity);
        footer.setOrientation(LinearLayout.VERTICAL);
        footer.setPadding(0, ui.dp(8), 0, ui.dp(16));
        footer.addView(statusText);
        footer.addView(retryButton, new LinearLayout.LayoutParams(-1, ui.dp(48)));

        // State shared by every listener: "" is the "all" type, "year_desc" the initial sort, and
        // the base URL the loader sends (and updates from the responses).
        Ref.ObjectRef mediaType = new Ref.ObjectRef();
        mediaType.element = "";
        Ref.ObjectRef sort = new Ref.ObjectRef();
        sort.element = "year_desc";
        Ref.ObjectRef query = new Ref.ObjectRef();
        query.element = "";
        Ref.ObjectRef cacheKey = new Ref.ObjectRef();
        cacheKey.element = apiBaseUrl == null ? "" : apiBaseUrl;
        Ref.ObjectRef searchJobRef = new Ref.ObjectRef();
        Ref.ObjectRef jobRef = new Ref.ObjectRef();
        Ref.ObjectRef loadMoreCheck = new Ref.ObjectRef();
        Ref.IntRef generation = new Ref.IntRef();
        Ref.IntRef offset = new Ref.IntRef();
        Ref.BooleanRef busy = new Ref.BooleanRef();
        Ref.BooleanRef hasMore = new Ref.BooleanRef();
        hasMore.element = true;
        Ref.BooleanRef failed = new Ref.BooleanRef();
        LinkedHashSet seenKeys = new LinkedHashSet();
        Ref.ObjectRef baseUrlRef = cacheKey;

        Function1 keySelector = o -> PeopleViewFactory.optTrimmedString("media_type", (org.json.JSONObject) o) + ":"
                + ((org.json.JSONObject) o).optLong("tmdb_id");
        Function1 rowFactory = parent -> createRow(activity, ui);
        Function1 posterFinder = row -> ((ViewGroup) row).getChildAt(0);
        Function1 posterUrl = o -> PeopleViewFactory.optTrimmedString("poster_url", (org.json.JSONObject) o);
        GridItemAdapter adapter = new GridItemAdapter(list, 1, keySelector, rowFactory,
                new ItemBinder(ui, activity, baseUrlRef, 1), posterFinder, posterUrl);
        adapter.setHeaderAndFooter(null, footer);
        loadMoreCheck.element = new DialogLayoutUpdater(dialog, retryButton, statusText, list, busy, hasMore, failed,
                generation, offset, jobRef, mediaType, sort, query, cacheKey, loadMoreCheck, seenKeys, actor, repository,
                adapter, scope);
        adapter.pendingValues = () -> ((Function0) loadMoreCheck.element).invoke();

        // The type picker: OptionsClickListener mode 1 opens "Тип" and hands the choice to OptionSelectListener.
        typeButton.setOnClickListener(new OptionsClickListener(dialog, retryButton, typeButton, searchField, statusText,
                list, busy, hasMore, failed, generation, offset, mediaType, searchJobRef, jobRef, sort, query,
                cacheKey, loadMoreCheck, activity, seenKeys, typeOptions, actor, repository, adapter, scope));
        sortButton.setOnClickListener(new SortOptionClickListener(sort, sortButton, searchJobRef, generation, jobRef, busy,
                offset, hasMore, failed, seenKeys, adapter, retryButton, searchField, list, typeButton, typeOptions,
                mediaType, statusText, scope, repository, actor, query, cacheKey, dialog, loadMoreCheck, activity));
        searchField.addTextChangedListener(new SearchWatcher(dialog, retryButton, typeButton, searchField, statusText,
                list, busy, hasMore, failed, generation, offset, query, searchJobRef, jobRef, mediaType, sort, cacheKey,
                loadMoreCheck, seenKeys, typeOptions, actor, repository, adapter, scope));
        searchField.setOnEditorActionListener(new EditorActionListener(dialog, retryButton, typeButton, searchField,
                statusText, list, busy, hasMore, failed, generation, offset, searchJobRef, jobRef, mediaType, sort, query,
                cacheKey, loadMoreCheck, activity, seenKeys, typeOptions, actor, repository, adapter, scope));
        retryButton.setOnClickListener(new ApplyFilterListener(dialog, retryButton, statusText, list, failed, busy,
                hasMore, generation, offset, jobRef, mediaType, sort, query, cacheKey, loadMoreCheck, seenKeys, actor,
                repository, adapter, scope));
        PeopleViewFactory.setSelectedLabel(typeButton, typeOptions, mediaType);

        dialog.setContentView(root);
        dialog.setOnDismissListener(d -> {
            job.cancel((CancellationException) null);
            adapter.release();
        });
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(-1, -1);
            window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.rgb(3, 12, 29)));
        }
        applyFilter(busy, hasMore, retryButton, statusText, generation, jobRef, scope, repository, actor, offset, mediaType,
                sort, query, cacheKey, adapter, failed, seenKeys, list, dialog, loadMoreCheck);
    }

    /**
     * One filmography row as ItemBinder reads it: the poster, then a column with the title, the
     * type and year, the two ratings (KP, IMDb) and the "unavailable" note.
     */
    private static LinearLayout createRow(HostActivity activity, LayoutHelper ui) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(ui.dp(10), ui.dp(10), ui.dp(10), ui.dp(10));
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(-1, -2);
        params.bottomMargin = ui.dp(8);
        row.setLayoutParams(params);
        ImageView poster = new ImageView(activity);
        poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(poster, new LinearLayout.LayoutParams(ui.dp(64), ui.dp(92)));
        LinearLayout text = new LinearLayout(activity);
        text.setOrientation(LinearLayout.VERTICAL);
        text.setPadding(ui.dp(12), 0, 0, 0);
        TextView title = ui.createTextView(16.0f);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setMaxLines(2);
        text.addView(title);
        TextView subtitle = ui.createTextView(13.0f);
        subtitle.setTextColor(Color.rgb(181, 196, 218));
        text.addView(subtitle);
        LinearLayout ratings = new LinearLayout(activity);
        for (int i = 0; i < 2; i++) {
            TextView rating = ui.createTextView(13.0f);
            rating.setPadding(0, 0, ui.dp(12), 0);
            ratings.addView(rating);
        }
        text.addView(ratings);
        TextView unavailable = ui.createTextView(13.0f);
        unavailable.setText("\u041d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u043d\u043e");
        text.addView(unavailable);
        row.addView(text, new LinearLayout.LayoutParams(0, -2, 1.0f));
        return row;
    }
}
