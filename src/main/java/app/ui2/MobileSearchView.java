/*
 * Builds a full-screen search overlay for MobileMainActivity entirely in code. A top bar holds the
 * search field, a one-line status and a voice button over a scrolling column of header,
 * empty-state text, spinner, result grid and an extra results container. Text changes go to
 * SearchTextWatcher2 and the keyboard action goes to TextOrUriAction. search() cancels the tracked
 * job before launching searchWithTimeoutCoroutine in the lifecycle scope, so only the latest
 * search is kept in searchJob. Voice input uses two result launchers registered in the constructor
 * with SpeechResultCallback. cancelSearch stops the job and hides the overlay and keyboard.
 */
package app.ui2;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import kotlin.Result;

import androidx.lifecycle.LifecycleCoroutineScope;
import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.catalog.ui.DelegateFunction;
import app.catalog.SearchRepository;
import io.lift.app.mobile.MobileMainActivity;
import app.lift.util.AppHelpers;
import app.dialog.EditTextFactory;

public final class MobileSearchView {
    public final MobileMainActivity activity;
    public final LifecycleCoroutineScope lifecycleOwner;
    public final SearchRepository repository;
    public final android.widget.FrameLayout root;
    public final android.widget.EditText searchInput;
    public final TextView statusText;
    public final TextView resultsHeader;
    public final android.widget.LinearLayout resultsContainer;
    public final ProgressBar progressBar;
    public final TextView emptyText;
    public final GridController adapter;
    /**
     * registerForActivityResult must be called before the activity reaches STARTED, so this view
     * has to be constructed early in the activity's setup.
     */
    public final ActivityResultLauncher speechLauncher;
    public final ActivityResultLauncher permissionLauncher;

    /**
     * Null when no search has been launched or after cancelSearch. Each search call replaces it
     * with the new job.
     */
    public Job searchJob;
    public String pendingQuery;
    public String lastQuery;
    /**
     * Updated at the start of every search call, before the job is launched.
     */
    public String currentQuery;
    /** The query whose results (or error) are shown. */
    public String query = "";
    /**
     * Read once at construction from private preferences (mode 0 is MODE_PRIVATE), defaulting to
     * false when unset.
     */
    public boolean actorsEnabled;

