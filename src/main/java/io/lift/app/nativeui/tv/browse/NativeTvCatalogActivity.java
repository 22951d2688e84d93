/*
 * Drives a TV catalog screen that loads items into a grid page by page. Above the grid sit
 * category, filters and sort chips, and an error panel offers retry and offline choices. onCreate
 * binds the views, builds the GridRenderer and GridKeyNavigator, wires the click listeners and, as
 * its last step, launches CatalogStartTask. loadPage is the single entry for fetching: it resets
 * or advances paging state in page, hasMore and items, switches between the full-screen and paging
 * spinners, and launches a CatalogPageTask kept in loadJob. showError ends a load and replaces the
 * spinners with the error panel, and the connectivity monitor runs only between onStart and
 * onStop.
 */
package io.lift.app.nativeui.tv.browse;

import N3.h_2;

import V3.i_2;

import X3.C_2;
import X3.m0_2;
import X3.t0_2;

import android.os.Bundle;
import android.support.v4.media.session.b_2;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.J_2;
import androidx.lifecycle.o_2;

import browse.CatalogAction;
import browse.CatalogClickListener;
import browse.CatalogFocusTask;
import browse.CatalogItemAction;
import browse.CatalogPageTask;
import browse.CatalogStartTask;

import callbacks.ItemCallback;

import catalog.CatalogCategory;
import catalog.CatalogFilters;
import catalog.CatalogSort;

import grid.GridRenderer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import network.ConnectivityMonitor;

import tv.GridKeyNavigator;
import tv.TvBaseActivity;
import tv.TvScreen;

import w3.j;

import x3.k;
import x3.r_2;

public final class NativeTvCatalogActivity extends TvBaseActivity {
   /**
    * Repository, preferences and connectivity are each built in the constructor by passing a
    * CatalogAction selector to b_2.z; connectivity is read back through getValue and cast to
    * ConnectivityMonitor.
    */
   public final j repository;
   public final j preferences;
   public CatalogFilters filters;
   /**
    * Items loaded so far; loadPage clears this list whenever reset is true.
    */
   public final ArrayList items;
   public GridRenderer gridRenderer;
   public GridKeyNavigator keyNavigator;
   public Button categoryChip;
   public Button filtersChip;
   public Button sortChip;
   public View loading;
   public View errorPanel;
   public TextView errorText;
   public View retryButton;
   public View offlineModeButton;
   public TextView emptyText;
   public GridLayout grid;
   public ScrollView catalogScroll;
   public View pagingLoading;
   /**
    * Id of the grid item focused last; it stays empty until set, and onResume tries to refocus it
    * only while restoreFocus is true.
    */
   public String lastFocusedItemId;
   public boolean restoreFocus;
   public CatalogCategory category;
   public CatalogSort sort;
   /**
    * Next page to request; it is back to 1 after any reset and is captured into CatalogPageTask
    * when a load starts.
    */
   public int page;
   /**
    * While false, every non-reset loadPage call returns early; a reset sets it back to true.
    */
   public boolean hasMore;
   /**
    * The page load that is running; loadPage stores each new task here and showError sets it to
    * null.
    */
   public t0_2 loadJob;
   public String pageToken;
   public final j connectivity;

   public NativeTvCatalogActivity() {
      super();
      this.repository = b_2.z(new CatalogAction(this, 5));
      this.preferences = b_2.z(new CatalogAction(this, 1));
      this.filters = new CatalogFilters();
      this.items = new ArrayList<>();
      this.lastFocusedItemId = "";
      this.category = CatalogCategory.ALL;
      this.sort = CatalogSort.POPULAR;
      this.page = 1;
      this.hasMore = true;
      this.pageToken = "";
      this.connectivity = b_2.z(new CatalogAction(this, 2));
   }

