/*
 * Builds the rows of a checkable list in code, with a new LinearLayout per getView call. Items are
 * strings and selection is a Set of row positions. When showAllOption is true, row 0 acts as an
 * all entry that shows checked exactly when the set is empty. Checked rows get a faint tint, bold
 * text in textColor and a tick mark.
 */
package app.nordavio;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.helpers.LiftHelpers;

import java.util.ArrayList;
import java.util.Set;

public final class CheckableListAdapter extends BaseAdapter {
    public final ArrayList items;
    public final boolean showAllOption;
    /**
     * contains(position) boxes the int to an Integer, so the set must hold Integer positions for
     * rows to show as checked.
     */
    public final Set selected;
    public final Context context;
    public final int textColor;

    public CheckableListAdapter(ArrayList items, boolean showAllOption, Set selected, Context context, int textColor) {
        this.items = items;
        this.showAllOption = showAllOption;
        this.selected = selected;
        this.context = context;
        this.textColor = textColor;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // The cast means items must contain only strings.
        return (String)this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Position 0 stands for "all" when nothing is selected
        boolean checked = this.showAllOption && position == 0 ? this.selected.isEmpty() : this.selected.contains(position);
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(0);
        linearLayout.setGravity(16);
        // Sizes are converted from dp through LiftHelpers.dpToPx: 16 padding on the left, 14 on
        // the right, and rows 48 tall.
        linearLayout.setPadding(LiftHelpers.dpToPx(this.context, 16), 0, LiftHelpers.dpToPx(this.context, 14), 0);
        linearLayout.setLayoutParams(new AbsListView.LayoutParams(-1, LiftHelpers.dpToPx(this.context, 48)));
        // Checked rows get white at alpha 10 of 255 as a faint highlight; unchecked rows are
        // transparent.
        linearLayout.setBackgroundColor(checked ? Color.argb((int)10, (int)255, (int)255, (int)255) : Color.TRANSPARENT);
        TextView textView = new TextView(this.context);
        textView.setText((CharSequence)((String)this.items.get(position)));
        textView.setTextSize(16.0f);
        textView.setTextColor(checked ? this.textColor : -1);
        textView.setTypeface(checked ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setIncludeFontPadding(false);
        // Width 0 with weight 1 lets the label take all the space left after the tick column.
        linearLayout.addView((View)textView, (ViewGroup.LayoutParams)new LinearLayout.LayoutParams(0, -2, 1.0f));
        TextView textView2 = new TextView(this.context);
        // The tick view is always added, empty when unchecked, so labels keep the same width in
        // every row.
        textView2.setText((CharSequence)(checked ? "\u2713" : ""));
        textView2.setTextSize(16.0f);
        textView2.setTextColor(this.textColor);
        textView2.setGravity(17);
        linearLayout.addView((View)textView2, (ViewGroup.LayoutParams)new LinearLayout.LayoutParams(LiftHelpers.dpToPx(this.context, 24), -1));
        return linearLayout;
    }
}
