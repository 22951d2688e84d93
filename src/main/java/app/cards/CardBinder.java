/*
 * Sizes and fills a catalog card view from a CatalogItem and a DisplayConfig density. bindCard
 * first calls applyCardSize, which resizes the card, poster frame, info block, text and favorite
 * button using dp values converted by dpToPx. It then writes the title, a rating line, the year,
 * status and quality badges, and starts a poster load. setViewSize and the change checks call
 * setLayoutParams only when a size really changed, since that call requests a new layout.
 * bindCard$default fills in a null image loader when bit 16 of its mask is set.
 */
package app.cards;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import app.catalog.CatalogItem;
import app.poster.PosterLoader;
import app.settings.DisplayConfig;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class CardBinder {

    /**
     * Card width is the poster width plus 14 dp, and the end margin is cardSpacing minus 14 dp.
     * For example, posterWidth 120 and cardSpacing 20 at density 2.0 give 268 px width and a 12 px
     * margin; withMargin false forces the margin to 0.
     */
    public static void applyCardSize(Context context, View card, DisplayConfig density, boolean withMargin) {
        ViewGroup.LayoutParams layoutParams = card.getLayoutParams();
        int width = dpToPx(context, density.posterWidth + 14);
        int marginEnd = withMargin ? dpToPx(context, density.cardSpacing - 14) : 0;
        // Starts as "width changed" and is widened to include a margin-end change; params without
        // margins compare only the width.
        boolean z = layoutParams.width != width;
        layoutParams.width = width;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            if (z || marginLayoutParams.getMarginEnd() != marginEnd) {
                z = true;
            }
            marginLayoutParams.setMarginEnd(marginEnd);
        }
        if (z) {
            card.setLayoutParams(layoutParams);
        }
        // The poster frame and info block get only a new height; passing null keeps their current
        // width.
        View posterFrame = card.findViewById(2131362498);
        setViewSize(posterFrame, null, dpToPx(context, density.posterHeight + 14));
        View infoBlock = card.findViewById(2131362501);
        setViewSize(infoBlock, null, dpToPx(context, density.infoHeight + 38));
        ((TextView) card.findViewById(2131362502)).setTextSize(2, density.titleTextSize);
        // The rating and year views share the meta text size; bindCard later fills these same two
        // ids.
        Iterator iterator = CollectionsKt.listOf(new Integer[]{2131362495, 2131362503}).iterator();
        while (iterator.hasNext()) {
            ((TextView) card.findViewById(((Number) iterator.next()).intValue())).setTextSize(2, density.metaTextSize);
        }
        ((TextView) card.findViewById(2131362491)).setTextSize(2, density.badgeTextSize);
        View imageButton = (ImageButton) card.findViewById(2131362492);
        int buttonSize = density.favoriteButtonSize;
        // One pixel value is used for both width and height, so the button stays square.
        int buttonSizePx = dpToPx(context, buttonSize);
        setViewSize(imageButton, buttonSizePx, buttonSizePx);
        // Padding centres the icon inside the button.
        int padding = dpToPx(context, (buttonSize - density.favoriteIconSize) / 2);
        // Integer division drops an odd remainder: a 40 dp button with a 25 dp icon gives 7 dp of
        // padding per side.
        imageButton.setPadding(padding, padding, padding, padding);
    }

    /**
     * The card is resized before any content is written, so text and badges are laid out at the
     * current density. When imageLoader is non-null it loads the poster and PosterLoader is not
     * called.
     */
    public static void bindCard(View card, CatalogItem item, DisplayConfig density, boolean withMargin, Function2 imageLoader) {
        Context context = card.getContext();
        applyCardSize(context, card, density, withMargin);
        ((TextView) card.findViewById(2131362502)).setText(item.title);
        List ratings = CollectionsKt.createListBuilder();
        double d = item.kp;
        // Each rating is added only when positive and formatted with one decimal under Locale.US,
        // so the separator is always a dot; kp 7.456 becomes the prefix followed by "7.5".
        if (d > 0.0d) {
            ratings.add("КП " + String.format(Locale.US, "%.1f", Arrays.copyOf(new Object[]{Double.valueOf(d)}, 1)));
        }
        double d2 = item.imdb;
        if (d2 > 0.0d) {
            ratings.add("IMDb " + String.format(Locale.US, "%.1f", Arrays.copyOf(new Object[]{Double.valueOf(d2)}, 1)));
        }
        // Joined with " • " and no limit (-1). Both ratings give "... 7.5 • IMDb 7.8", and none
        // give an empty string that hides the view.
        String ratingText = CollectionsKt.joinToString(CollectionsKt.build(ratings), " • ", "", "", -1, "...", null);
        TextView textView = (TextView) card.findViewById(2131362495);
        textView.setText(ratingText);
        textView.setVisibility(StringsKt.isBlank(ratingText) ? 8 : 0);
        TextView textView2 = (TextView) card.findViewById(2131362503);
        String year = item.year;
        // The year gets a "• " prefix only when a rating text is shown, so both views read as one
        // line; a blank year is emptied and hidden.
        textView2.setText(StringsKt.isBlank(year) ? "" : StringsKt.isBlank(ratingText) ? year : "• ".concat(year));
        textView2.setVisibility(StringsKt.isBlank(year) ? 8 : 0);
        kotlin.text.Regex pattern = SeasonPatterns.allSeasonsPattern;
        View badgeRow = card.findViewById(2131362494);
        TextView textView3 = (TextView) card.findViewById(2131362500);
        TextView textView4 = (TextView) card.findViewById(2131362491);
        // The status is trimmed. When it contains the finished substring (case-insensitive) and
        // matches allSeasonsPattern, it is replaced by one fixed label; otherwise it is kept as it
        // is.
        String status = StringsKt.trim((CharSequence) item.serialStatus).toString();
        if (StringsKt.isBlank(status)) {
            status = "";
        } else {
            boolean finished = StringsKt.contains(status, "заверш", true);
            boolean allEpisodes = pattern.containsMatchIn(status);
            if (finished && allEpisodes) {
                status = "Завершён, Все серии";
            }
        }
        String quality = StringsKt.trim((CharSequence) item.quality).toString();
        // Badge height per density ordinal: 0→30, 1→29, 2 and 3 keep 28, 4→26, 5→24, 6→22 dp, and
        // any other ordinal throws NoWhenBranchMatchedException.
        int badgeHeightDp = 28;
        switch (density.ordinal()) {
            case 0:
                badgeHeightDp = 30;
                break;
            case 1:
                badgeHeightDp = 29;
                break;
            case 2:
            case 3:
                break;
            case 4:
                badgeHeightDp = 26;
                break;
            case 5:
                badgeHeightDp = 24;
                break;
            case 6:
                badgeHeightDp = 22;
                break;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        // The pixel value is truncated: 26 dp at density 1.5 gives 39 px, and 29 dp at 1.5 gives
        // 43 px.
        int badgeHeight = (int) (badgeHeightDp * card.getResources().getDisplayMetrics().density);
        // The row's params are reset only when the height differs, which avoids a layout request
        // on every bind.
        if (badgeRow.getLayoutParams().height != badgeHeight) {
            ViewGroup.LayoutParams layoutParams = badgeRow.getLayoutParams();
            layoutParams.height = badgeHeight;
            badgeRow.setLayoutParams(layoutParams);
        }
        float badgeTextSize = density.badgeTextSize;
        textView3.setTextSize(2, badgeTextSize);
        textView4.setTextSize(2, badgeTextSize);
        textView3.setText(status);
        textView3.setVisibility(StringsKt.isBlank(status) ? 8 : 0);
        if (!StringsKt.isBlank(status)) {
            // The status badge background depends on whether a quality badge sits next to it.
            textView3.setBackgroundResource(StringsKt.isBlank(quality) ? 2131230916 : 2131230915);
        }
        // Locale.ROOT keeps the uppercasing free of locale-specific case rules.
        String upperCase = quality.toUpperCase(Locale.ROOT);
        textView4.setText(upperCase);
        textView4.setVisibility(StringsKt.isBlank(quality) ? 8 : 0);
        if (!StringsKt.isBlank(quality)) {
            String lowerCase = StringsKt.trim((CharSequence) quality).toString().toLowerCase(Locale.ROOT);
            // Cyrillic "к" is treated as Latin "k" and spaces are dropped before matching.
            String normalized = StringsKt.replace(StringsKt.replace(lowerCase, '\u043a', 'k', false), " ", "", false);
            // Examples: "Full HD" becomes "fullhd" and takes the second group, and "4К" written
            // with a Cyrillic letter becomes "4k" and takes the first group. Anything unlisted
            // takes the default background; -1 is opaque white text.
            switch (normalized) {
                case "ultra-hd":
                case "ultrahd":
                case "4k":
                case "uhd":
                    textView4.setBackgroundResource(2131230911);
                    textView4.setTextColor(Color.rgb(36, 22, 0));
                    break;
                case "fullhd":
                case "full-hd":
                case "hd":
                case "fhd":
                    textView4.setBackgroundResource(2131230913);
                    textView4.setTextColor(Color.rgb(7, 20, 6));
                    break;
                case "sd":
                case "ts":
                    textView4.setBackgroundResource(2131230914);
                    textView4.setTextColor(-1);
                    break;
                default:
                    textView4.setBackgroundResource(2131230912);
                    textView4.setTextColor(-1);
                    break;
            }
        }
        // The badge row is hidden only when both the status and the quality are blank.
        boolean z = StringsKt.isBlank(status) && StringsKt.isBlank(quality);
        badgeRow.setVisibility(z ? 8 : 0);
        ImageView imageView = (ImageView) card.findViewById(2131362497);
        // The poster is clipped to its background's outline, so the image follows that shape.
        imageView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        imageView.setClipToOutline(true);
        String poster = item.poster;
        if (imageLoader != null) {
            imageLoader.invoke(imageView, poster);
            return;
        }
        Handler mainHandler = PosterLoader.mainHandler;
        PosterLoader.loadSquare(poster, imageView, 720);
    }

    /**
     * withMargin is always true here, and bit 16 of the mask replaces imageLoader with null so
     * PosterLoader is used.
     */
    public static void bindCard$default(View card, CatalogItem item, DisplayConfig density, Function2 imageLoader, int i) {
        bindCard(card, item, density, true, (i & 16) != 0 ? null : imageLoader);
    }

    /**
     * The result is truncated, not rounded: 3 dp at density 1.5 is 4.5, which gives 4 px.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    // A null width keeps the current width.
    public static void setViewSize(View view, Integer width, Integer height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int widthValue = width != null ? width.intValue() : layoutParams.width;
        // Height is unboxed, so callers must always pass a non-null height.
        int heightValue = height;
        // Returns without touching the params when both sizes already match, so no layout is
        // requested.
        if (layoutParams.width == widthValue && layoutParams.height == heightValue) {
            return;
        }
        layoutParams.width = widthValue;
        layoutParams.height = heightValue;
        view.setLayoutParams(layoutParams);
    }
}
