/*
 * Function1 callback bound to a favorites screen, with three behaviours chosen by kind. Kind 0
 * takes a catalog item and launches a RemoveFromListJob coroutine for the selected category. Kind
 * 1 builds the card for the first entry of the screen's history list: a poster placeholder, a
 * title, the last-watched date, the progress text, a two-segment progress bar and a remove button.
 * Any other kind takes a SortOrder, saves it, cancels both load jobs, scrolls to the top and
 * reloads the selected category.
 */
package app.ui2;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import app.catalog.CatalogItem;
import io.lift.app.mobile.MobileMainActivity;

import java.util.List;

public final class ListItemBuilder implements Function1 {
  public final int kind;
  public final FavoritesScreen owner;

  public ListItemBuilder(FavoritesScreen favoritesScreen, int kind) {
    this.kind = kind;
    this.owner = favoritesScreen;
  }

  @Override
  public final Object invoke(Object object) {
    switch (this.kind) {
      default: {
        SortOrder sortOrder = (SortOrder) object;
        Intrinsics.checkNotNullParameter(sortOrder, "selected");
        FavoritesScreen favoritesScreen = this.owner;
        // Picking the order already in use changes nothing: nothing is saved, cancelled or
        // reloaded.
        if (sortOrder != favoritesScreen.sortOrder) {
          favoritesScreen.sortOrder = sortOrder;
          // The enum constant's name is stored under the "sort" key. apply() writes
          // asynchronously, so this does not block the click.
          favoritesScreen.sortPrefs.edit().putString("sort", sortOrder.name()).apply();
          // Both load jobs are cancelled before the reload, so work started under the old order
          // stops before new loading begins.
          Job loadJob = favoritesScreen.loadJob;
          if (loadJob != null) {
            loadJob.cancel((CancellationException) null);
          }
          Job secondaryLoadJob = favoritesScreen.secondaryLoadJob;
          if (secondaryLoadJob != null) {
            secondaryLoadJob.cancel((CancellationException) null);
          }
          // Returns the list to its start so the reordered content is shown from the top.
          favoritesScreen.scrollView.scrollTo(0, 0);
          FavoriteCategory category = favoritesScreen.selectedCategory;
          // With no category selected, the new order is saved but nothing is reloaded.
          if (category != null) {
            favoritesScreen.loadSection(category);
          }
        }
        return Unit.INSTANCE;
      }
      case 1: {
        // The parent argument is only null-checked; the card is returned without being attached to
        // it.
        Intrinsics.checkNotNullParameter((ViewGroup) object, "it");
        FavoritesScreen favoritesScreen = this.owner;
        // first() throws NoSuchElementException on an empty history list, so this card can be
        // built only when history holds at least one row.
        NativeMobileHistoryRow row = (NativeMobileHistoryRow) kotlin.collections.CollectionsKt.first((List) favoritesScreen.history);
        MobileMainActivity activity = favoritesScreen.activity;
        FrameLayout card = new FrameLayout(activity);
        // Clipping to the outline keeps the row and the overlaid remove button inside the
        // background's shape.
        card.setBackground(favoritesScreen.createRoundedBackground(Color.argb(11, 255, 255, 255), 14, Color.argb(26, 255, 255, 255)));
        card.setClipToOutline(true);
        LinearLayout rowLayout = new LinearLayout(activity);
        rowLayout.setOrientation(0);
        rowLayout.setGravity(16);
        // The 50dp end padding keeps the row's text clear of the 32dp remove button, which sits on
        // the same card with a 10dp end margin.
        rowLayout.setPadding(favoritesScreen.dp(10), favoritesScreen.dp(10), favoritesScreen.dp(50), favoritesScreen.dp(10));
        rowLayout.setClickable(true);
        rowLayout.setFocusable(true);
        rowLayout.setContentDescription(row.item.title);
        // Taps on the row go to an ItemClickDispatcher of kind 1 for this history row.
        rowLayout.setOnClickListener(new ItemClickDispatcher(favoritesScreen, row, 1));
        FrameLayout poster = new FrameLayout(activity);
        NativeMobileTheme palette = favoritesScreen.palette;
        // The poster frame and its ImageView both use palette.textColor as a fill; no image is
        // loaded in this method.
        poster.setBackground(favoritesScreen.createRoundedBackground(palette.textColor, 9, null));
        poster.setClipToOutline(true);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(palette.textColor);
        imageView.setContentDescription(null);
        poster.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
        ViewGroup.MarginLayoutParams posterParams = new LinearLayout.LayoutParams(favoritesScreen.dp(56), favoritesScreen.dp(80));
        posterParams.setMarginEnd(favoritesScreen.dp(12));
        rowLayout.addView(poster, posterParams);
        LinearLayout textColumn = new LinearLayout(activity);
        textColumn.setOrientation(1);
        TextView titleView = new TextView(activity);
        String title = row.item.title;
        // A blank title, for example "   ", is replaced by a fixed label.
        titleView.setText(StringsKt.isBlank(title) ? "\u0411\u0435\u0437 \u043d\u0430\u0437\u0432\u0430\u043d\u0438\u044f" : title);
        titleView.setTextColor(palette.secondaryTextColor);
        titleView.setTextSize(16.0f);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setIncludeFontPadding(false);
        titleView.setMaxLines(1);
        // All three text lines share END truncation and a one-line limit.
        TextUtils.TruncateAt truncateAt = TextUtils.TruncateAt.END;
        titleView.setEllipsize(truncateAt);
        textColumn.addView(titleView, new LinearLayout.LayoutParams(-1, -2));
        TextView watchedView = new TextView(activity);
        HistoryProgress progress = row.progress;
        // Shows the later of the row's watch time and the progress update time. For example,
        // watchedAtMs 1000 and updatedAtMs 2500 show the date for 2500.
        watchedView.setText("\u041f\u043e\u0441\u043b\u0435\u0434\u043d\u0438\u0439 \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440: "
            + FavoritesScreen.formatDate(Math.max(row.watchedAtMs, progress.updatedAtMs)));
        watchedView.setTextColor(palette.dividerColor);
        watchedView.setTextSize(12.0f);
        watchedView.setIncludeFontPadding(false);
        watchedView.setMaxLines(1);
        watchedView.setEllipsize(truncateAt);
        LinearLayout.LayoutParams watchedParams = new LinearLayout.LayoutParams(-1, -2);
        watchedParams.topMargin = favoritesScreen.dp(7);
        textColumn.addView(watchedView, watchedParams);
        TextView progressView = new TextView(activity);
        progressView.setText(FavoritesScreen.formatProgress(progress));
        progressView.setTextColor(Color.argb(209, 255, 255, 255));
        progressView.setTextSize(12.0f);
        progressView.setIncludeFontPadding(false);
        progressView.setMaxLines(1);
        progressView.setEllipsize(truncateAt);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(-1, -2);
        progressParams.topMargin = favoritesScreen.dp(5);
        textColumn.addView(progressView, progressParams);
        // The bar splits a weight sum of 100 between the fill and a Space. Percent 40 gives
        // weights 40 and 60. Percent 130 is clamped to 100 and 0, and percent -5 to 0 and 100, so
        // the bar never overflows.
        int percent = progress.progressPercent();
        LinearLayout progressBar = new LinearLayout(activity);
        progressBar.setOrientation(0);
        progressBar.setWeightSum(100.0f);
        progressBar.setBackground(favoritesScreen.createRoundedBackground(Color.argb(31, 255, 255, 255), 999, null));
        progressBar.setClipToOutline(true);
        View progressFill = new View(activity);
        progressFill.setBackground(favoritesScreen.createRoundedBackground(palette.backgroundColor, 999, null));
        progressBar.addView(progressFill,
            new LinearLayout.LayoutParams(0, -1, kotlin.ranges.RangesKt.coerceIn(percent, 0, 100)));
        progressBar.addView(new Space(activity),
            new LinearLayout.LayoutParams(0, -1, 100 - kotlin.ranges.RangesKt.coerceIn(percent, 0, 100)));
        LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(-1, favoritesScreen.dp(4));
        progressBarParams.topMargin = favoritesScreen.dp(8);
        textColumn.addView(progressBar, progressBarParams);
        // Zero width with weight 1 lets the text column take the row's width left after the poster
        // and its 12dp margin.
        rowLayout.addView(textColumn, new LinearLayout.LayoutParams(0, -2, 1.0f));
        card.addView(rowLayout, new FrameLayout.LayoutParams(-1, -2));
        // The remove button is a sibling of the row inside the card, so its clicks are handled by
        // its own listener and do not go to the row.
        ImageButton removeButton = new ImageButton(activity);
        removeButton.setImageResource(2131231175);
        removeButton.setBackgroundResource(2131230890);
        removeButton.setPadding(favoritesScreen.dp(7), favoritesScreen.dp(7), favoritesScreen.dp(7), favoritesScreen.dp(7));
        removeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        removeButton.setContentDescription("\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0438\u0437 \u0438\u0441\u0442\u043e\u0440\u0438\u0438");
        // The listener is a DownloadButtonClickListener of kind 1, given the button itself, the
        // screen and the history row.
        removeButton.setOnClickListener(new DownloadButtonClickListener(removeButton, favoritesScreen, row, 1));
        FrameLayout.LayoutParams removeParams = new FrameLayout.LayoutParams(favoritesScreen.dp(32), favoritesScreen.dp(32), 8388661);
        removeParams.topMargin = favoritesScreen.dp(10);
        removeParams.setMarginEnd(favoritesScreen.dp(10));
        card.addView(removeButton, removeParams);
        return card;
      }
      // Kind 0 falls out of the switch to the removal code below.
      case 0:
    }
    CatalogItem item = (CatalogItem) object;
    Intrinsics.checkNotNullParameter(item, "it");
    FavoritesScreen favoritesScreen = this.owner;
    // The category is read when the item is passed in, and both it and its sectionId are handed to
    // the job.
    FavoriteCategory category = favoritesScreen.selectedCategory;
    // The removal runs as a coroutine in the screen's lifecycleOwner scope; this call returns Unit
    // without waiting for it.
    BuildersKt.launch(favoritesScreen.lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new RemoveFromListJob(favoritesScreen, category.sectionId, item, category).invoke((kotlinx.coroutines.CoroutineScope) s, (kotlin.coroutines.Continuation) c));
    return Unit.INSTANCE;
  }
}