   /**
    * With reset true, drops paging state back to page 1 and refills the grid from scratch; with
    * reset false, appends the next page unless a load is running or hasMore is false. An offline
    * device gets the error panel with the offline option instead of a request.
    */
   public final void loadPage(boolean reset) {
      ArrayList items = this.items;
      if (reset) {
         // Unlike the append path, a reset never returns early for an active job; the previous job
         // is handed P(null) first and the reset goes ahead.
         m0_2 job = this.loadJob;
         if (job != null) {
            job.P(null);
         }

         this.page = 1;
         this.hasMore = true;
         items.clear();
         GridRenderer renderer = this.gridRenderer;
         if (renderer == null) {
            h_2.j("gridRenderer");
            throw null;
         }

         renderer.setItems(r_2.f_2);
      } else {
         m0_2 job = this.loadJob;
         // Skip while a page is still loading or when nothing more is left.
         if (job != null && job.a() || !this.hasMore) {
            return;
         }
      }

      // Checked after the reset steps, so an offline reset leaves items cleared and the error
      // panel showing.
      if (!((ConnectivityMonitor) this.connectivity.getValue()).isOnline()) {
         String message = this.getString(2131821001);
         h_2.d(message, "getString(...)");
         this.showError(message, true);
         return;
      }

      View view = this.errorPanel;
      if (view == null) {
         h_2.j("errorPanel");
         throw null;
      }

      // Reads whether the error panel was visible before it is hidden below, and CatalogPageTask
      // gets this as errorShown. The order matters, because after setVisibility(8) the panel is no
      // longer shown.
      boolean errorShown = view.isShown();
      view = this.errorPanel;
      if (view == null) {
         h_2.j("errorPanel");
         throw null;
      }

      // Visibility 8 is View.GONE and 0 is View.VISIBLE throughout this class.
      view.setVisibility(8);
      view = this.emptyText;
      if (view == null) {
         h_2.j("emptyText");
         throw null;
      }

      view.setVisibility(8);
      // A reset has just cleared items, so every reset takes this branch: the full-screen spinner
      // shows and the paging spinner hides. An append shows only the paging spinner and leaves the
      // loaded rows in place.
      if (reset && items.isEmpty()) {
         view = this.loading;
         if (view == null) {
            h_2.j("loading");
            throw null;
         }

         view.setVisibility(0);
         view = this.pagingLoading;
         if (view == null) {
            h_2.j("pagingLoading");
            throw null;
         }

         view.setVisibility(8);
      } else if (!reset) {
         view = this.pagingLoading;
         if (view == null) {
            h_2.j("pagingLoading");
            throw null;
         }

         view.setVisibility(0);
      }

      // The page number is captured before launch, so later changes to the field do not alter this
      // task's request.
      int page = this.page;
      this.loadJob = C_2.p(J_2.d(this), null, new CatalogPageTask(this, page, reset, errorShown, null), 3);
   }

   /**
    * Ends the current load and shows message inside the error template. Retry is always offered;
    * the offline button appears only when offerOffline is true.
    */
   public final void showError(String message, boolean offerOffline) {
      m0_2 job = this.loadJob;
      if (job != null) {
         job.P(null);
      }

      // With loadJob null, the running-job check in loadPage no longer blocks the next load, which
      // retry relies on.
      this.loadJob = null;
      View view = this.loading;
      if (view == null) {
         h_2.j("loading");
         throw null;
      }

      view.setVisibility(8);
      view = this.pagingLoading;
      if (view == null) {
         h_2.j("pagingLoading");
         throw null;
      }

      view.setVisibility(8);
      TextView text = this.errorText;
      if (text == null) {
         h_2.j("errorText");
         throw null;
      }

      text.setText(this.getString(2131820852, message));
      view = this.errorPanel;
      if (view == null) {
         h_2.j("errorPanel");
         throw null;
      }

      view.setVisibility(0);
      view = this.retryButton;
      if (view == null) {
         h_2.j("retryButton");
         throw null;
      }

      view.setVisibility(0);
      view = this.offlineModeButton;
      if (view == null) {
         h_2.j("offlineModeButton");
         throw null;
      }

      view.setVisibility(offerOffline ? 0 : 8);
      view = this.retryButton;
      if (view == null) {
         h_2.j("retryButton");
         throw null;
      }

      // Focus moves to retry so the remote's OK press lands on it at once.
      view.requestFocus();
   }

