/*
 * Vertical picker wheel: a ScrollView holding a column of fixed-height text rows between two
 * spacer views. setItems rebuilds the rows, styles the initial row and posts a scroll to it.
 * snapTask converts the current scroll offset into a row through computeIndex and selectIndex,
 * unless a drag is in progress. selectIndex clamps the index, scrolls, restyles the rows and
 * notifies the listener only on a change. Scrolling to i * itemHeight puts row i one spacer height
 * below the top.
 */
package app.ui2;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.catalog2.ScrollDispatcher;
import app.cast.ui.PlayerTouchListener;


import java.util.ArrayList;
import java.util.List;

public final class SeasonWheelView extends ScrollView {
    public int index;
    /**
     * Read by snapTask, which skips snapping while this is true.
     */
    public boolean dragging;
    public Function1 indexListener;
    public final int itemHeight;
    public final LinearLayout container;
    public final Handler handler;
    /**
     * Current rows as a List of NativeMobileWheelItem, initially empty.
     */
    public Object items;
    public final int spacerHeight;
    /**
     * Kept as a single instance so it can be cancelled before a programmatic scroll and on detach.
     */
    public final SnapRunnable snapTask;

    public SeasonWheelView(Context context) {
        super(context);
        this.itemHeight = dpToPx(44);
        this.spacerHeight = dpToPx(68);
        this.handler = new Handler(Looper.getMainLooper());
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(1);
        this.container = linearLayout;
        this.items = CollectionsKt.emptyList();
        this.snapTask = new SnapRunnable(this, 0);
        setFillViewport(false);
        // 2 is OVER_SCROLL_NEVER.
        setOverScrollMode(2);
        setVerticalScrollBarEnabled(false);
        setVerticalFadingEdgeEnabled(true);
        setFadingEdgeLength(dpToPx(52));
        // Full width (-1) and wrapped height (-2), so the column grows with its rows.
        addView(linearLayout, new FrameLayout.LayoutParams(-1, -2));
        getViewTreeObserver().addOnScrollChangedListener(new ScrollDispatcher(3, this));
        setOnTouchListener(new PlayerTouchListener(4, this));
    }

    public static void scrollToCurrentIndex(SeasonWheelView seasonWheelView) {
        seasonWheelView.scrollTo(0, seasonWheelView.index * seasonWheelView.itemHeight);
    }

    public final int dpToPx(int i) {
        // Example: at density 2.625, 44 dp becomes 115.5, which rounds to 116 px.
        return kotlin.math.MathKt.roundToInt(i * getResources().getDisplayMetrics().density);
    }

    public final int computeIndex() {
        if (((List) this.items).isEmpty()) {
            return 0;
        }
        // Example: with itemHeight 88 and scrollY 130, 130 / 88 ≈ 1.48 rounds to 1, and the result
        // is then clamped to the last row.
        return kotlin.ranges.RangesKt.coerceIn(kotlin.math.MathKt.roundToInt((float) getScrollY() / this.itemHeight), 0, CollectionsKt.getLastIndex((List) this.items));
    }

    public final void selectIndex(int i) {
        if (!((List) this.items).isEmpty()) {
            // Out-of-range requests clamp. Example: an index of 9 with 3 items selects 2. An empty
            // list does nothing.
            int o = kotlin.ranges.RangesKt.coerceIn(i, 0, CollectionsKt.getLastIndex((List) this.items));
            boolean z = this.index != o;
            this.index = o;
            // A pending snap would otherwise re-derive the index from a stale scroll offset after
            // this selection.
            this.handler.removeCallbacks(this.snapTask);
            scrollTo(0, this.itemHeight * o);
            highlightItem(o);
            // Reselecting the current index still scrolls and restyles the rows but does not call
            // the listener.
            if (z) {
                Function1 listener = this.indexListener;
                if (listener != null) {
                    listener.invoke(o);
                }
            }
        }
    }

