/*
 * Drives a TV search page: a query field with clear and microphone buttons above a result grid run
 * by GridPopulator, plus an actor-card row that the code adds under the grid. Typed or spoken text
 * reaches search, which trims it, cancels earlier jobs, bumps requestId and launches a
 * lifecycle-scoped coroutine carrying that id; clearQuery and startListening also bump the counter
 * and cancel the same jobs. Voice input checks the microphone permission, then runs a platform
 * SpeechRecognizer whose lifetime is tied to speechJob, isListening and stopListening. consumeKey
 * routes D-pad presses between the top row, the result grid and the actor grid before falling back
 * to TvFocusNavigator's own lists. onViewCreated must run before most methods, because reading an
 * unbound view field throws.
 */
package app.catalog3;

import java.util.concurrent.CancellationException;

import app.nativeui.tv.MainPage;

import app.nativeui.tv.PageFragment;

import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import android.app.Activity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import app.host.HostActivity;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import android.content.Intent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import keyboard.KeyboardInputType;
import keyboard.SoftKeyboardHelper;
import app.nativeui.tv.TvFocusNavigator;
import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.cards.GridPopulator;

public final class SearchFragment extends PageFragment {

    /**
     * Built from SearchViewSupplier variant 0; Kotlin's lazy runs it only on the first read of its
     * value.
     */
    public final Lazy lazyResult;
    /**
     * Created in onViewCreated; consumeKey tests it for null to skip all focus routing until the
     * views exist.
     */
    public TvFocusNavigator focusController;
    /**
     * Must be registered in the constructor, because the activity-result API only accepts
     * registration before the fragment is started.
     */
    public final ActivityResultLauncher permissionLauncher;
    public final VoiceRecognitionListener recognitionListener;
    public EditText queryInput;
    public ImageButton clearButton;
    public ImageButton micButton;
    public ScrollView searchScroll;
    public View resultsTitle;
    public View loading;
    public TextView message;
    public View retry;
    public GridLayout grid;
    public LinearLayout actors;
    public GridPopulator gridRenderer;
    /**
     * Cached copy of the actors_enabled preference; onResume compares a fresh read against it to
     * spot a change made while the page was away.
     */
    public boolean actorsEnabled;
    /**
     * Cancelled together with searchJob on every new search, clear, start of listening and view
     * destruction.
     */
    public Job loadJob;
    public Job searchJob;
    public Job speechJob;
    /**
     * Non-null only while a recognizer is alive; stopListening nulls it before cancelling and
     * destroying the old instance.
     */
    public SpeechRecognizer speechRecognizer;
    /**
     * Guards startVoiceInput and startListening so a second trigger while a session runs does
     * nothing.
     */
    public boolean isListening;
    /**
     * True only while the permission dialog is out; it stops a second request and is reset in the
     * launcher callback or when launch throws.
     */
    public boolean permissionRequested;
    public String savedQuery;
    public String currentQuery;
    /**
     * Read by onResume together with pendingFocus; a non-blank value is looked up in the grid as a
     * content id for restoring focus.
     */
    public String pendingQuery;
    public boolean pendingFocus;
    /**
     * True only for the span of setText and setSelection in setQueryText, so a text listener that
     * fires synchronously during setText sees it raised.
     */
    public boolean suppressTextChange;
    /**
     * Monotonic request counter; search hands a snapshot of it to the search coroutine, and any
     * later search, clear or start of listening moves it past that snapshot.
     */
    public long requestId;

