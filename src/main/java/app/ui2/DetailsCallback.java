/*
 * One Function1 serves three callbacks of the details screen, picked by index. Case 0 takes an
 * Integer and applies it as the scroll view's bottom margin. Case 1 opens the details screen for a
 * chosen CatalogItem, using the same API base URL. Every other index builds an empty vertical card
 * for a RecyclerView: a fixed-size image above a bold title and a grey subtitle. The card is
 * returned to the caller without being added to the given parent.
 */
package app.ui2;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.catalog.CatalogItem;
import app.player.PlayerUtils;
import app.torrent.TorrentPlaybackUtils;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;

public final class DetailsCallback implements Function1 {
    public final NativeMobileDetailsActivity activity;
    public final int index;

    public DetailsCallback(NativeMobileDetailsActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object object) {
        Unit unit = Unit.INSTANCE;
        NativeMobileDetailsActivity nativeMobileDetailsActivity = this.activity;
        switch (this.index) {
            case 0: {
                // The value is used as a pixel margin. For example, 48 leaves 48 px below the
                // scroll view.
                int n = (Integer) object;
                View view = nativeMobileDetailsActivity.scrollView;
                // scrollView is a late-initialized property, so reading it before it is set throws
                // the uninitialized-property exception for "scroll".
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("scroll");
                    throw null;
                }
                ViewGroup.LayoutParams obj = view.getLayoutParams();
                FrameLayout.LayoutParams layoutParams = obj instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) obj : null;
                // Only FrameLayout params are changed here. Any other params type leaves the
                // layout as it is, with no error.
                if (layoutParams != null) {
                    layoutParams.bottomMargin = n;
                    View view2 = nativeMobileDetailsActivity.scrollView;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("scroll");
                        throw null;
                    }
                    // The changed params are set back on the view, so the view takes the new
                    // margin in its next layout.
                    view2.setLayoutParams(layoutParams);
                }
                return unit;
            }
            case 1: {
                CatalogItem part = (CatalogItem) object;
                int zero = NativeMobileDetailsActivity.ZERO;
                Intrinsics.checkNotNullParameter(part, "part");
                String apiBaseUrl = nativeMobileDetailsActivity.apiBaseUrl;
                String contentId = part.id;
                Intrinsics.checkNotNullParameter(contentId, "contentId");
                Intrinsics.checkNotNullParameter(apiBaseUrl, "apiBaseUrl");
                // The new details intent is built from the part's id and the current activity's
                // API base URL, so the screen opened next talks to the same server.
                nativeMobileDetailsActivity.startActivity(PlayerUtils.createDetailsIntent(nativeMobileDetailsActivity, contentId, apiBaseUrl));
                return unit;
            }
            default: {
                // The parent is only null-checked. The card is not attached to it, and the
                // RecyclerView adds the returned view itself.
                Intrinsics.checkNotNullParameter((ViewGroup) object, "it");
                LinearLayout linearLayout = new LinearLayout(nativeMobileDetailsActivity);
                // 1 is vertical orientation, so image, title and subtitle stack from top to
                // bottom.
                linearLayout.setOrientation(1);
                // Each card is 106 dp wide and wraps its content in height (-2), with a 12 dp end
                // margin as the gap to the next card.
                ViewGroup.MarginLayoutParams marginLayoutParams = new RecyclerView.LayoutParams(TorrentPlaybackUtils.dpToPx(nativeMobileDetailsActivity, 106), -2);
                marginLayoutParams.setMarginEnd(TorrentPlaybackUtils.dpToPx(nativeMobileDetailsActivity, 12));
                linearLayout.setLayoutParams(marginLayoutParams);
                ImageView imageView = new ImageView(nativeMobileDetailsActivity);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setBackground(TorrentPlaybackUtils.createButtonBackground(nativeMobileDetailsActivity));
                imageView.setClipToOutline(true);
                // The image fills the card's width (-1) at a fixed 150 dp height. clipToOutline
                // trims it to the shape of the button background set above.
                linearLayout.addView(imageView, new LinearLayout.LayoutParams(-1, TorrentPlaybackUtils.dpToPx(nativeMobileDetailsActivity, 150)));
                // The title starts empty at size 14, in bold, is cut to two lines with an ellipsis
                // at the end, and sits 7 dp below the image.
                TextView textView = TorrentPlaybackUtils.createTextView(nativeMobileDetailsActivity, "", 14.0f);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setMaxLines(2);
                TextUtils.TruncateAt truncateAt = TextUtils.TruncateAt.END;
                textView.setEllipsize(truncateAt);
                textView.setPadding(0, TorrentPlaybackUtils.dpToPx(nativeMobileDetailsActivity, 7), 0, 0);
                linearLayout.addView(textView);
                TextView textView2 = TorrentPlaybackUtils.createTextView(nativeMobileDetailsActivity, "", 12.0f);
                // The subtitle is size 12 in a grey-blue (174, 189, 210) and may take up to three
                // lines before it is cut.
                textView2.setTextColor(Color.rgb(174, 189, 210));
                textView2.setMaxLines(3);
                textView2.setEllipsize(truncateAt);
                linearLayout.addView(textView2);
                return linearLayout;
            }
        }
    }
}