   /**
    * The category label follows category's ordinal (three cases) and the sort label follows sort's
    * ordinal (four cases). The filters chip always gets the same label, and any other ordinal
    * throws.
    */
   public final void updateChips() {
      Button chip = this.categoryChip;
      if (chip == null) {
         h_2.j("categoryChip");
         throw null;
      }

      String label;
      switch (this.category.ordinal()) {
         case 0:
            label = this.getString(2131820822);
            break;
         case 1:
            label = this.getString(2131820824);
            break;
         case 2:
            label = this.getString(2131820854);
            break;
         default:
            throw new N1.c_2();
      }

      chip.setText(label);
      chip = this.filtersChip;
      if (chip == null) {
         h_2.j("filtersChip");
         throw null;
      }

      chip.setText(2131820851);
      chip = this.sortChip;
      if (chip == null) {
         h_2.j("sortChip");
         throw null;
      }

      switch (this.sort.ordinal()) {
         case 0:
            label = this.getString(2131820857);
            break;
         case 1:
            label = this.getString(2131820858);
            break;
         case 2:
            label = this.getString(2131820856);
            break;
         case 3:
            label = this.getString(2131820855);
            break;
         default:
            throw new N1.c_2();
      }

      chip.setText(label);
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Each findViewById result is cast to its widget type, so a layout whose ids name other
      // widget types fails here with ClassCastException.
      this.setContentView(2131558431);
      View view = this.findViewById(2131362196);
      h_2.d(view, "findViewById(...)");
      this.categoryChip = (Button) view;
      view = this.findViewById(2131362214);
      h_2.d(view, "findViewById(...)");
      this.filtersChip = (Button) view;
      view = this.findViewById(2131362238);
      h_2.d(view, "findViewById(...)");
      this.sortChip = (Button) view;
      view = this.findViewById(2131362233);
      h_2.d(view, "findViewById(...)");
      this.loading = view;
      view = this.findViewById(2131362199);
      h_2.d(view, "findViewById(...)");
      this.errorPanel = view;
      view = this.findViewById(2131362198);
      h_2.d(view, "findViewById(...)");
      this.errorText = (TextView) view;
      view = this.findViewById(2131362236);
      h_2.d(view, "findViewById(...)");
      this.retryButton = view;
      view = this.findViewById(2131362234);
      h_2.d(view, "findViewById(...)");
      this.offlineModeButton = view;
      view = this.findViewById(2131362197);
      h_2.d(view, "findViewById(...)");
      this.emptyText = (TextView) view;
      view = this.findViewById(2131362218);
      h_2.d(view, "findViewById(...)");
      this.grid = (GridLayout) view;
      view = this.findViewById(2131362237);
      h_2.d(view, "findViewById(...)");
      ScrollView scroll = (ScrollView) view;
      this.catalogScroll = scroll;
      this.bindScrollView(scroll, new CatalogAction(this, 0));
      view = this.findViewById(2131362235);
      h_2.d(view, "findViewById(...)");
      this.pagingLoading = view;
      o_2 scope = J_2.d(this);
      GridLayout layout = this.grid;
      if (layout == null) {
         h_2.j("grid");
         throw null;
      }

      // The trailing argument is the default-parameter mask.
      this.gridRenderer = new GridRenderer(this, scope, layout, null, new CatalogItemAction(this, 3), new ItemCallback(3, this), new CatalogItemAction(this, 4), 24);
      this.setupSideMenu(TvScreen.CATALOG, new CatalogAction(this, 3));
      layout = this.grid;
      if (layout == null) {
         h_2.j("grid");
         throw null;
      }

      Button category = this.categoryChip;
      if (category == null) {
         h_2.j("categoryChip");
         throw null;
      }

      Button filters = this.filtersChip;
      if (filters == null) {
         h_2.j("filtersChip");
         throw null;
      }

      Button sort = this.sortChip;
      if (sort == null) {
         h_2.j("sortChip");
         throw null;
      }

      // The chips go to GridKeyNavigator together with the grid, in category, filters, sort order.
      List chips = k.T(new Button[]{category, filters, sort});
      this.keyNavigator = new GridKeyNavigator(this, layout, chips, new CatalogAction(this, 4));
      Button chip = this.categoryChip;
      if (chip == null) {
         h_2.j("categoryChip");
         throw null;
      }

      // Click selectors are 0 for category, 1 for sort, 2 for retry, 3 for offline mode and 4 for
      // filters, each a CatalogClickListener on this activity.
      chip.setOnClickListener(new CatalogClickListener(this, 0));
      chip = this.sortChip;
      if (chip == null) {
         h_2.j("sortChip");
         throw null;
      }

      chip.setOnClickListener(new CatalogClickListener(this, 1));
      chip = this.categoryChip;
      if (chip == null) {
         h_2.j("categoryChip");
         throw null;
      }

      chip.setCompoundDrawablesRelativeWithIntrinsicBounds(2131231116, 0, 0, 0);
      chip = this.filtersChip;
      if (chip == null) {
         h_2.j("filtersChip");
         throw null;
      }

      chip.setCompoundDrawablesRelativeWithIntrinsicBounds(2131231118, 0, 0, 0);
      chip = this.sortChip;
      if (chip == null) {
         h_2.j("sortChip");
         throw null;
      }

      chip.setCompoundDrawablesRelativeWithIntrinsicBounds(2131231119, 0, 0, 0);
      // Converts 10 dp to pixels by screen density and truncates to int: density 1.5 gives 15 px
      // and 2.0 gives 20 px. The same padding goes to all three chip icons.
      int padding = (int) ((float) 10 * this.getResources().getDisplayMetrics().density);
      category = this.categoryChip;
      if (category == null) {
         h_2.j("categoryChip");
         throw null;
      }

      filters = this.filtersChip;
      if (filters == null) {
         h_2.j("filtersChip");
         throw null;
      }

      sort = this.sortChip;
      if (sort == null) {
         h_2.j("sortChip");
         throw null;
      }

      Iterator iterator = k.T(new Button[]{category, filters, sort}).iterator();

      while (iterator.hasNext()) {
         ((Button) iterator.next()).setCompoundDrawablePadding(padding);
      }

      view = this.retryButton;
      if (view == null) {
         h_2.j("retryButton");
         throw null;
      }

      view.setOnClickListener(new CatalogClickListener(this, 2));
      view = this.offlineModeButton;
      if (view == null) {
         h_2.j("offlineModeButton");
         throw null;
      }

      view.setOnClickListener(new CatalogClickListener(this, 3));
      view = this.filtersChip;
      if (view == null) {
         h_2.j("filtersChip");
         throw null;
      }

      view.setOnClickListener(new CatalogClickListener(this, 4));
      view = this.categoryChip;
      if (view == null) {
         h_2.j("categoryChip");
         throw null;
      }

      // All three chips start disabled. CatalogStartTask is launched last, after every view,
      // listener and the renderer have been assigned.
      view.setEnabled(false);
      view = this.filtersChip;
      if (view == null) {
         h_2.j("filtersChip");
         throw null;
      }

      view.setEnabled(false);
      view = this.sortChip;
      if (view == null) {
         h_2.j("sortChip");
         throw null;
      }

      view.setEnabled(false);
      C_2.p(J_2.d(this), null, new CatalogStartTask(this, null), 3);
   }

   @Override
   public final void onResume() {
      super.onResume();
      // Refreshes the binder on every resume, then uses restoreFocus once: the flag is cleared
      // before the lookup, so if the item view is missing no later attempt is made.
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
               // post queues CatalogFocusTask on the item view's message queue instead of running
               // it inline.
               itemView.post(new CatalogFocusTask(this, 0));
            }
         }
      }
   }

   @Override
   public final void onStart() {
      super.onStart();
      ((ConnectivityMonitor) this.connectivity.getValue()).start();
   }

   @Override
   public final void onStop() {
      ((ConnectivityMonitor) this.connectivity.getValue()).stop();
      super.onStop();
   }

   @Override
   public final boolean onRemoteKey(KeyEvent event) {
      // Keys go to the grid navigator; until onCreate sets it, every key is reported as not
      // handled.
      GridKeyNavigator navigator = this.keyNavigator;
      return navigator != null ? navigator.dispatchKey(event) : false;
   }
}
