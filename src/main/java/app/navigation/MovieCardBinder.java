/*
 * Binds one JSON work entry to a card view in a grid. It derives a title, year and two ratings
 * with fallbacks, builds a CatalogItem, sizes the card from cardWidthDp and the DisplayConfig
 * spacing, and hands drawing to CardBinder.bindCard. It then makes the whole card one focusable
 * unit and hides two child views. A click listener is attached only to available works, while
 * unavailable ones get a visible badge instead. Finally it sets a content description from the
 * non-blank title, year and availability note.
 */
package app.navigation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.cards.CardBinder;
import app.catalog.CatalogItem;
import app.download2.AndroidCompat;
import app.settings.DisplayConfig;
import app.update.FocusListener;
import androidx.recyclerview.widget.RecyclerView;



import io.lift.app.nativeui.tv.details.NativeTvPeopleActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import kotlin.text.StringsKt;


import kotlin.collections.CollectionsKt;

public final class MovieCardBinder implements Function2 {
   public final int cardWidthDp;
   public final DisplayConfig sizeSpec;
   public final NativeTvPeopleActivity hostActivity;
   public final Ref.ObjectRef selectionState;

   public MovieCardBinder(int cardWidthDp, DisplayConfig sizeSpec, NativeTvPeopleActivity hostActivity, Ref.ObjectRef selectionState) {
      this.cardWidthDp = cardWidthDp;
      this.sizeSpec = sizeSpec;
      this.hostActivity = hostActivity;
      this.selectionState = selectionState;
   }

   @Override
   public final Object invoke(Object rowObject, Object workObject) {
      View row = (View)rowObject;
      JSONObject work = (JSONObject)workObject;
      Intrinsics.checkNotNullParameter(row, "row");
      Intrinsics.checkNotNullParameter(work, "work");
      long franchiseId = work.optLong("franchise_id", 0L);
      boolean available;
      // A work counts as available only when available is true and franchise_id is positive; a
      // missing id reads as 0, so that work is never available.
      if (work.optBoolean("available", false) && franchiseId > 0L) {
         available = true;
      } else {
         available = false;
      }

      String title = PeopleViewFactory.optTrimmedString("title", work);
      String displayTitle = title;
      // The title falls back to original_title, and then to a fixed placeholder when both are
      // blank.
      if (StringsKt.isBlank(title)) {
         displayTitle = PeopleViewFactory.optTrimmedString("original_title", work);
      }

      if (StringsKt.isBlank(displayTitle)) {
         displayTitle = "Без названия";
      }

      String id = String.valueOf(franchiseId);
      int yearValue = work.optInt("year", 0);
      Integer year = yearValue;
      // A missing or non-positive year becomes an empty string rather than "0".
      if (yearValue <= 0) {
         year = null;
      }

      String yearText;
      if (year != null) {
         yearText = year.toString();
      } else {
         yearText = null;
      }

      if (yearText == null) {
         yearText = "";
      }

      // Ratings count only when finite and positive
      double kpValue = work.optDouble("kp_rating", 0.0);
      Double kpRating = kpValue;
      // The first test rejects NaN and infinities, because NaN fails every comparison. NaN, -1.0
      // or a missing value all end as 0.0; the same rule applies to the second rating below.
      if (!(Math.abs(kpValue) <= Double.MAX_VALUE) || !(kpValue > 0.0)) {
         kpRating = null;
      }

      double kp;
      if (kpRating != null) {
         kp = kpRating;
      } else {
         kp = 0.0;
      }

      double imdbValue = work.optDouble("imdb_rating", 0.0);
      Double imdbRating = imdbValue;
      if (!(Math.abs(imdbValue) <= Double.MAX_VALUE) || !(imdbValue > 0.0)) {
         imdbRating = null;
      }

      double imdb;
      if (imdbRating != null) {
         imdb = imdbRating;
      } else {
         imdb = 0.0;
      }

      String posterUrl = PeopleViewFactory.optTrimmedString("poster_url", work);
      CatalogItem item = new CatalogItem(id, displayTitle, yearText, kp, imdb, posterUrl);
      // Height -2 is WRAP_CONTENT, so the card's height follows its content while its width is
      // fixed.
      ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(this.cardWidthDp, -2);
      DisplayConfig config = this.sizeSpec;
      NativeTvPeopleActivity activity = this.hostActivity;
      // Configured spacing minus 14 becomes the end and bottom margins, floored at 0. A
      // columnSpacing of 20 gives 6 dp, while 10 gives -4, which is floored to 0.
      int marginEndPx = PeopleViewFactory.dpToPx(activity, config.columnSpacing - 14);
      int marginEnd = marginEndPx;
      if (marginEndPx < 0) {
         marginEnd = 0;
      }

      params.setMarginEnd(marginEnd);
      int bottomDp = config.rowSpacing - 14;
      if (bottomDp < 0) {
         bottomDp = 0;
      }

      params.bottomMargin = PeopleViewFactory.dpToPx(activity, bottomDp);
      row.setLayoutParams(params);
      CardBinder.bindCard(row, item, config, true, null);
      row.setId(View.generateViewId());
      row.setFocusable(true);
      row.setEnabled(true);
      if (Build.VERSION.SDK_INT >= 26) {
         AndroidCompat.disableFocusHighlight(row);
      }

      ViewGroup group = (ViewGroup)row;
      // FOCUS_BLOCK_DESCENDANTS: the card takes focus as a whole
      group.setDescendantFocusability(393216);
      // These two children are hidden (8 is GONE) and made unfocusable and disabled on every card.
      Iterator hiddenIds = CollectionsKt.listOf(new Integer[]{2131362492, 2131362499}).iterator();

      while (hiddenIds.hasNext()) {
         View child = row.findViewById(((Number)hiddenIds.next()).intValue());
         child.setVisibility(8);
         child.setFocusable(false);
         child.setEnabled(false);
      }

      // Unavailable cards are not clickable and get a null listener, which also clears any
      // listener set by an earlier bind of the same view.
      group.setClickable(available);
      row.setOnClickListener(available ? new ActorClickListener(this.hostActivity, franchiseId, this.selectionState) : null);
      if (!available) {
         row.findViewById(2131362494).setVisibility(0);
         TextView badge = (TextView)row.findViewById(2131362500);
         badge.setText("Недоступно");
         badge.setVisibility(0);
         badge.setBackgroundResource(2131230916);
      }

      String availabilityNote;
      if (available) {
         availabilityNote = "";
      } else {
         availabilityNote = "Недоступно для просмотра";
      }

      ArrayList parts = new ArrayList<>();
      // Blank parts are dropped before joining, so an available work without a year reads as just
      // its title.
      for (Object part : CollectionsKt.listOf(new String[]{displayTitle, item.year, availabilityNote})) {
         if (!StringsKt.isBlank((String)part)) {
            parts.add(part);
         }
      }

      group.setContentDescription(CollectionsKt.joinToString(parts, ", ", "", "", -1, "...", null));
      row.setOnFocusChangeListener(new FocusListener(3));
      return Unit.INSTANCE;
   }
}