    public MobileSearchView(MobileMainActivity activity, LifecycleCoroutineScope lifecycleOwner, DelegateFunction callback) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        Context applicationContext = activity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        // Built from the application context rather than the activity, so the repository does not
        // hold the activity.
        this.repository = new SearchRepository(applicationContext);
        // colorResId colours the root and scroll backgrounds, and colorResId2 the top bar.
        // colorResId3 is used for header, input text and voice icon tint, and colorResId4 for the
        // status and empty text.
        int colorResId = activity.getColor(2131100348);
        int colorResId2 = activity.getColor(2131100356);
        activity.getColor(2131100358);
        activity.getColor(2131100357);
        activity.getColor(2131100354);
        activity.getColor(2131100355);
        int colorResId3 = activity.getColor(2131100359);
        int colorResId4 = activity.getColor(2131100360);
        activity.getColor(2131100347);
        activity.getColor(2131100353);
        activity.getColor(2131100351);
        activity.getColor(2131100349);
        activity.getColor(2131100350);
        activity.getColor(2131100352);
        activity.getResources().getDimensionPixelSize(2131165803);
        activity.getResources().getDimensionPixelSize(2131165796);
        activity.getResources().getDimensionPixelSize(2131165797);
        // Used as the content column's left and right padding.
        int dimensionPixelSize = activity.getResources().getDimensionPixelSize(2131165802);
        activity.getResources().getDimensionPixelSize(2131165801);
        activity.getResources().getDimensionPixelSize(2131165800);
        activity.getResources().getDimensionPixelSize(2131165799);
        activity.getResources().getDimensionPixelSize(2131165798);
        this.root = new android.widget.FrameLayout(activity);
        android.widget.ScrollView scrollView = new android.widget.ScrollView(activity);
        android.widget.LinearLayout linearLayout = new android.widget.LinearLayout(activity);
        this.searchInput = EditTextFactory.create(activity);
        this.statusText = new TextView(activity);
        android.widget.ImageButton imageButton = new android.widget.ImageButton(activity);
        this.resultsHeader = new TextView(activity);
        this.resultsContainer = new android.widget.LinearLayout(activity);
        android.widget.GridLayout gridLayout = new android.widget.GridLayout(activity);
        this.progressBar = new ProgressBar(activity);
        TextView mutedHint = new TextView(activity);
        this.emptyText = mutedHint;
        this.adapter = new GridController(activity, gridLayout, callback, 8);
        this.lastQuery = "";
        this.currentQuery = "";
        this.actorsEnabled = activity.getApplicationContext().getSharedPreferences("native_search_preferences", 0).getBoolean("actors_enabled", false);
        this.speechLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SpeechResultCallback(this, 0));
        this.permissionLauncher = activity.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new SpeechResultCallback(this, 1));
        this.root.setBackgroundColor(colorResId);
        // The overlay starts hidden (8 is GONE); cancelSearch hides it again.
        this.root.setVisibility(8);
        scrollView.setFillViewport(true);
        scrollView.setClipToPadding(false);
        scrollView.setPadding(0, toPx(76), 0, toPx(84));
        scrollView.setBackgroundColor(colorResId);
        linearLayout.setOrientation(1);
        linearLayout.setPadding(dimensionPixelSize, 0, dimensionPixelSize, toPx(24));
        this.resultsHeader.setText("Результаты поиска");
        this.resultsHeader.setTextColor(colorResId3);
        this.resultsHeader.setTextSize(20.0f);
        this.resultsHeader.setIncludeFontPadding(false);
        this.resultsHeader.setVisibility(8);
        this.resultsHeader.setPadding(0, toPx(20), 0, toPx(14));
        // -1 is MATCH_PARENT. The header gets a fixed 58dp height, which includes its 20dp top and
        // 14dp bottom padding.
        linearLayout.addView(this.resultsHeader, new LinearLayout.LayoutParams(-1, toPx(58)));
        this.emptyText.setTextColor(colorResId4);
        this.emptyText.setTextSize(15.0f);
        // 17 is Gravity.CENTER.
        this.emptyText.setGravity(17);
        this.emptyText.setVisibility(8);
        this.emptyText.setPadding(toPx(10), toPx(18), toPx(10), toPx(20));
        // Taps on the empty-state text go to InputActionClickListener with mode 0.
        this.emptyText.setOnClickListener(new InputActionClickListener(this, 0));
        linearLayout.addView(this.emptyText, new LinearLayout.LayoutParams(-1, -2));
        this.progressBar.setIndeterminate(true);
        this.progressBar.setVisibility(8);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(toPx(44), toPx(44));
        // 1 is Gravity.CENTER_HORIZONTAL, centring the 44dp spinner in the column.
        progressParams.gravity = 1;
        progressParams.topMargin = toPx(18);
        progressParams.bottomMargin = toPx(20);
        linearLayout.addView(this.progressBar, progressParams);
        // 0 is GridLayout.ALIGN_BOUNDS. Default margins are off, so cell spacing comes only from
        // the children's own layout parameters.
        gridLayout.setAlignmentMode(0);
        gridLayout.setUseDefaultMargins(false);
        linearLayout.addView(gridLayout, new LinearLayout.LayoutParams(-1, -2));
        linearLayout.addView(this.resultsContainer, new LinearLayout.LayoutParams(-1, -2));
        scrollView.addView(linearLayout, new ViewGroup.LayoutParams(-1, -2));
        this.root.addView(scrollView, new android.widget.FrameLayout.LayoutParams(-1, -1));
        LinearLayout linearLayout2 = new android.widget.LinearLayout(activity);
        // Orientation 0 is horizontal, and gravity 16 is CENTER_VERTICAL.
        linearLayout2.setOrientation(0);
        linearLayout2.setGravity(16);
        linearLayout2.setPadding(toPx(12), 0, toPx(10), 0);
        linearLayout2.setBackgroundResource(2131230891);
        this.searchInput.setHint("Поиск");
        // -1 as a colour int is 0xFFFFFFFF, opaque white.
        this.searchInput.setHintTextColor(-1);
        this.searchInput.setTextColor(colorResId3);
        this.searchInput.setTextSize(16.0f);
        this.searchInput.setSingleLine(true);
        this.searchInput.setBackground(null);
        this.searchInput.setPadding(0, 0, 0, 0);
        // The keyboard action for the input is routed to TextOrUriAction mode 0, which gets both
        // the field and this view.
        EditTextFactory.configure(3, this.searchInput, new TextOrUriAction(this.searchInput, 0, this));
        // Zero width with weight 1 gives the input all the row space left after the status text
        // and the 40dp voice button.
        linearLayout2.addView(this.searchInput, new LinearLayout.LayoutParams(0, -1, 1.0f));
        this.statusText.setTextColor(colorResId4);
        this.statusText.setTextSize(12.0f);
        this.statusText.setIncludeFontPadding(false);
        this.statusText.setGravity(16);
        this.statusText.setMaxLines(1);
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(-2, -1);
        statusParams.setMarginStart(toPx(8));
        linearLayout2.addView(this.statusText, statusParams);
        imageButton.setImageResource(2131231176);
        imageButton.setColorFilter(colorResId3, android.graphics.PorterDuff.Mode.SRC_IN);
        imageButton.setBackground(null);
        imageButton.setPadding(toPx(10), toPx(10), toPx(10), toPx(10));
        imageButton.setContentDescription("Голосовой поиск");
        // The voice button uses InputActionClickListener mode 1.
        imageButton.setOnClickListener(new InputActionClickListener(this, 1));
        LinearLayout.LayoutParams voiceParams = new LinearLayout.LayoutParams(toPx(40), toPx(40));
        voiceParams.setMarginStart(toPx(4));
        linearLayout2.addView(imageButton, voiceParams);
        android.widget.FrameLayout frameLayout = new android.widget.FrameLayout(activity);
        frameLayout.setBackgroundColor(colorResId2);
        frameLayout.setPadding(toPx(14), toPx(10), toPx(14), toPx(10));
        frameLayout.addView(linearLayout2, new android.widget.FrameLayout.LayoutParams(-1, -1));
        // 48 is Gravity.TOP. The bar is pinned to the top at 76dp and drawn above the scroll view
        // because it is added after it.
        this.root.addView(frameLayout, new android.widget.FrameLayout.LayoutParams(-1, toPx(76), 48));
        // Attached after all setup, so configuring the field above does not reach the watcher.
        this.searchInput.addTextChangedListener(new SearchTextWatcher2(this));
    }

    /**
     * Truncates rather than rounds: at density 2.625, 76dp gives 199.5 and returns 199.
     */
    public final int toPx(int dp) {
        return (int) (dp * this.activity.getResources().getDisplayMetrics().density);
    }

    /**
     * Stops any running search and hides the spinner and the whole overlay. It then closes the
     * keyboard if the input method service is available.
     */
    public final void cancelSearch() {
        Job activeJob = this.searchJob;
        if (activeJob != null) {
            // A null cause uses the default cancellation exception.
            activeJob.cancel((CancellationException) null);
        }
        // Clearing the reference means a later search does not cancel an already finished job
        // again.
        this.searchJob = null;
        this.progressBar.setVisibility(8);
        this.root.setVisibility(8);
        Object systemService = this.activity.getSystemService("input_method");
        InputMethodManager input = null;
        if (systemService instanceof InputMethodManager) {
            input = (InputMethodManager) systemService;
        }
        if (input != null) {
            input.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
        }
    }

    /**
     * Records the query, cancels the previous job and launches a new one. A slower earlier search
     * is therefore cancelled rather than left running beside the new one. refresh is handed to the
     * coroutine unchanged.
     */
    public final void search(String query, boolean refresh) {
        this.currentQuery = query;
        Job coroutineJob = this.searchJob;
        if (coroutineJob != null) {
            coroutineJob.cancel((CancellationException) null);
        }
        // Launched in the lifecycle scope, so the job is also cancelled when that lifecycle ends.
        // The returned Job is kept so the next search or cancelSearch can stop it.
        this.searchJob = BuildersKt.launch(this.lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, cont) -> SearchTimeoutCoroutineKt.searchWithTimeoutCoroutine(this, refresh, query, (kotlin.coroutines.Continuation) cont));
    }

    /**
     * Asks the platform recogniser for free-form speech in Russian with a prompt. The status shows
     * a listening message first. If launch throws, for example ActivityNotFoundException when no
     * app handles the intent, the failure is caught and the status switches to the unavailable
     * message.
     */
    public final void startVoiceSearch() {
        TextView statusText = this.statusText;
        Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        intent.putExtra("android.speech.extra.LANGUAGE", "ru-RU");
        intent.putExtra("android.speech.extra.PROMPT", "Голосовой поиск");
        // Holds Unit on success or a failure wrapper if launching recognition threw
        Object voiceInputResult;
        try {
            statusText.setText("Слушаю…");
            speechLauncher.launch(intent);
            voiceInputResult = Unit.INSTANCE;
        } catch (Throwable e) {
            voiceInputResult = AppHelpers.createFailure(e);
        }
        // Only the failure case changes the status; on success the listening message stays until
        // the result callback runs.
        if (voiceInputResult instanceof Result.Failure) {
            statusText.setText("Голосовой ввод недоступен");
        }
    }
}
