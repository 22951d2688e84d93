/*
 * Runs a TV search screen where a typed or spoken query fills a results grid below a header of
 * query field, clear button and mic button. search is the path to a request: it hands debounceJob
 * to P(null), sends a query that i_2.u0 accepts to clearSearch, syncs the field through
 * setQueryText, records activeQuery, shows the spinner and launches SearchTask into searchJob.
 * Voice input runs from requestVoiceInput to the RECORD_AUDIO check or permission launcher, then
 * to startVoiceInput, which drives one SpeechRecognizer that reports to speechListener.
 * suppressTextWatch, listening and permissionPending are flags shared by these steps and the
 * listeners wired in onCreate.
 */
package io.lift.app.nativeui.tv.browse;

import N3.h_2;

import V3.i_2;

import X3.C_2;
import X3.m0_2;
import X3.t0_2;

import Y.D_2;

import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.support.v4.media.session.b_2;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.J_2;
import androidx.lifecycle.o_2;

import browse.SearchAction;
import browse.SearchClickListener;
import browse.SearchFocusTask;
import browse.SearchItemAction;
import browse.SearchSpeechListener;
import browse.SearchTask;

import callbacks.ItemCallback;

import e.d_2;

import grid.GridRenderer;

import input.InputKind;
import input.TvInputHelper;

import java.util.List;
import java.util.Locale;

import results.ResultCallback;

import tv.GridKeyNavigator;
import tv.TvBaseActivity;
import tv.TvScreen;

import w3.g_2;
import w3.j;
import w3.m_2;

import watchers.QueryWatcher;

import x3.k;
import x3.r_2;

public final class NativeTvSearchActivity extends TvBaseActivity {
   public final j repository;
   public EditText queryInput;
   public ImageButton clearButton;
   public ImageButton micButton;
   public ScrollView searchScroll;
   public View resultsTitle;
   public View loading;
   public TextView message;
   public View retry;
   public GridLayout grid;
   public GridRenderer gridRenderer;
   public GridKeyNavigator keyNavigator;
   /**
    * Latest SearchTask launched by search.
    */
   public t0_2 searchJob;
   /**
    * search hands it to P(null) before any other step; clearSearch does so before touching
    * searchJob.
    */
   public t0_2 debounceJob;
   /**
    * Raised by setQueryText only for the span of its setText and setSelection calls.
    */
   public boolean suppressTextWatch;
   public String lastFocusedItemId = "";
   public boolean restoreFocus;
   public SpeechRecognizer speechRecognizer;
   /**
    * Set true in startVoiceInput just before startListening; cleared there when that call fails,
    * and in onStop. While true, voice requests are ignored.
    */
   public boolean listening;
   /**
    * Set when the RECORD_AUDIO request is launched; while true, requestVoiceInput does nothing.
    */
   public boolean permissionPending;
   public String pendingQuery = "";
   /**
    * Query of the latest search, or empty after clearSearch.
    */
   public String activeQuery = "";
   /**
    * Created in a field initializer through this.k with a D_2 and ResultCallback selector 12, so
    * it exists before onCreate runs.
    */
   public final d_2 permissionLauncher = this.k(new D_2(2), new ResultCallback(12, this));
   public final SearchSpeechListener speechListener = new SearchSpeechListener(this);

   public NativeTvSearchActivity() {
      super();
      this.repository = b_2.z(new SearchAction(this, 3));
   }

   /**
    * setText notifies TextWatchers synchronously, so a watcher reading suppressTextWatch sees true
    * for this programmatic change and false for typing afterwards.
    */
   public final void setQueryText(String text) {
      this.suppressTextWatch = true;
      EditText input = this.queryInput;
      if (input == null) {
         h_2.j("queryInput");
         throw null;
      }

      input.setText(text);
      input = this.queryInput;
      if (input == null) {
         h_2.j("queryInput");
         throw null;
      }

      // Moves the cursor to the end of the new text; setting "news" leaves the selection at index
      // 4.
      input.setSelection(input.getText().length());
      this.suppressTextWatch = false;
      this.updateClearButton(text);
   }

   /**
    * Shows the results title and message; retry is visible only when showRetry is true. The
    * spinner is left as it was.
    */
   public final void showMessage(String text, boolean showRetry) {
      View view = this.resultsTitle;
      if (view == null) {
         h_2.j("resultsTitle");
         throw null;
      }

      view.setVisibility(0);
      TextView messageView = this.message;
      if (messageView == null) {
         h_2.j("message");
         throw null;
      }

      messageView.setText(text);
      view = this.message;
      if (view == null) {
         h_2.j("message");
         throw null;
      }

      view.setVisibility(0);
      view = this.retry;
      if (view == null) {
         h_2.j("retry");
         throw null;
      }

      view.setVisibility(showRetry ? 0 : 8);
   }

