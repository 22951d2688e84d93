/*
 * One Function1 serves many unrelated single-argument callbacks, and the integer kind fixed at
 * construction chooses which one runs. target holds the object that branch works on, and its
 * runtime type depends entirely on kind, so a mismatched pair fails with ClassCastException only
 * when invoke runs. Some branches change target or call into it and return Unit. Others compute
 * and return a value such as a string, a boolean, a key or a freshly built view. The work ranges
 * from storing a database and moving focus to rewriting playlist URIs, measuring a DASH segment
 * timeline and building list rows.
 */
package app.cache;

import app.nativeui.tv.MainPage;
import app.nativeui.tv.PageFragment;
import app.playback.ExternalPlaybackRelay;
import app.playback.MpdParser;
import app.playback.ResultMapper;
import app.chip.RoundOutlineProvider;
import app.storage.StorageConnection;
import app.navigation.FocusNavigator;
import app.navigation.FocusScrollListener;
import app.navigation.KeyNavListener2;
import app.catalog.CatalogItem;
import app.cards.CardHolder;
import app.catalog2.NativeDetailsActor;
import app.torrent.TorrentPlaybackUtils;
import app.ui2.LayoutHelper;
import app.ui2.MovieCardBinder;
import app.ui2.MobileSearchView;
import androidx.recyclerview.widget.RecyclerView;
import app.task.StringConcat;
import app.favorites.IdSnapshotItem;
import app.favorites.LocalSyncRepository;
import app.headers.HeaderEntry;
import app.headers.HeaderRegistry;
import app.notify.PriceEntry;
import app.ease.SizeSpec;
import sqlite.SqliteDatabase;
import adapter.ItemAdapter;
import kotlin.collections.CollectionsKt;
import collections.CollectionView;
import text.IntMapper;
import text.RegexMatch;
import text.RegexPatterns;
import kotlin.Unit;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import functions.Callback;
import kotlin.jvm.functions.Function1;
import state.ErrorState;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.lift.app.R;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import io.lift.app.nativeui.tv.NativeTvMainActivity;
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;
import io.lift.app.nativeui.tv.details.NativeTvPeopleActivity;
import io.lift.app.nativeui.tv.history.NativeTvHistoryActivity;
import io.lift.app.nativeui.tv.recent.NativeTvRecentActivity;
import io.lift.app.player.mobile.MobileNativePlayerActivity;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ViewCallback implements Function1 {
  /**
   * Selects the branch in invoke. Values 0 to 21 have their own cases, and any other value,
   * including a negative one, falls to the default history-row branch.
   */
  public final int kind;
  /**
   * Must match the cast in the chosen branch. For kind 9 it is a nullable Long period length in
   * milliseconds, for kind 15 an IntRef, and for kind 7 a Set.
   */
  public final Object target;

  public ViewCallback(int kind, Object obj) {
    this.kind = kind;
    this.target = obj;
  }

  @Override
  public final Object invoke(Object p0) {
    // Set only by the side-effect branches that break out of the switch. Branches that return a
    // value never touch it.
    Unit unit;
    switch (this.kind) {
      case 0:
        // Stores the opened database into the holder's field for later use and returns Unit.
        SqliteDatabase sqliteDatabase = (SqliteDatabase) p0;
        Intrinsics.checkNotNullParameter(sqliteDatabase, "db");
        ((DatabaseHolder) this.target).database = sqliteDatabase;
        unit = Unit.INSTANCE;
        break;
      case 1:
        Intrinsics.checkNotNullParameter((StorageConnection) p0, "it");
        // The connection is checked for null but otherwise ignored. The result is whatever the
        // wrapped callback returns.
        return ((Callback) this.target).call();
      case 2:
        MainPage mainPage = (MainPage) p0;
        Intrinsics.checkNotNullParameter(mainPage, "destination");
        NativeTvMainActivity hostActivity = (NativeTvMainActivity) ((PageFragment) this.target).getHostActivity();
        int startOrdinal = NativeTvMainActivity.startOrdinal;
        // Delegates the page change to the hosting main activity. A fragment hosted elsewhere
        // fails the cast.
        hostActivity.navigateTo(mainPage, false);
        unit = Unit.INSTANCE;
        break;
      case 3:
        String editTextValue = (String) p0;
        // Only the null check uses the text. The callback just moves focus back to the edit field.
        Intrinsics.checkNotNullParameter(editTextValue, "it");
        ((EditText) this.target).requestFocus();
        unit = Unit.INSTANCE;
        break;
      case 4:
        String buttonValue = (String) p0;
        // As with kind 3, the value is ignored and focus goes to the button.
        Intrinsics.checkNotNullParameter(buttonValue, "it");
        ((Button) this.target).requestFocus();
        unit = Unit.INSTANCE;
        break;
      case 5:
        NativeTvRecentActivity nativeTvRecentActivity = (NativeTvRecentActivity) this.target;
        PriceEntry priceEntry = (PriceEntry) p0;
        int formatRes = NativeTvRecentActivity.FORMAT_RES;
        Intrinsics.checkNotNullParameter(priceEntry, "it");
        // Fills the price format resource with the entry's first and second components, in that
        // order.
        String string = nativeTvRecentActivity.getString(R.string.show_price_format, new Object[]{priceEntry.first, priceEntry.second});
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
      case 6:
        // Gives p0 to each entry's consumer together with the entry name, in list order. The size
        // is read once, so entries added during dispatch are not reached.
        ArrayList entries = ((HeaderRegistry) this.target).entries;
        int size = entries.size();
        for (int entryIndex = 0; entryIndex < size; entryIndex++) {
          HeaderEntry headerEntry = (HeaderEntry) entries.get(entryIndex);
          headerEntry.consumer.accept(p0, headerEntry.name);
        }
        unit = Unit.INSTANCE;
        break;
      case 7:
        String value = (String) p0;
        // Membership test only. A null p0 passes the String cast and is looked up as null.
        return Boolean.valueOf(((Set) this.target).contains(value));
      case 8:
        RegexMatch regexMatch = (RegexMatch) p0;
        Intrinsics.checkNotNullParameter(regexMatch, "match");
        ExternalPlaybackRelay externalPlaybackRelay = ExternalPlaybackRelay.INSTANCE;
        // Group 1 of the match is the referenced URI. It is routed through the proxy, and the
        // result is rewrapped as URI="..." so the surrounding attribute syntax stays intact.
        String buildRequest = (String) regexMatch.groups().get(1);
        URI proxyUrl = (URI) this.target;
        return StringConcat.concat("URI=\"", ExternalPlaybackRelay.proxyUrl(proxyUrl, buildRequest), "\"");
      case 9:
        // Derives the duration covered by the S elements of a segment timeline, in milliseconds.
        String template = (String) p0;
        Intrinsics.checkNotNullParameter(template, "template");
        MpdParser mpdParser = MpdParser.INSTANCE;
        // Container attributes are read only from the opening tag, up to the first '>'. If there
        // is no '>', the whole string is used.
        String substringBefore = kotlin.text.StringsKt.substringBefore(template, '>', template);
        String extractAttribute = MpdParser.extractAttribute(substringBefore, "timescale");
        Long longOrNull = extractAttribute != null ? kotlin.text.StringsKt.toLongOrNull(extractAttribute) : null;
        // A missing, unparsable, zero or negative timescale becomes 1, so the final division can
        // never divide by zero.
        long timescale = (longOrNull == null || longOrNull.longValue() <= 0) ? 1L : longOrNull.longValue();
        String extractAttribute2 = MpdParser.extractAttribute(substringBefore, "presentationTimeOffset");
        Long longOrNull2 = extractAttribute2 != null ? kotlin.text.StringsKt.toLongOrNull(extractAttribute2) : null;
        long presentationOffset = longOrNull2 != null ? longOrNull2.longValue() : 0L;
        // Collects the text of every S element match. With no S elements there is nothing to
        // measure, so the result is null.
        List<String> list = kotlin.sequences.SequencesKt.toList(kotlin.sequences.SequencesKt.map(RegexPatterns.findAll(MpdParser.S_ELEMENT_PATTERN, template), new ResultMapper(2)));
        if (list.isEmpty()) {
          return null;
        }
        // segmentEnd is the end of the previous run and becomes the start of an element that omits
        // t. maxEnd stays at MIN_VALUE until some element contributes.
        Long segmentEnd = 0L;
        long maxEnd = Long.MIN_VALUE;

        int index = 0;
        for (String element : list) {
          int nextIndex = index + 1;
          if (index < 0) {
            kotlin.collections.CollectionsKt.throwIndexOverflow();
            throw null;
          }
          String segment = element;
          String extractAttribute3 = MpdParser.extractAttribute(segment, "d");
          Long duration = extractAttribute3 != null ? kotlin.text.StringsKt.toLongOrNull(extractAttribute3) : null;
          // Elements with a missing or non-positive d are skipped entirely and do not move
          // segmentEnd.
          if (duration == null || duration.longValue() <= 0) {
            duration = null;
          }
          if (duration == null) {
            index = nextIndex;
          } else {
            long durationValue = duration.longValue();
            String extractAttribute4 = MpdParser.extractAttribute(segment, "t");
            Long longOrNull3 = extractAttribute4 != null ? kotlin.text.StringsKt.toLongOrNull(extractAttribute4) : null;
            // Without t, the run starts where the previous run ended, or at 0 for the first one.
            long startTime = longOrNull3 != null ? longOrNull3.longValue() : segmentEnd.longValue();
            String extractAttribute5 = MpdParser.extractAttribute(segment, "r");
            Long longOrNull4 = extractAttribute5 != null ? kotlin.text.StringsKt.toLongOrNull(extractAttribute5) : null;
            long repeatCount = longOrNull4 != null ? longOrNull4.longValue() : 0L;
            // A negative repeat count runs until the next explicit start time or the end of the period.
            if (repeatCount < 0) {
              // Looks for the first later element with a parseable t. Elements without t are
              // passed over.
              Iterator<String> rest = CollectionsKt.drop(list, nextIndex).iterator();
              Long nextStart;
              while (true) {
                if (rest.hasNext()) {
                  String extractAttribute6 = MpdParser.extractAttribute(rest.next(), "t");
                  Long longOrNull5 = extractAttribute6 != null ? kotlin.text.StringsKt.toLongOrNull(extractAttribute6) : null;
                  if (longOrNull5 == null) {
                    continue;
                  } else {

                    nextStart = longOrNull5;
                    break;
                  }
                } else {
                  nextStart = null;

                  break;
                }
              }
              if (nextStart == null) {
                Long periodDurationMs = (Long) this.target;
                // Converts the period length into timescale units and adds the offset. For
                // example, 10000 ms at timescale 90000 with offset 0 gives 900000.
                nextStart = periodDurationMs != null ? Long.valueOf(((periodDurationMs.longValue() * timescale) / 1000) + presentationOffset) : null;
              }
              if (nextStart != null) {
                // Integer division counts whole segments that fit before nextStart. For example,
                // (900000 - 0) / 180000 = 5, so the repeat count is 4.
                long segments = (nextStart.longValue() - startTime) / durationValue;
                repeatCount = segments - 1;
              }
              // If no end is known, or the start already lies at or past it, the run is treated as
              // a single segment.
              if (nextStart == null || repeatCount < 0) {
                repeatCount = 0;
              }
            }
            Object endValue;
            try {
              // end = t + d * (r + 1). With t 0, d 180000 and r 4 this gives 900000. The exact
              // arithmetic throws on overflow, and that failure is turned into null below.
              long end = Math.addExact(startTime, Math.multiplyExact(durationValue, Math.addExact(repeatCount, 1)));
              endValue = Long.valueOf(end);
            } catch (Throwable error) {
              endValue = kotlin.ResultKt.createFailure(error);
            }
            if (endValue instanceof kotlin.Result.Failure) {
              endValue = null;
            }
            segmentEnd = (Long) endValue;
            if (segmentEnd != null) {

              maxEnd = Math.max(maxEnd, segmentEnd.longValue());
            } else {
              // On overflow the run adds nothing to maxEnd, and the next implicit start falls back
              // to this run's start.
              segmentEnd = Long.valueOf(startTime);
            }
            index = nextIndex;
          }
        }
        if (maxEnd == Long.MIN_VALUE) {
          return null;
        }
        // The span is measured from the presentation offset, so a timeline that ends at or before
        // the offset yields null.
        long span = maxEnd - presentationOffset;
        if (span <= 0) {
          return null;
        }
        // For example, 900000 * 1000 / 90000 = 10000 ms. The check rejects NaN, infinity,
        // non-positive values and anything above 2.592E9 ms, which is 30 days.
        double millis = (span * 1000.0) / timescale;
        if (!(Math.abs(millis) <= Double.MAX_VALUE) || millis <= 0.0d || millis > 2.592E9d) {
          return null;
        }
        return ClickListener.formatSeconds(millis);
      case 10:
        // Passes the flag straight to the activity's immersive-mode switch.
        boolean booleanValue = ((Boolean) p0).booleanValue();
        int defaultValue = MobileNativePlayerActivity.DEFAULT_VALUE;
        ((MobileNativePlayerActivity) this.target).setImmersiveMode(booleanValue);
        unit = Unit.INSTANCE;
        break;
      case 11:
        IdSnapshotItem idSnapshotItem = (IdSnapshotItem) p0;
        Intrinsics.checkNotNullParameter(idSnapshotItem, "item");
        // Builds the key id:type:updatedAt. For example, id 7, type "movie" and updatedAt 123 give
        // "7:movie:123". type comes from the payload JSON.
        String payloadJson = idSnapshotItem.payloadJson;
        String strOptString = null;
        if (payloadJson != null) {
          LocalSyncRepository localSyncRepository = (LocalSyncRepository) this.target;
          localSyncRepository.getClass();
          Object objOpt = LocalSyncRepository.parseJsonObjectOrEmpty(payloadJson).opt("type");
          strOptString = objOpt != null ? objOpt.toString() : null;
        }
        // A null payload or an absent "type" field leaves an empty middle part, as in "7::123".
        if (strOptString == null) {
          strOptString = "";
        }
        return idSnapshotItem.id + ":" + strOptString + ":" + idSnapshotItem.updatedAt;
      case 12:
        // The identity comparison lets a collection that contains itself print a placeholder
        // instead of recursing.
        if (p0 == ((CollectionView) this.target)) {
          return "(this Collection)";
        }
        return String.valueOf(p0);
      case 13:
        ((ErrorState) this.target).failed = true;
        unit = Unit.INSTANCE;
        break;
      case 14:
        // Unboxes the argument, so a null p0 throws NullPointerException before the mapper runs.
        int intValue = ((Integer) p0).intValue();
        return ((IntMapper) this.target).apply(intValue);
      case 15:
        int newValue = ((Integer) p0).intValue();
        int zero = NativeMobileDetailsActivity.ZERO;
        ((Ref.IntRef) this.target).value = newValue;
        unit = Unit.INSTANCE;
        break;
      case 16:
        Intrinsics.checkNotNullParameter((ViewGroup) p0, "<unused var>");
        ItemAdapter itemAdapter = (ItemAdapter) this.target;
        MovieCardBinder movieCardBinder = (MovieCardBinder) itemAdapter.binder;
        // The parent group is unused. The card is created from a placeholder item with empty
        // strings and zero values, using the adapter's view type.
        CatalogItem catalogItem = new CatalogItem("", "", "", 0.0d, 0.0d, "", "", "", null);
        int layout = itemAdapter.viewType;
        kotlin.jvm.functions.Function0 valueFactory = () -> kotlin.Unit.INSTANCE;
        SizeSpec spec = new SizeSpec(9);
        int textColor = MovieCardBinder.textColor;
        return movieCardBinder.createCard(catalogItem, layout, valueFactory, spec);
      case 17:
        Intrinsics.checkNotNullParameter((ViewGroup) p0, "it");
        final LayoutHelper layoutHelper = (LayoutHelper) this.target;
        Context context = layoutHelper.context;
        final LinearLayout linearLayout = new LinearLayout(context);
        // Builds a horizontal, vertically centred row in code. Its LayoutParams have width
        // MATCH_PARENT (-1) and height WRAP_CONTENT (-2), with a 10 dp bottom gap.
        linearLayout.setOrientation(0);
        linearLayout.setGravity(16);
        linearLayout.setClipToOutline(true);
        RecyclerView.LayoutParams cardLayoutParams = new RecyclerView.LayoutParams(-1, -2);
        cardLayoutParams.bottomMargin = layoutHelper.dp(10);
        linearLayout.setLayoutParams(cardLayoutParams);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.rgb(20, 38, 65));
        gradientDrawable.setCornerRadius(layoutHelper.dp(12));
        imageView.setBackground(gradientDrawable);
        imageView.setClipToOutline(true);
        // A 68 × 96 dp poster slot on a dark fill with 12 dp rounded corners. Clipping to the
        // outline keeps the image inside the rounded shape.
        linearLayout.addView(imageView, new LinearLayout.LayoutParams(layoutHelper.dp(68), layoutHelper.dp(96)));
        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setOrientation(1);
        linearLayout2.setPadding(layoutHelper.dp(14), layoutHelper.dp(10), layoutHelper.dp(10), layoutHelper.dp(10));
        TextView textViewCreateTextView = layoutHelper.createTextView(17.0f);
        textViewCreateTextView.setTypeface(Typeface.DEFAULT_BOLD);
        linearLayout2.addView(textViewCreateTextView);
        TextView textViewCreateTextView2 = layoutHelper.createTextView(13.0f);
        textViewCreateTextView2.setTextColor(Color.rgb(167, 185, 209));
        textViewCreateTextView2.setPadding(0, layoutHelper.dp(6), 0, layoutHelper.dp(8));
        linearLayout2.addView(textViewCreateTextView2);
        LinearLayout linearLayout3 = new LinearLayout(context);
        linearLayout3.setOrientation(0);
        linearLayout3.setGravity(16);
        linearLayout3.setPadding(0, 0, 0, layoutHelper.dp(6));
        // Adds two icon labels, star then ruble. mutate keeps the bounds change off the shared
        // drawable. The star is 12 × 12 dp and the ruble 22 × 12 dp.
        for (int iconRes : new int[]{R.drawable.ic_movie_star, R.drawable.ic_ruble}) {
          TextView textViewCreateTextView3 = layoutHelper.createTextView(13.0f);
          textViewCreateTextView3.setTextColor(Color.rgb(167, 185, 209));
          textViewCreateTextView3.setPadding(0, 0, layoutHelper.dp(8), 0);
          textViewCreateTextView3.setCompoundDrawablePadding(layoutHelper.dp(4));
          Drawable drawable = context.getDrawable(iconRes);
          Drawable drawableMutate = drawable != null ? drawable.mutate() : null;
          if (drawableMutate != null) {
            drawableMutate.setBounds(0, 0, layoutHelper.dp(iconRes == R.drawable.ic_movie_star ? 12 : 22), layoutHelper.dp(12));
          }
          textViewCreateTextView3.setCompoundDrawables(drawableMutate, null, null, null);
          linearLayout3.addView(textViewCreateTextView3);
        }
        linearLayout2.addView(linearLayout3);
        TextView textViewCreateTextView4 = layoutHelper.createTextView(12.0f);
        // A fixed caption is set here. The title, subtitle and icon labels are left empty for the
        // binder to fill.
        textViewCreateTextView4.setText("Недоступно для просмотра");
        textViewCreateTextView4.setTextColor(Color.rgb(145, 160, 183));
        linearLayout2.addView(textViewCreateTextView4);
        // A width of 0 with weight 1 makes the text column take all the width left beside the
        // poster.
        linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(0, -2, 1.0f));
        return linearLayout;
      case 18:
        final NativeDetailsActor nativeDetailsActor = (NativeDetailsActor) p0;
        final MobileSearchView mobileSearchView = (MobileSearchView) this.target;

        app.ui2.ActorFilmographyDialog.show(mobileSearchView.activity, nativeDetailsActor, mobileSearchView.lastQuery);
        unit = Unit.INSTANCE;
        break;
      case 19:
        CardHolder cardHolder = (CardHolder) p0;
        Intrinsics.checkNotNullParameter(cardHolder, "it");
        // Returns true only for holders other than target whose card is VISIBLE (0).
        return Boolean.valueOf((cardHolder == ((CardHolder) this.target) || cardHolder.card.getVisibility() != 0) ? false : true);
      case 20:
        ViewGroup viewGroup = (ViewGroup) p0;
        int noValue = NativeTvDetailsActivity.NO_VALUE;
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        NativeTvDetailsActivity nativeTvDetailsActivity = (NativeTvDetailsActivity) this.target;
        // attachToRoot is false so the RecyclerView can attach the view itself. The card image
        // fits inside a rounded outline.
        View viewInflate = LayoutInflater.from(nativeTvDetailsActivity).inflate(R.layout.item_native_tv_card, viewGroup, false);
        ImageView staticImageView = (ImageView) viewInflate.findViewById(R.id.card_image);
        staticImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        staticImageView.setOutlineProvider(new RoundOutlineProvider(nativeTvDetailsActivity, 2));
        staticImageView.setClipToOutline(true);
        FocusNavigator focusNavigator = nativeTvDetailsActivity.focusController;
        // The focus controller must be initialized before any card is created. Otherwise the
        // uninitialized-property exception is thrown here.
        if (focusNavigator == null) {
          Intrinsics.throwUninitializedPropertyAccessException("focusController");
          throw null;
        }
        // Every card shares the same focus navigator for key handling and for scrolling when focus
        // changes.
        viewInflate.setOnKeyListener(new KeyNavListener2(focusNavigator, viewInflate, 1));
        viewInflate.setOnFocusChangeListener(new FocusScrollListener(focusNavigator, 0));
        return viewInflate;
      case 21:
        ViewGroup viewGroup2 = (ViewGroup) p0;
        Intrinsics.checkNotNullParameter(viewGroup2, "parent");
        LayoutInflater layoutInflaterFrom = LayoutInflater.from((NativeTvPeopleActivity) this.target);
        // Inflates a person row without attaching it, leaving attachment to the list.
        View viewInflate2 = layoutInflaterFrom.inflate(R.layout.item_native_tv_person, viewGroup2, false);
        Intrinsics.checkNotNullExpressionValue(viewInflate2, "inflate(...)");
        return viewInflate2;
      default:
        // Reached by every kind not listed above. It inflates a history row from the history
        // activity's inflater.
        ViewGroup viewGroup3 = (ViewGroup) p0;
        int noRow = NativeTvHistoryActivity.NO_ROW;
        Intrinsics.checkNotNullParameter(viewGroup3, "parent");
        LayoutInflater layoutInflaterFrom2 = LayoutInflater.from((NativeTvHistoryActivity) this.target);
        View viewInflate3 = layoutInflaterFrom2.inflate(R.layout.item_tv_history_row, viewGroup3, false);
        Intrinsics.checkNotNullExpressionValue(viewInflate3, "inflate(...)");
        return viewInflate3;
    }
    // Side-effect branches all end here with Unit.
    return unit;
  }
}