    public SearchFragment() {
        // The page superclass receives a resource id for this fragment.
        super(2131558439);
        this.lazyResult = LazyKt.lazy(new SearchViewSupplier(this, 0));
        this.savedQuery = "";
        this.currentQuery = "";
        this.pendingQuery = "";
        // The microphone permission's answer: granted starts listening, refused shows the
        // voice-permission message, while the fragment still has its view.
        this.permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
            // Cleared first so a later startVoiceInput is not blocked, whatever the answer was.
            this.permissionRequested = false;
            // The answer can arrive after the view is gone; then neither listening nor an error
            // message is started.
            if (isActivityAlive()) {
                if (granted) {
                    startListening();
                } else {
                    showError(2131820973);
                }
            }
        });
        // One listener instance, attached to every recognizer that startListening creates.
        this.recognitionListener = new VoiceRecognitionListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Skipped while the view is unbound; otherwise the host window's soft-keyboard mode is set
        // again for the query field on every resume.
        EditText editText = queryInput;
        if (editText != null) {
            HostActivity hostActivity = (HostActivity) requireActivity();
            EditText editText2 = queryInput;
            if (editText2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("queryInput");
                editText = null;
            } else {
                editText = editText2;
            }
            Window window = hostActivity.getWindow();
            Intrinsics.checkNotNullExpressionValue(window, "getWindow(...)");
            SoftKeyboardHelper.configureInputMode(hostActivity, editText, window);
        }
        // The grid block runs only once onViewCreated has built the renderer.
        GridPopulator gridPopulator = gridRenderer;
        if (gridPopulator != null) {
            GridPopulator gridPopulator2 = null;
            // The renderer's loader is reloaded on each resume, before the preference check below.
            gridPopulator.loader.reload();
            // Same preference file and key as onViewCreated reads; mode 0 is the private mode.
            boolean z = requireActivity().getApplicationContext().getSharedPreferences("native_search_preferences", 0).getBoolean("actors_enabled", false);
            if (z != actorsEnabled) {
                actorsEnabled = z;
                ViewGroup viewGroup = actors;
                if (viewGroup == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("actors");
                    viewGroup = null;
                }
                // A changed setting drops the current actor cards and, if the field holds text,
                // reruns the search. For example "  film " becomes "film" and search("film",
                // false) runs; an empty field leaves the results untouched.
                viewGroup.removeAllViews();
                EditText editText3 = queryInput;
                if (editText3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("queryInput");
                    editText3 = null;
                }
                Editable text = editText3.getText();
                String strTrim = text != null ? StringsKt.trim(text.toString()).toString() : null;
                if (strTrim == null) {
                    strTrim = "";
                }
                if (strTrim.length() > 0) {
                    search(strTrim, false);
                }
            }
            // Focus is restored only when a focus request is pending and its query is not blank;
            // otherwise resume ends here.
            if (!pendingFocus || StringsKt.isBlank(pendingQuery)) {
                return;
            }
            // The flag is cleared before the lookup, so a missing view still ends the pending
            // request.
            pendingFocus = false;
            GridPopulator gridPopulator3 = gridRenderer;
            if (gridPopulator3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("gridRenderer");
            } else {
                gridPopulator2 = gridPopulator3;
            }
            View viewFindViewByContentId = gridPopulator2.findViewByContentId(pendingQuery);
            if (viewFindViewByContentId != null) {
                // Posted rather than run at once so the focus change happens after the current
                // layout pass.
                viewFindViewByContentId.post(new FocusRunnable(this, 3));
            }
        }
    }

    @Override
    public final void onStop() {
        // Cancels and destroys any running recognizer, so the microphone is released whenever the
        // page leaves the screen.
        stopListening(true);
        // marks the lifecycle callback as handled
        super.onStop();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Binds every view before any field is read; each later null check on these fields throws
        // if the lookup order changes.
        this.queryInput = (EditText) requireViewById(2131362409);
        this.clearButton = (ImageButton) requireViewById(2131362404);
        this.micButton = (ImageButton) requireViewById(2131362408);
        this.searchScroll = (ScrollView) requireViewById(2131362412);
        this.resultsTitle = requireViewById(2131362410);
        this.loading = requireViewById(2131362406);
        this.message = (TextView) requireViewById(2131362407);
        this.retry = requireViewById(2131362411);
        GridLayout gridLayout = (GridLayout) requireViewById(2131362405);
        this.grid = gridLayout;
        // Moves message and retry just before the grid inside its parent. For example children [A,
        // grid, message, retry] become [A, grid] after the removals; grid is then at index 1, so
        // message goes in at 1 and retry at 2, giving [A, message, retry, grid].
        ViewParent gridParent = gridLayout.getParent();
        ViewGroup viewGroup = gridParent instanceof ViewGroup ? (ViewGroup) gridParent : null;
        if (viewGroup != null) {
            TextView textView2 = this.message;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("message");
                textView2 = null;
            }
            viewGroup.removeView(textView2);
            View view2 = this.retry;
            if (view2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("retry");
                view2 = null;
            }
            viewGroup.removeView(view2);
            GridLayout gridLayout2 = this.grid;
            if (gridLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("grid");
                gridLayout2 = null;
            }
            // The grid index is taken after both removals, so it already accounts for either view
            // having stood before the grid.
            int iIndexOfChild = viewGroup.indexOfChild(gridLayout2);
            TextView textView3 = this.message;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("message");
                textView3 = null;
            }
            viewGroup.addView(textView3, iIndexOfChild);
            View view3 = this.retry;
            if (view3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("retry");
                view3 = null;
            }
            viewGroup.addView(view3, iIndexOfChild + 1);
        }
        // Initial value for the change check in onResume.
        this.actorsEnabled = requireActivity().getApplicationContext().getSharedPreferences("native_search_preferences", 0).getBoolean("actors_enabled", false);
        // The actor row is created even when the grid's parent is not a LinearLayout, in which
        // case it exists but is never attached.
        this.actors = new LinearLayout(requireActivity());
        GridLayout gridLayout3 = this.grid;
        if (gridLayout3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("grid");
            gridLayout3 = null;
        }
        ViewParent gridParent2 = gridLayout3.getParent();
        LinearLayout linearLayout = gridParent2 instanceof LinearLayout ? (LinearLayout) gridParent2 : null;
        if (linearLayout != null) {
            LinearLayout linearLayout2 = this.actors;
            if (linearLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("actors");
                linearLayout2 = null;
            }
            // Appended last in the parent, so it sits below the grid, at full width (-1) and
            // wrapping its content height (-2).
            linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(-1, -2));
        }
        ScrollView scrollView = this.searchScroll;
        if (scrollView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("searchScroll");
            scrollView = null;
        }
        // Supplier variant 1 is given the scroll view's scroll events.
        watchScroll(scrollView, new SearchViewSupplier(this, 1));
        HostActivity hostActivity = (HostActivity) requireActivity();
        LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(this);
        GridLayout gridLayout4 = this.grid;
        if (gridLayout4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("grid");
            gridLayout4 = null;
        }
        // The renderer shares the fragment's lifecycle scope, so its coroutines end with the
        // lifecycle; key and result handling come back into this fragment.
        this.gridRenderer = new GridPopulator(hostActivity, lifecycleScope, gridLayout4, new SearchCardKeyHandler(this), new SearchResultHandler(this, 1));
        // Supplier variant 2 is registered with the SEARCH page.
        openPage(MainPage.SEARCH, new SearchViewSupplier(this, 2));
        HostActivity hostActivity2 = (HostActivity) requireActivity();
        GridLayout gridLayout5 = this.grid;
        if (gridLayout5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("grid");
            gridLayout5 = null;
        }
        EditText editText = this.queryInput;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("queryInput");
            editText = null;
        }
        ImageButton imageButton = this.clearButton;
        if (imageButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("clearButton");
            imageButton = null;
        }
        ImageButton imageButton2 = this.micButton;
        if (imageButton2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("micButton");
            imageButton2 = null;
        }
        // The top-row list order (field, clear, mic) sets left and right movement in consumeKey's
        // fallback, where right from the mic wraps to the field.
        this.focusController = new TvFocusNavigator(hostActivity2, gridLayout5, CollectionsKt.listOf(new View[]{editText, imageButton, imageButton2}), new SearchViewSupplier(this, 3));
        HostActivity hostActivity3 = (HostActivity) requireActivity();
        EditText editText2 = this.queryInput;
        if (editText2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("queryInput");
            editText2 = null;
        }
        // The soft keyboard is attached to the query field with a hint string and
        // SearchResultHandler variant 0 as its callback.
        SoftKeyboardHelper.attachKeyboard(hostActivity3, editText2, KeyboardInputType.TEXT, 120, getString(2131820968), null, new SearchResultHandler(this, 0), 224);
        EditText editText3 = this.queryInput;
        if (editText3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("queryInput");
            editText3 = null;
        }
        editText3.addTextChangedListener(new QueryTextWatcher(this));
        ImageButton imageButton3 = this.clearButton;
        if (imageButton3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("clearButton");
            imageButton3 = null;
        }
        // Variants 0, 1 and 2 of the same listener class are bound to the clear button, the
        // microphone button and the retry view.
        imageButton3.setOnClickListener(new SearchClickListener(this, 0));
        ImageButton imageButton4 = this.micButton;
        if (imageButton4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("micButton");
            imageButton4 = null;
        }
        imageButton4.setOnClickListener(new SearchClickListener(this, 1));
        View view4 = this.retry;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("retry");
            view4 = null;
        }
        view4.setOnClickListener(new SearchClickListener(this, 2));
        // Starts from the empty state: status views hidden, grid reset, clear button matching the
        // current text.
        resetResults();
        EditText editText4 = this.queryInput;
        if (editText4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("queryInput");
            editText4 = null;
        }
        // Posted so the field takes focus after the first layout.
        editText4.post(new FocusRunnable(this, 2));
    }

    @Override
    public final boolean consumeKey(KeyEvent keyEvent) {
        // Assist, voice assist and search keys start voice input
        if (keyEvent.getKeyCode() == 219 || keyEvent.getKeyCode() == 231 || keyEvent.getKeyCode() == 84) {
            if (keyEvent.getAction() == 0 && keyEvent.getRepeatCount() == 0) {
                startVoiceInput();
            }
            return true;
        }
        // Nothing below runs until onViewCreated has built the navigator, so early keys fall
        // through to false.
        if (focusController != null) {
            ViewGroup viewGroup = actors;
            // Actor routing runs only on key-down while the actor row has children; otherwise
            // control goes straight to the navigator fallback.
            if (viewGroup != null && viewGroup.getChildCount() > 0 && keyEvent.getAction() == 0) {
                View currentFocus = requireActivity().getCurrentFocus();
                ViewGroup viewGroup2 = this.grid;
                if (viewGroup2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("grid");
                    viewGroup2 = null;
                }
                // indexOfChild gives -1 when focus is outside the main grid or null, which skips
                // the last-row test below.
                int iIndexOfChild = viewGroup2.indexOfChild(currentFocus);
                View view = actors;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("actors");
                    view = null;
                }
                // The actor cards are found by tag inside the row; the result may be null, and
                // each use below checks it.
                GridLayout gridLayout2 = (GridLayout) view.findViewWithTag("search_actor_cards");
                if (keyEvent.getKeyCode() == 20) {
                    // Down from the last grid row, or from the input row over an empty grid, enters the actor cards
                    boolean onLastRow = false;
                    boolean moveToActors = false;
                    if (iIndexOfChild >= 0) {
                        GridLayout gridLayout3 = this.grid;
                        if (gridLayout3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("grid");
                            gridLayout3 = null;
                        }
                        int columnCount = gridLayout3.getColumnCount();
                        // Column count is clamped to at least 1 to avoid dividing by zero. For
                        // example 4 columns, focus at index 9: row 2, nextRow 3, and 3*4 = 12 >=
                        // 11 children, so the focus is on the last row; with 13 children it is
                        // not.
                        int nextRow = iIndexOfChild / (columnCount < 1 ? 1 : columnCount) + 1;
                        GridLayout gridLayout4 = this.grid;
                        if (gridLayout4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("grid");
                            gridLayout4 = null;
                        }
                        int columnCount2 = gridLayout4.getColumnCount();
                        onLastRow = nextRow * (columnCount2 < 1 ? 1 : columnCount2) >= gridLayout4.getChildCount();
                    }
                    if (onLastRow) {
                        moveToActors = true;
                    } else {
                        GridLayout gridLayout5 = this.grid;
                        if (gridLayout5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("grid");
                            gridLayout5 = null;
                        }
                        // With an empty grid, down moves to the actors only when focus is on the
                        // field, clear or mic button.
                        if (gridLayout5.getChildCount() == 0) {
                            EditText editText = this.queryInput;
                            if (editText == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("queryInput");
                                editText = null;
                            }
                            ImageButton imageButton = this.clearButton;
                            if (imageButton == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("clearButton");
                                imageButton = null;
                            }
                            ImageButton imageButton2 = this.micButton;
                            if (imageButton2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("micButton");
                                imageButton2 = null;
                            }
                            moveToActors = CollectionsKt.contains(CollectionsKt.listOf(new View[]{editText, imageButton, imageButton2}), currentFocus);
                        }
                    }
                    if (moveToActors && gridLayout2 != null) {
                        View childAt = gridLayout2.getChildAt(0);
                        // If the first card refuses focus, handling continues below instead of
                        // consuming the key.
                        if (childAt != null && childAt.requestFocus()) {
                            return true;
                        }
                    }
                }
                // Moves inside the actor grid by index arithmetic. For example 4 columns and 6
                // cards with focus at 2: down finds (0+1)*4 = 4 < 6, and 2+4 = 6 exceeds the last
                // index 5, so focus goes to 5. On the last row down leaves the index unchanged and
                // refocuses the same card, consuming the key.
                if (currentFocus != null && gridLayout2 != null && currentFocus.getParent() == gridLayout2) {
                    int iIndexOfChild2 = gridLayout2.indexOfChild(currentFocus);
                    int columnCount3 = gridLayout2.getColumnCount();
                    if (columnCount3 < 1) {
                        columnCount3 = 1;
                    }
                    switch (keyEvent.getKeyCode()) {
                        case 19:
                            if (iIndexOfChild2 >= columnCount3) {
                                iIndexOfChild2 -= columnCount3;
                            } else {
                                // Up from the top actor row yields -1, leaving it to the block
                                // below that jumps back into the main grid.
                                iIndexOfChild2 = -1;
                            }
                            break;
                        case 20:
                            if (((iIndexOfChild2 / columnCount3) + 1) * columnCount3 < gridLayout2.getChildCount()) {
                                if ((iIndexOfChild2 + columnCount3) > gridLayout2.getChildCount() - 1) {
                                    iIndexOfChild2 = gridLayout2.getChildCount() - 1;
                                } else {
                                    iIndexOfChild2 += columnCount3;
                                }
                            }
                            break;
                        case 21:
                            // Left stops at the row's first column and right at the last column or
                            // the last card; at an edge the index is unchanged and the same card
                            // is refocused.
                            if (iIndexOfChild2 % columnCount3 > 0) {
                                iIndexOfChild2--;
                            }
                            break;
                        case 22:
                            if (iIndexOfChild2 % columnCount3 < columnCount3 - 1 && iIndexOfChild2 + 1 < gridLayout2.getChildCount()) {
                                iIndexOfChild2++;
                            }
                            break;
                        default:
                            iIndexOfChild2 = -1;
                            break;
                    }
                    if (iIndexOfChild2 >= 0) {
                        gridLayout2.getChildAt(iIndexOfChild2).requestFocus();
                        return true;
                    }
                }
                if (keyEvent.getKeyCode() == 19 && (currentFocus != null ? currentFocus.getParent() : null) == gridLayout2 && gridLayout2 != null) {
                    int iIndexOfChild3 = gridLayout2.indexOfChild(currentFocus);
                    int columnCount4 = gridLayout2.getColumnCount();
                    // Up from the first actor row goes to the main grid's last child. With an
                    // empty grid lastChild is -1, so index 0 is used, getChildAt returns null and
                    // focus goes to the query field.
                    if (iIndexOfChild3 < (columnCount4 < 1 ? 1 : columnCount4)) {
                        ViewGroup viewGroup3 = this.grid;
                        if (viewGroup3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("grid");
                            viewGroup3 = null;
                        }
                        int lastChild = viewGroup3.getChildCount() - 1;
                        View target = viewGroup3.getChildAt(lastChild >= 0 ? lastChild : 0);
                        if (target == null) {
                            target = this.queryInput;
                            if (target == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("queryInput");
                                target = null;
                            }
                        }
                        target.requestFocus();
                        return true;
                    }
                }
            }
            TvFocusNavigator tvFocusNavigator = this.focusController;
            if (tvFocusNavigator == null) {
                Intrinsics.throwUninitializedPropertyAccessException("focusController");
                tvFocusNavigator = null;
            }
            // Fallback navigation reads the navigator's owner, grid and supplier fields directly
            // and handles only down events of the four D-pad keys (19 up, 20 down, 21 left, 22
            // right).
            if (keyEvent.getAction() == 0) {
                int keyCode = keyEvent.getKeyCode();
                if (keyCode == 21 || keyCode == 22 || keyCode == 19 || keyCode == 20) {
                    View currentFocus2 = ((Activity) tvFocusNavigator.owner).getCurrentFocus();
                    if (currentFocus2 != null) {
                        ArrayList visibleFocusables = tvFocusNavigator.getVisibleFocusables();
                        int focusIndex = -1;
                        int size = visibleFocusables.size();
                        // Linear scan for the focused view in the navigator's visible top-row
                        // list; -1 means focus is not in that row.
                        for (int i = 0; i < size; i++) {
                            if ((View) visibleFocusables.get(i) == currentFocus2) {
                                focusIndex = i;
                                break;
                            }
                        }
                        SearchViewSupplier searchViewSupplier = (SearchViewSupplier) tvFocusNavigator.groupsByName;
                        GridLayout gridLayout5 = (GridLayout) tvFocusNavigator.grid;
                        if (focusIndex >= 0) {
                            // A key the navigator declines is consumed without moving, so the
                            // system does not move focus either.
                            if (!tvFocusNavigator.shouldHandleKey(keyEvent)) {
                                return true;
                            }
                            List focusables = visibleFocusables;
                            switch (keyEvent.getKeyCode()) {
                                case 19:
                                case 20: {
                                    View view2 = (View) focusables.get(focusIndex);
                                    // Up and down from the top row both pick, among the grid's
                                    // first row (at most min(columns, children) cells), the cell
                                    // whose horizontal screen centre is nearest the focused
                                    // view's. For example centres 100, 300 and 500 against 350
                                    // give distances 250, 50 and 150, so the cell at 300 wins; on
                                    // a tie the earlier cell is kept.
                                    int iCoerceAtMost = Math.min(gridLayout5.getColumnCount(), gridLayout5.getChildCount());
                                    if (iCoerceAtMost <= 0) {
                                        // An empty grid returns false so the key is left to the
                                        // system.
                                        return false;
                                    }
                                    int iCenterXOnScreen = TvFocusNavigator.centerXOnScreen(view2);
                                    IntRange columnRange = RangesKt.until(0, iCoerceAtMost);
                                    ArrayList arrayList = new ArrayList();
                                    Iterator it2 = columnRange.iterator();
                                    while (it2.hasNext()) {
                                        View childAt2 = gridLayout5.getChildAt(((IntIterator) it2).nextInt());
                                        if (childAt2 != null) {
                                            arrayList.add(childAt2);
                                        }
                                    }
                                    Object next = null;
                                    Iterator it3 = arrayList.iterator();
                                    if (it3.hasNext()) {
                                        next = it3.next();
                                        if (it3.hasNext()) {
                                            int iAbs = Math.abs(TvFocusNavigator.centerXOnScreen((View) next) - iCenterXOnScreen);
                                            do {
                                                Object next3 = it3.next();
                                                int iAbs2 = Math.abs(TvFocusNavigator.centerXOnScreen((View) next3) - iCenterXOnScreen);
                                                if (iAbs > iAbs2) {
                                                    next = next3;
                                                    iAbs = iAbs2;
                                                }
                                            } while (it3.hasNext());
                                        }
                                    }
                                    View view3 = (View) next;
                                    if (view3 == null) {
                                        return false;
                                    }
                                    return view3.requestFocus();
                                }
                                case 21:
                                    // Left from the first top-row view returns whatever the
                                    // navigator's supplier returns; elsewhere it moves to the
                                    // previous view.
                                    if (focusIndex == 0) {
                                        return ((Boolean) searchViewSupplier.invoke()).booleanValue();
                                    }
                                    return ((View) focusables.get(focusIndex - 1)).requestFocus();
                                case 22:
                                    // Right wraps from the last top-row view back to the first.
                                    return ((View) focusables.get(focusIndex != CollectionsKt.getLastIndex(focusables) ? focusIndex + 1 : 0)).requestFocus();
                                default:
                                    return false;
                            }
                        }
                        // Focus directly on a grid cell gets row-wise handling; up is not handled
                        // here and falls to the default false.
                        View view4 = gridLayout5.indexOfChild(currentFocus2) >= 0 ? currentFocus2 : null;
                        if (view4 != null) {
                            if (!tvFocusNavigator.shouldHandleKey(keyEvent)) {
                                return true;
                            }
                            int keyCode2 = keyEvent.getKeyCode();
                            int iIndexOfChild4 = gridLayout5.indexOfChild(view4);
                            if (iIndexOfChild4 < 0) {
                                return false;
                            }
                            int columnCount5 = gridLayout5.getColumnCount();
                            if (columnCount5 < 1) {
                                columnCount5 = 1;
                            }
                            // Row bounds from the cell index. For example 4 columns, index 6, 7
                            // children: rowStart 4, nextRowStart 8, rowEnd min(7, 6) = 6.
                            int rowStart = iIndexOfChild4 / columnCount5 * columnCount5;
                            int nextRowStart = rowStart + columnCount5;
                            int rowEnd = Math.min(nextRowStart - 1, gridLayout5.getChildCount() - 1);
                            switch (keyCode2) {
                                case 20:
                                    // Down goes to the next-row cell that is shown, focusable and
                                    // enabled with the nearest horizontal centre; the key is
                                    // consumed even on the last row or when no cell qualifies.
                                    if (nextRowStart < gridLayout5.getChildCount()) {
                                        int iCoerceAtMost3 = Math.min(columnCount5 + nextRowStart, gridLayout5.getChildCount());
                                        int iCenterXOnScreen2 = TvFocusNavigator.centerXOnScreen(view4);
                                        IntRange nextRowRange = RangesKt.until(nextRowStart, iCoerceAtMost3);
                                        ArrayList arrayList2 = new ArrayList();
                                        Iterator it4 = nextRowRange.iterator();
                                        while (it4.hasNext()) {
                                            View childAt5 = gridLayout5.getChildAt(((IntIterator) it4).nextInt());
                                            if (childAt5 != null) {
                                                arrayList2.add(childAt5);
                                            }
                                        }
                                        ArrayList arrayList3 = new ArrayList();
                                        int size2 = arrayList2.size();
                                        for (int i2 = 0; i2 < size2; i2++) {
                                            Object obj2 = arrayList2.get(i2);
                                            View view5 = (View) obj2;
                                            if (view5.isShown() && view5.isFocusable() && view5.isEnabled()) {
                                                arrayList3.add(obj2);
                                            }
                                        }
                                        Object next = null;
                                        Iterator it5 = arrayList3.iterator();
                                        if (it5.hasNext()) {
                                            next = it5.next();
                                            if (it5.hasNext()) {
                                                int iAbs3 = Math.abs(TvFocusNavigator.centerXOnScreen((View) next) - iCenterXOnScreen2);
                                                do {
                                                    Object next4 = it5.next();
                                                    int iAbs4 = Math.abs(TvFocusNavigator.centerXOnScreen((View) next4) - iCenterXOnScreen2);
                                                    if (iAbs3 > iAbs4) {
                                                        next = next4;
                                                        iAbs3 = iAbs4;
                                                    }
                                                } while (it5.hasNext());
                                            }
                                        }
                                        View view6 = (View) next;
                                        if (view6 != null) {
                                            view6.requestFocus();
                                            return true;
                                        }
                                    }
                                    return true;
                                case 21: {
                                    // Left from a row's first cell returns the navigator
                                    // supplier's result, leaving the grid.
                                    if (iIndexOfChild4 == rowStart) {
                                        return ((Boolean) searchViewSupplier.invoke()).booleanValue();
                                    }
                                    View childAt3 = gridLayout5.getChildAt(iIndexOfChild4 - 1);
                                    if (childAt3 != null) {
                                        return childAt3.requestFocus();
                                    }
                                    return true;
                                }
                                case 22: {
                                    // Right wraps inside the row: in the example above index 6
                                    // equals rowEnd, so focus returns to rowStart 4.
                                    View childAt4 = gridLayout5.getChildAt(iIndexOfChild4 < rowEnd ? iIndexOfChild4 + 1 : rowStart);
                                    if (childAt4 != null) {
                                        return childAt4.requestFocus();
                                    }
                                    return true;
                                }
                                default:
                                    return false;
                            }
                        }
                        // Focus may sit inside a cell's descendant; the parent chain is walked up
                        // until a direct grid child is found.
                        View gridChild = null;
                        ViewParent parent = currentFocus2.getParent();
                        while (parent instanceof View) {
                            View view7 = (View) parent;
                            if (gridLayout5.indexOfChild(view7) >= 0) {
                                gridChild = view7;
                                break;
                            }
                            parent = view7.getParent();
                        }
                        // In that case the key is consumed only when the navigator declines it,
                        // which blocks the system from moving focus; otherwise false lets default
                        // handling run.
                        return gridChild != null && !tvFocusNavigator.shouldHandleKey(keyEvent);
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final boolean consumeBackPress() {
        // Back presses are never intercepted by this page.
        return false;
    }

    /**
     * Returns the page to its idle look: actor cards removed, every status view hidden, grid
     * reset, clear button synced to the field.
     */
    public final void resetResults() {
        ViewGroup viewGroup = this.actors;
        // Null-checked, unlike the views below, because the row is created after the other views
        // are bound.
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        View view = this.loading;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
            view = null;
        }
        view.setVisibility(8);
        View view2 = this.resultsTitle;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resultsTitle");
            view2 = null;
        }
        view2.setVisibility(8);
        View view3 = this.message;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("message");
            view3 = null;
        }
        view3.setVisibility(8);
        View view4 = this.retry;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("retry");
            view4 = null;
        }
        view4.setVisibility(8);
        GridPopulator gridPopulator = this.gridRenderer;
        if (gridPopulator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridRenderer");
            gridPopulator = null;
        }
        GridPopulator.reset(gridPopulator);
        EditText editText = this.queryInput;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("queryInput");
            editText = null;
        }
        // Uses the field's raw text, so a field holding only spaces still hides the clear button.
        updateClearButton(editText.getText().toString());
    }

    public final void clearQuery() {
        // Bumping the counter first puts any in-flight search result behind the current id before
        // the jobs are cancelled.
        this.requestId++;
        Job coroutineJob = this.loadJob;
        if (coroutineJob != null) {
            coroutineJob.cancel((CancellationException) null);
        }
        Job coroutineJob2 = this.searchJob;
        if (coroutineJob2 != null) {
            coroutineJob2.cancel((CancellationException) null);
        }
        // setQueryText raises suppressTextChange around the edit, so clearing the field from code
        // does not look like typing.
        setQueryText("");
        this.currentQuery = "";
        resetResults();
        EditText editText = this.queryInput;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("queryInput");
            editText = null;
        }
        // Focus returns to the field so the user can type again at once.
        editText.requestFocus();
    }

    /**
     * True only when the fragment is added, its view exists, and the host activity is neither
     * finishing nor destroyed; the permission callback and showError use it to skip UI work after
     * teardown.
     */
    public final boolean isActivityAlive() {
        if (!isAdded() || getView() == null) {
            return false;
        }
        Activity fragmentHost = getActivity();
        Activity activity = fragmentHost;
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        Activity fragmentHost2 = getActivity();
        Activity activity2 = fragmentHost2;
        return activity2 != null && !activity2.isDestroyed();
    }

    /**
     * The flag is only passed on to the search coroutine; onResume's rerun passes false.
     */
    public final void search(String str, boolean z) {
        String strTrim = StringsKt.trim(str).toString();
        Job coroutineJob = this.loadJob;
        if (coroutineJob != null) {
            coroutineJob.cancel((CancellationException) null);
        }
        // Blank input after trimming, such as "   ", becomes a full clear rather than a search.
        if (StringsKt.isBlank(strTrim)) {
            clearQuery();
            return;
        }
        ViewGroup viewGroup = this.actors;
        if (viewGroup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("actors");
            viewGroup = null;
        }
        viewGroup.removeAllViews();
        // Incremented before launch, so the snapshot given to the coroutine is always the newest
        // id at that moment.
        long searchRequestId = ++this.requestId;
        GridPopulator gridPopulator = this.gridRenderer;
        if (gridPopulator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridRenderer");
            gridPopulator = null;
        }
        // Renderer work still queued from the last query is cancelled before the new query is
        // stored.
        gridPopulator.cancelPending();
        this.currentQuery = strTrim;
        Job coroutineJob2 = this.searchJob;
        if (coroutineJob2 != null) {
            coroutineJob2.cancel((CancellationException) null);
        }
        View view = this.resultsTitle;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resultsTitle");
            view = null;
        }
        // Title and spinner are shown and any earlier message or retry is hidden, so a new search
        // always starts from the loading state.
        view.setVisibility(0);
        View view2 = this.loading;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
            view2 = null;
        }
        view2.setVisibility(0);
        View view3 = this.message;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("message");
            view3 = null;
        }
        view3.setVisibility(8);
        View view4 = this.retry;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("retry");
            view4 = null;
        }
        view4.setVisibility(8);
        // The coroutine runs in the fragment's lifecycle scope and is kept in searchJob so the
        // next search, clear, listen or view destruction can cancel it.
        this.searchJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadActorsContinuation(searchRequestId, this, strTrim, z));
    }

    /**
     * The flag chooses whether the recognizer is cancelled before destroy; destroy itself runs
     * whenever a recognizer existed.
     */
    public final void stopListening(boolean z) {
        Job coroutineJob = this.speechJob;
        if (coroutineJob != null) {
            coroutineJob.cancel((CancellationException) null);
        }
        this.speechJob = null;
        this.isListening = false;
        SpeechRecognizer speechRecognizer = this.speechRecognizer;
        // The field is cleared before cancel and destroy, so a callback or re-entrant call made
        // during them finds no recognizer and cannot release it twice.
        this.speechRecognizer = null;
        if (z && speechRecognizer != null) {
            try {
                speechRecognizer.cancel();
            } catch (Throwable th) {
                // errors from the speech service are ignored
            }
        }
        if (speechRecognizer != null) {
            try {
                speechRecognizer.destroy();
            } catch (Throwable th2) {
                // errors from the speech service are ignored
            }
        }
    }

    public final void startVoiceInput() {
        // A running session or an open permission dialog makes a repeated trigger a no-op.
        if (this.isListening || this.permissionRequested) {
            return;
        }
        // 0 is the granted result, so an existing grant goes straight to listening without a
        // dialog.
        if (androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), "android.permission.RECORD_AUDIO") == 0) {
            startListening();
            return;
        }
        this.permissionRequested = true;
        try {
            // The answer arrives in the launcher callback registered in the constructor.
            this.permissionLauncher.launch("android.permission.RECORD_AUDIO");
            return;
        } catch (Throwable th) {
            // the permission request could not be launched
        }
        // Reached only when launch threw; the flag is reset so a later attempt can try again.
        this.permissionRequested = false;
        showError(2131820974);
    }

    public final void setQueryText(String str) {
        this.suppressTextChange = true;
        EditText editText = this.queryInput;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("queryInput");
            editText = null;
        }
        editText.setText(str);
        EditText editText2 = this.queryInput;
        if (editText2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("queryInput");
            editText2 = null;
        }
        editText2.setSelection(editText2.getText().length());
        this.suppressTextChange = false;
        updateClearButton(str);
    }

    /**
     * Shows the title and message with the given text; the flag decides retry visibility. Loading
     * and grid are not touched here.
     */
    public final void showMessage(String str, boolean z) {
        View view = this.resultsTitle;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resultsTitle");
            view = null;
        }
        view.setVisibility(0);
        TextView textView = this.message;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("message");
            textView = null;
        }
        textView.setText(str);
        TextView textView2 = this.message;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("message");
            textView2 = null;
        }
        textView2.setVisibility(0);
        View view2 = this.retry;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("retry");
            view2 = null;
        }
        view2.setVisibility(z ? 0 : 8);
    }

    public final void showError(int i) {
        // Silently ignored once the view or activity is gone.
        if (!isActivityAlive()) {
            return;
        }
        View view = this.loading;
        ScrollView scrollView = null;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
            view = null;
        }
        // The spinner is hidden before the message appears, and retry is always hidden on this
        // path.
        view.setVisibility(8);
        String string = getString(i);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        showMessage(string, false);
        ScrollView scrollView2 = this.searchScroll;
        if (scrollView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("searchScroll");
        } else {
            scrollView = scrollView2;
        }
        // Posted so the focus step runs after the message has been laid out.
        scrollView.post(new FocusRunnable(this, 0));
    }

    public final void startListening() {
        // A repeat call during a session neither restarts nor bumps the counter.
        if (this.isListening) {
            return;
        }
        // Starting voice input supersedes any search: the counter moves past in-flight ids and
        // both jobs are cancelled.
        this.requestId++;
        Job coroutineJob = this.loadJob;
        if (coroutineJob != null) {
            coroutineJob.cancel((CancellationException) null);
        }
        Job coroutineJob2 = this.searchJob;
        if (coroutineJob2 != null) {
            coroutineJob2.cancel((CancellationException) null);
        }
        boolean zBooleanValue = false;
        try {
            // A throw from the availability check counts as unavailable.
            zBooleanValue = SpeechRecognizer.isRecognitionAvailable(requireContext());
        } catch (Throwable th) {
            // treated as unavailable
        }
        if (!zBooleanValue) {
            showError(2131820974);
            return;
        }
        // An existing recognizer is reused; a new one gets the shared listener, and a creation
        // failure leaves null for the error below.
        SpeechRecognizer speechRecognizer = this.speechRecognizer;
        if (speechRecognizer == null) {
            try {
                SpeechRecognizer speechRecognizerCreateSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(requireContext());
                speechRecognizerCreateSpeechRecognizer.setRecognitionListener(this.recognitionListener);
                speechRecognizer = speechRecognizerCreateSpeechRecognizer;
            } catch (Throwable th2) {
                speechRecognizer = null;
            }
        }
        if (speechRecognizer == null) {
            showError(2131820974);
            return;
        }
        // State is set before the intent is sent, so stopListening can release the recognizer if
        // startListening fails.
        this.speechRecognizer = speechRecognizer;
        this.isListening = true;
        // showError's message path also serves to display the status text while listening.
        showError(2131820971);
        Job coroutineJob3 = this.speechJob;
        if (coroutineJob3 != null) {
            coroutineJob3.cancel((CancellationException) null);
        }
        // Any older timer job is cancelled first, so only one runs; it is kept in speechJob for
        // stopListening to cancel.
        this.speechJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TimeoutCheckContinuation(this));
        // Asks for free-form recognition in Russian, with one final result and no partial results.
        Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        intent.putExtra("android.speech.extra.LANGUAGE", "ru-RU");
        intent.putExtra("android.speech.extra.MAX_RESULTS", 1);
        intent.putExtra("android.speech.extra.PARTIAL_RESULTS", false);
        try {
            speechRecognizer.startListening(intent);
            return;
        } catch (Throwable th3) {
            // falls through to the error state below
        }
        // Launch failure releases the recognizer and clears isListening before the error is shown.
        stopListening(true);
        showError(2131820974);
    }

    public final void updateClearButton(String str) {
        View view = this.clearButton;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("clearButton");
            view = null;
        }
        // Visible (0) only for non-blank text and gone (8) otherwise; for example "a" shows it and
        // "  " hides it.
        view.setVisibility(!StringsKt.isBlank(str) ? 0 : 8);
    }

    @Override
    public final void onDestroyView() {
        // Jobs and pending renderer work are cancelled before the view goes away; the recognizer
        // was already released in onStop.
        Job coroutineJob = this.loadJob;
        if (coroutineJob != null) {
            coroutineJob.cancel((CancellationException) null);
        }
        Job coroutineJob2 = this.searchJob;
        if (coroutineJob2 != null) {
            coroutineJob2.cancel((CancellationException) null);
        }
        GridPopulator gridPopulator = this.gridRenderer;
        if (gridPopulator != null) {
            gridPopulator.cancelPending();
        }
        super.onDestroyView();
    }
}
