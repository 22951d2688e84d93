/*
 * Spinner adapter that shows each string of a list as a bold white TextView built in code, with
 * sizes converted through the dialog's toPx. The closed spinner and its drop-down share
 * createItemView and differ only in row height and background.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public final class ItemSpinnerAdapter extends BaseAdapter {
    public final List<String> items;
    public final DownloadOptionsDialog dialog;

    public ItemSpinnerAdapter(DownloadOptionsDialog downloadOptionsDialog, List<String> list) {
        this.dialog = downloadOptionsDialog;
        this.items = list;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return createItemView(position, convertView, false);
    }

    @Override // android.widget.BaseAdapter, android.widget.SpinnerAdapter
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return createItemView(position, convertView, true);
    }

    public final TextView createItemView(int position, View convertView, boolean isDropDown) {
        TextView textView;
        TextView textView2;
        // convertView is reused only when it is a TextView; null or any other view leads to a new
        // TextView on the dialog's context.
        if (convertView instanceof TextView) {
            textView2 = (TextView) convertView;
        } else {
            textView2 = null;
        }
        if (textView2 == null) {
            textView = new TextView(this.dialog.context);
        } else {
            textView = textView2;
        }
        textView.setText(this.items.get(position));
        // -1 is opaque white as an ARGB int, and gravity 16 is Gravity.CENTER_VERTICAL.
        textView.setTextColor(-1);
        textView.setTextSize(14.0f);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(16);
        textView.setIncludeFontPadding(false);
        // Horizontal padding is 12 dp in both modes; height is 50 dp in the drop-down and 46 dp
        // for the closed spinner.
        int dpToPx = isDropDown ? 12 : 12;
        int dpToPx2 = isDropDown ? 50 : 46;
        textView.setPadding(this.dialog.toPx(dpToPx), 0, this.dialog.toPx(dpToPx), 0);
        // Drop-down rows get an opaque dark blue background; 0 leaves the closed view fully
        // transparent.
        textView.setBackgroundColor(isDropDown ? Color.rgb(19, 36, 59) : 0);
        // Width -1 is MATCH_PARENT; the params are replaced on every bind, including reused views.
        textView.setLayoutParams(new ViewGroup.LayoutParams(-1, this.dialog.toPx(dpToPx2)));
        return textView;
    }
}