    /**
     * i is the initial index, and each element must be a NativeMobileWheelItem or the cast below
     * throws. Any earlier selection is replaced without notifying the listener.
     */
    public final void setItems(int i, ArrayList arrayList) {
        this.items = arrayList;
        LinearLayout linearLayout = this.container;
        linearLayout.removeAllViews();
        linearLayout.addView(new View(getContext()), new LinearLayout.LayoutParams(-1, this.spacerHeight));
        int i2 = 0;
        int i3 = 0;
        for (Object obj : arrayList) {
            i3++;
            // Guards the running row counter against int overflow.
            if (i2 < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            NativeMobileWheelItem nativeMobileWheelItem = (NativeMobileWheelItem) obj;
            TextView textView = new TextView(getContext());
            CharSequence charSequence = nativeMobileWheelItem.label;
            Integer num = nativeMobileWheelItem.endIconRes;
            // An end icon is appended as an object-replacement character carrying a DrawableSpan2,
            // 20 dp square with an 8 dp gap. mutate keeps these bounds from affecting other users
            // of the same drawable.
            if (num != null) {
                Drawable drawable = getContext().getDrawable(num.intValue());
                if (drawable != null) {
                    Drawable mutate = drawable.mutate();
                    if (mutate != null) {
                        int dpToPx = dpToPx(20);
                        mutate.setBounds(0, 0, dpToPx, dpToPx);
                        SpannableStringBuilder append = new SpannableStringBuilder(charSequence).append('\ufffc');
                        // 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
                        append.setSpan(new DrawableSpan2(mutate, dpToPx(8)), append.length() - 1, append.length(), 33);
                        charSequence = append;
                    }
                }
            }
            textView.setText(charSequence);
            // 17 centers the text, and a color of -1 is opaque white.
            textView.setGravity(17);
            textView.setIncludeFontPadding(false);
            textView.setTextSize(20.0f);
            textView.setTextColor(-1);
            // Fixed copy of the row index for the click handler, since i2 changes on every pass.
            final int row = i2;
            textView.setOnClickListener(v -> selectIndex(row));
            linearLayout.addView(textView, new LinearLayout.LayoutParams(-1, this.itemHeight));
            i2 = i3;
        }
        linearLayout.addView(new View(getContext()), new LinearLayout.LayoutParams(-1, this.spacerHeight));
        int lastIndex = arrayList.size() - 1;
        // With an empty list the range is 0 to 0, so the index becomes 0.
        this.index = kotlin.ranges.RangesKt.coerceIn(i, 0, lastIndex < 0 ? 0 : lastIndex);
        highlightItem(this.index);
        // Posted so the scroll runs after the new rows are laid out. Mode 1 scrolls to the stored
        // index.
        post(new SnapRunnable(this, 1));
    }

    public final void highlightItem(int i) {
        LinearLayout linearLayout = this.container;
        // The last child is the trailing spacer, so the loop stops before it.
        int childCount = linearLayout.getChildCount() - 1;
        // Skip the leading and trailing spacer views
        for (int i2 = 1; i2 < childCount; i2++) {
            View childAt = linearLayout.getChildAt(i2);
            TextView textView = null;
            if (childAt instanceof TextView) {
                textView = (TextView) childAt;
            }
            if (textView != null) {
                // Child i2 holds item i2 - 1. Example: selecting 0 highlights child 1.
                boolean z = i2 - 1 == i;
                textView.setAlpha(z ? 1.0f : 0.35f);
                textView.setScaleX(z ? 1.03f : 1.0f);
                textView.setScaleY(z ? 1.03f : 1.0f);
                textView.setTypeface(z ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            }
        }
    }

    public final int getIndex() {
        return this.index;
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cancels any pending snap so it does not run on a detached view.
        this.handler.removeCallbacks(this.snapTask);
        super.onDetachedFromWindow();
    }

    public final void setOnIndexChanged(Function1 listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.indexListener = listener;
    }
}