   public final void showStatus(int resId) {
      String text = this.getString(resId);
      h_2.d(text, "getString(...)");
      this.showMessage(text, false);
   }

   /**
    * Does nothing while listening. If recognition is unavailable or no recognizer can be made, it
    * shows the same status string. Otherwise one recognizer is created on first use, kept in
    * speechRecognizer and reused until onStop destroys it.
    */
   public final void startVoiceInput() {
      if (!this.listening) {
         if (!SpeechRecognizer.isRecognitionAvailable(this)) {
            this.showStatus(2131820954);
            return;
         }

         SpeechRecognizer recognizer = this.speechRecognizer;
         if (recognizer == null) {
            Object created;
            try {
               SpeechRecognizer newRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
               created = newRecognizer;
               newRecognizer.setRecognitionListener(this.speechListener);
            } catch (Throwable error) {
               // A creation error is wrapped here, and the cast below turns any g_2 value into
               // null, so the unavailable status is shown.
               created = f0.h_2.l(error);
            }

            recognizer = (SpeechRecognizer) (created instanceof g_2 ? null : created);
         }

         if (recognizer == null) {
            this.showStatus(2131820954);
            return;
         }

         // listening is raised before startListening so a second request meanwhile is ignored.
         this.speechRecognizer = recognizer;
         this.listening = true;
         this.showStatus(2131820951);
         // Requests a free-form language model in the device's default locale, at most one result
         // and no partial results.
         Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
         intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
         intent.putExtra("android.speech.extra.LANGUAGE", Locale.getDefault().toLanguageTag());
         intent.putExtra("android.speech.extra.MAX_RESULTS", 1);
         intent.putExtra("android.speech.extra.PARTIAL_RESULTS", false);

         Object outcome;
         try {
            recognizer.startListening(intent);
            outcome = m_2.a;
         } catch (Throwable error) {
            outcome = f0.h_2.l(error);
         }

         // On the catch path the outcome holds the wrapped error instead of m_2.a; listening is
         // then dropped so the guard at the top does not block the next attempt.
         if (w3.h_2.a(outcome) != null) {
            this.listening = false;
            this.showStatus(2131820954);
         }
      }
   }

   /**
    * Visibility follows the argument rather than the field, so callers must pass the text that is,
    * or is about to be, in queryInput. The button shows only when i_2.u0 rejects that text.
    */
   public final void updateClearButton(String text) {
      View button = this.clearButton;
      if (button == null) {
         h_2.j("clearButton");
         throw null;
      }

      button.setVisibility(!i_2.u0(text) ? 0 : 8);
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(2131558437);
      View view = this.findViewById(2131362360);
      h_2.d(view, "findViewById(...)");
      this.queryInput = (EditText) view;
      view = this.findViewById(2131362355);
      h_2.d(view, "findViewById(...)");
      this.clearButton = (ImageButton) view;
      view = this.findViewById(2131362359);
      h_2.d(view, "findViewById(...)");
      this.micButton = (ImageButton) view;
      view = this.findViewById(2131362363);
      h_2.d(view, "findViewById(...)");
      this.searchScroll = (ScrollView) view;
      view = this.findViewById(2131362361);
      h_2.d(view, "findViewById(...)");
      this.resultsTitle = view;
      view = this.findViewById(2131362357);
      h_2.d(view, "findViewById(...)");
      this.loading = view;
      view = this.findViewById(2131362358);
      h_2.d(view, "findViewById(...)");
      this.message = (TextView) view;
      view = this.findViewById(2131362362);
      h_2.d(view, "findViewById(...)");
      this.retry = view;
      view = this.findViewById(2131362356);
      h_2.d(view, "findViewById(...)");
      this.grid = (GridLayout) view;
      ScrollView scroll = this.searchScroll;
      if (scroll == null) {
         h_2.j("searchScroll");
         throw null;
      }

      this.bindScrollView(scroll, new SearchAction(this, 0));
      o_2 scope = J_2.d(this);
      GridLayout layout = this.grid;
      if (layout == null) {
         h_2.j("grid");
         throw null;
      }

      // The trailing argument is the default-parameter mask.
      this.gridRenderer = new GridRenderer(this, scope, layout, null, null, new ItemCallback(4, this), new SearchItemAction(this, 1), 56);
      this.setupSideMenu(TvScreen.SEARCH, new SearchAction(this, 1));
      layout = this.grid;
      if (layout == null) {
         h_2.j("grid");
         throw null;
      }

      EditText input = this.queryInput;
      if (input == null) {
         h_2.j("queryInput");
         throw null;
      }

      ImageButton clear = this.clearButton;
      if (clear == null) {
         h_2.j("clearButton");
         throw null;
      }

      ImageButton mic = this.micButton;
      if (mic == null) {
         h_2.j("micButton");
         throw null;
      }

      // Query field, clear and mic go to GridKeyNavigator with the grid, in that order.
      List headerViews = k.T(new View[]{input, clear, mic});
      this.keyNavigator = new GridKeyNavigator(this, layout, headerViews, new SearchAction(this, 2));
      input = this.queryInput;
      if (input == null) {
         h_2.j("queryInput");
         throw null;
      }

      InputKind kind = InputKind.TEXT;
      String hint = this.getString(2131820948);
      h_2.d(hint, "getString(...)");
      TvInputHelper.bindTextInput(this, input, kind, 120, hint, new SearchItemAction(this, 0), 32);
      input = this.queryInput;
      if (input == null) {
         h_2.j("queryInput");
         throw null;
      }

      input.addTextChangedListener(new QueryWatcher(2, this));
      view = this.clearButton;
      if (view == null) {
         h_2.j("clearButton");
         throw null;
      }

      // Click selectors are 0 for clear, 1 for mic and 2 for retry, each a SearchClickListener on
      // this activity.
      view.setOnClickListener(new SearchClickListener(this, 0));
      view = this.micButton;
      if (view == null) {
         h_2.j("micButton");
         throw null;
      }

      view.setOnClickListener(new SearchClickListener(this, 1));
      view = this.retry;
      if (view == null) {
         h_2.j("retry");
         throw null;
      }

      view.setOnClickListener(new SearchClickListener(this, 2));
      // Runs after gridRenderer is built, because resetResults uses it and an unbound renderer
      // ends in a throw.
      this.resetResults();
      view = this.queryInput;
      if (view == null) {
         h_2.j("queryInput");
         throw null;
      }

      // Initial focus on the query field is posted, so it runs after onCreate returns rather than
      // during it.
      view.post(new SearchFocusTask(this, 1));
   }

   @Override
   public final void onResume() {
      super.onResume();
      EditText input = this.queryInput;
      if (input != null) {
         TvInputHelper.refreshInput(input, this);
      }

      // restoreFocus is cleared before the item lookup, so focus is restored at most once each
      // time the flag is set, even when the item view is gone.
      GridRenderer renderer = this.gridRenderer;
      if (renderer != null) {
         renderer.binder.refresh();
         if (this.restoreFocus && !i_2.u0(this.lastFocusedItemId)) {
            this.restoreFocus = false;
            GridRenderer current = this.gridRenderer;
            if (current == null) {
               h_2.j("gridRenderer");
               throw null;
            }

            View itemView = current.findItemView(this.lastFocusedItemId);
            if (itemView != null) {
               itemView.post(new SearchFocusTask(this, 2));
            }
         }
      }
   }

   @Override
   public final boolean onSearchRequested() {
      // Returning true reports the request as handled, so a system search request also ends in
      // voice input.
      this.requestVoiceInput();
      return true;
   }

   @Override
   public final void onStop() {
      // listening is cleared so a voice request after restart is not blocked. Destroying and
      // nulling the recognizer makes the next startVoiceInput create a fresh one.
      this.listening = false;
      SpeechRecognizer recognizer = this.speechRecognizer;
      if (recognizer != null) {
         recognizer.destroy();
      }

      this.speechRecognizer = null;
      super.onStop();
   }

   @Override
   public final boolean onRemoteKey(KeyEvent event) {
      // Assistant keys are consumed; the search key starts voice input.
      if (event.getKeyCode() != 219 && event.getKeyCode() != 231) {
         if (event.getKeyCode() != 84) {
            GridKeyNavigator navigator = this.keyNavigator;
            return navigator != null ? navigator.dispatchKey(event) : false;
         }

         // Only the first key-down of the search key starts voice input. Key-up and auto-repeat
         // events for it fall through and are consumed with no action; holding the key sends
         // repeats with repeatCount above 0 that do nothing.
         if (event.getAction() == 0 && event.getRepeatCount() == 0) {
            this.requestVoiceInput();
            return true;
         }
      }

      return true;
   }

   /**
    * Hides spinner, title, message and retry, resets the grid through setItems and recomputes the
    * clear button from the field's current text; gridRenderer must already be bound.
    */
   public final void resetResults() {
      View view = this.loading;
      if (view == null) {
         h_2.j("loading");
         throw null;
      }

      view.setVisibility(8);
      view = this.resultsTitle;
      if (view == null) {
         h_2.j("resultsTitle");
         throw null;
      }

      view.setVisibility(8);
      view = this.message;
      if (view == null) {
         h_2.j("message");
         throw null;
      }

      view.setVisibility(8);
      view = this.retry;
      if (view == null) {
         h_2.j("retry");
         throw null;
      }

      view.setVisibility(8);
      GridRenderer renderer = this.gridRenderer;
      if (renderer == null) {
         h_2.j("gridRenderer");
         throw null;
      }

      renderer.setItems(r_2.f_2);
      EditText input = this.queryInput;
      if (input == null) {
         h_2.j("queryInput");
         throw null;
      }

      this.updateClearButton(input.getText().toString());
   }

   /**
    * Both jobs are handed P(null) before the field is emptied. setQueryText raises
    * suppressTextWatch around that change, and focus then returns to the query field.
    */
   public final void clearSearch() {
      m0_2 job = this.debounceJob;
      if (job != null) {
         job.P(null);
      }

      job = this.searchJob;
      if (job != null) {
         job.P(null);
      }

      this.setQueryText("");
      this.activeQuery = "";
      this.resetResults();
      View view = this.queryInput;
      if (view == null) {
         h_2.j("queryInput");
         throw null;
      }

      view.requestFocus();
   }

   /**
    * The value from i_2.K0(query) is what gets stored, shown and searched; submitted passes
    * through to SearchTask unchanged.
    */
   public final void search(String query, boolean submitted) {
      String trimmed = i_2.K0(query).toString();
      m0_2 job = this.debounceJob;
      if (job != null) {
         job.P(null);
      }

      if (i_2.u0(trimmed)) {
         this.clearSearch();
         return;
      }

      EditText input = this.queryInput;
      if (input == null) {
         h_2.j("queryInput");
         throw null;
      }

      // The field is rewritten only when its text differs, so an unchanged query keeps the cursor
      // where it is.
      if (!h_2.a(input.getText().toString(), trimmed)) {
         this.setQueryText(trimmed);
      }

      // activeQuery is set before the new task launches, so it already holds this query when
      // SearchTask runs.
      this.activeQuery = trimmed;
      job = this.searchJob;
      if (job != null) {
         job.P(null);
      }

      View view = this.resultsTitle;
      if (view == null) {
         h_2.j("resultsTitle");
         throw null;
      }

      // The title and spinner show while message and retry hide, and the grid is reset before
      // results arrive.
      view.setVisibility(0);
      view = this.loading;
      if (view == null) {
         h_2.j("loading");
         throw null;
      }

      view.setVisibility(0);
      view = this.message;
      if (view == null) {
         h_2.j("message");
         throw null;
      }

      view.setVisibility(8);
      view = this.retry;
      if (view == null) {
         h_2.j("retry");
         throw null;
      }

      view.setVisibility(8);
      GridRenderer renderer = this.gridRenderer;
      if (renderer == null) {
         h_2.j("gridRenderer");
         throw null;
      }

      renderer.setItems(r_2.f_2);
      // The new task replaces the old searchJob reference, which was handed P(null) above.
      this.searchJob = C_2.p(J_2.d(this), null, new SearchTask(this, trimmed, submitted, null), 3);
   }

   /**
    * Returns at once while listening or while a permission request is outstanding. A result of 0
    * from a2.g_2.r, the value of PackageManager.PERMISSION_GRANTED, goes straight to
    * startVoiceInput; otherwise permissionPending is raised and the launcher asks for
    * RECORD_AUDIO.
    */
   public final void requestVoiceInput() {
      if (!this.listening && !this.permissionPending) {
         if (a2.g_2.r(this, "android.permission.RECORD_AUDIO") == 0) {
            this.startVoiceInput();
            return;
         }

         this.permissionPending = true;
         this.permissionLauncher.Y("android.permission.RECORD_AUDIO");
      }
   }
}
