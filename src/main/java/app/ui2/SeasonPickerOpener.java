/*
 * Opens a bottom-sheet multi-select picker when clicked. The sheet has a title row with a close
 * button, an optional search field, a count line, a scrollable option list and two action chips. A
 * fresh mutable set, seeded from the loader's current keys, is the selection shared by the text
 * watcher, the reset task and the done action. The rows themselves are drawn by
 * ViewFactory.renderFilteredOptions. Done passes the chosen keys, in seasons2 order, to an
 * InputSetupFunction built with onPick, titleView, emptyText and the loader, then dismisses the
 * dialog.
 */
package app.ui2;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;
import keyboard.InputSetupFunction;
import kotlin.math.MathKt;
import app.catalog.ui.DismissClickListener;
import app.dialog.EditTextFactory;
import io.lift.app.mobile.MobileMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SeasonPickerOpener implements View.OnClickListener {
    public final MobileMainActivity activity2;
    public final String title;
    public final List seasons2;
    public final Function0 loader;
    public final boolean searchable;
    public final Function1 onPick;
    public final TextView titleView;
    public final String emptyText;

    public SeasonPickerOpener(
            MobileMainActivity activity2,
            String title,
            List seasons2,
            Function0 loader,
            boolean searchable,
            Function1 onPick,
            TextView titleView,
            String emptyText
    ) {
        this.activity2 = activity2;
        this.title = title;
        this.seasons2 = seasons2;
        this.loader = loader;
        this.searchable = searchable;
        this.onPick = onPick;
        this.titleView = titleView;
        this.emptyText = emptyText;
    }

    @Override
    public final void onClick(View view) {
        // Built once per click and invoked only by the done chip.
        InputSetupFunction applySelection = new InputSetupFunction(
                onPick,
                seasons2,
                titleView,
                emptyText,
                loader,
                3
        );
        NativeMobileTheme theme = new NativeMobileTheme(this.activity2);
        // toMutableSet makes a new set, so toggles inside the dialog leave the loader's list
        // untouched. Closing without Done discards them, and every click starts from the loader's
        // current keys.
        Set selected = CollectionsKt.toMutableSet((List) loader.invoke());
        Dialog dialog = new Dialog(activity2);
        // FEATURE_NO_TITLE must be requested before the dialog's content is set.
        dialog.requestWindowFeature(1);

        FrameLayout overlay = new FrameLayout(activity2);
        // Taps on the dim overlay close the dialog. The panel is marked clickable below so taps
        // inside it are consumed and don't reach the overlay.
        overlay.setOnClickListener(new DismissClickListener(dialog, 13));

        // The sheet is 88% of the screen height, capped at 760dp. On a 2000px screen at density
        // 2.0 that is min(1760, 1520) = 1520px.
        float screenHeight = activity2.getResources().getDisplayMetrics().heightPixels * 0.88F;
        int panelHeight = Math.min(
                MathKt.roundToInt(screenHeight),
                ViewFactory.dpToPx(activity2, 760)
        );

        LinearLayout panel = new LinearLayout(activity2);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundResource(2131230876);
        panel.setClickable(true);

        LinearLayout header = new LinearLayout(activity2);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(
                ViewFactory.dpToPx(activity2, 18),
                ViewFactory.dpToPx(activity2, 6),
                ViewFactory.dpToPx(activity2, 10),
                0
        );

        TextView titleLabel = new TextView(activity2);
        titleLabel.setText(title);
        titleLabel.setTextColor(theme.secondaryTextColor);
        titleLabel.setTextSize(20.0F);
        titleLabel.setIncludeFontPadding(false);
        titleLabel.setGravity(Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 lets the title take all the row space left beside the fixed
        // 44dp close button.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                0,
                -1,
                1.0F
        );
        header.addView(titleLabel, titleParams);

        TextView closeButton = new TextView(activity2);
        closeButton.setText("✕");
        closeButton.setTextColor(theme.secondaryTextColor);
        closeButton.setTextSize(22.0F);
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setIncludeFontPadding(false);
        closeButton.setOnClickListener(new DismissClickListener(dialog, 14));
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                ViewFactory.dpToPx(activity2, 44),
                ViewFactory.dpToPx(activity2, 44)
        );
        header.addView(closeButton, closeParams);

        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                -1,
                ViewFactory.dpToPx(activity2, 62)
        );
        panel.addView(header, headerParams);

        LinearLayout body = new LinearLayout(activity2);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(
                ViewFactory.dpToPx(activity2, 14),
                0,
                ViewFactory.dpToPx(activity2, 14),
                ViewFactory.dpToPx(activity2, 10)
        );

        EditText searchField = EditTextFactory.create(activity2);
        searchField.setHint("Поиск");
        searchField.setHintTextColor(theme.dividerColor);
        searchField.setTextColor(theme.secondaryTextColor);
        searchField.setTextSize(17.0F);
        searchField.setSingleLine(true);
        searchField.setPadding(
                ViewFactory.dpToPx(activity2, 14),
                0,
                ViewFactory.dpToPx(activity2, 14),
                0
        );
        searchField.setBackgroundResource(2131230874);
        // A non-searchable picker hides the field and also gives it zero height below, so no gap
        // is left.
        searchField.setVisibility(searchable ? View.VISIBLE : View.GONE);
        // The configure callback does nothing; filtering on typing comes from the
        // SearchTextWatcher attached further down.
        Function0 searchChangeTask = () -> kotlin.Unit.INSTANCE;
        EditTextFactory.configure(6, searchField, searchChangeTask);

        int searchHeight = searchable ? ViewFactory.dpToPx(activity2, 50) : 0;
        LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(
                -1,
                searchHeight
        );
        body.addView(searchField, searchParams);

        TextView countView = new TextView(activity2);
        countView.setTextColor(theme.dividerColor);
        countView.setTextSize(13.0F);
        countView.setIncludeFontPadding(false);
        countView.setGravity(Gravity.CENTER_VERTICAL);
        countView.setPadding(ViewFactory.dpToPx(activity2, 4), 0, 0, 0);
        LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(
                -1,
                ViewFactory.dpToPx(activity2, 34)
        );
        body.addView(countView, countParams);

        LinearLayout listContainer = new LinearLayout(activity2);
        listContainer.setOrientation(LinearLayout.VERTICAL);
        listContainer.setBackgroundResource(2131230872);
        listContainer.setClipToOutline(true);

        ScrollView scrollView = new ScrollView(activity2);
        scrollView.addView(
                listContainer,
                new ViewGroup.LayoutParams(
                        -1,
                        -2
                )
        );

        // Zero height with weight 1 makes the list fill the body's leftover space, just as the
        // body fills the panel between the 62dp header and the 134dp button area.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                -1,
                0,
                1.0F
        );
        body.addView(scrollView, scrollParams);

        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(
                -1,
                0,
                1.0F
        );
        panel.addView(body, bodyParams);

        // Attached only after listContainer and countView exist. The watcher re-renders with the
        // same selected set, so selections survive while the query changes.
        searchField.addTextChangedListener(
                new SearchTextWatcher(
                        searchField,
                        listContainer,
                        countView,
                        activity2,
                        seasons2,
                        selected,
                        theme
                )
        );

        // The first render uses an empty query, so every option is listed.
        ViewFactory.renderFilteredOptions(
                searchField,
                listContainer,
                countView,
                activity2,
                "",
                seasons2,
                selected,
                theme
        );

        LinearLayout buttons = new LinearLayout(activity2);
        buttons.setOrientation(LinearLayout.VERTICAL);
        buttons.setPadding(
                ViewFactory.dpToPx(activity2, 12),
                ViewFactory.dpToPx(activity2, 10),
                ViewFactory.dpToPx(activity2, 12),
                ViewFactory.dpToPx(activity2, 12)
        );

        TextView primaryButton = ViewFactory.createChip(
                activity2,
                "Готово",
                true,
                () -> {
                    // Keeps the list order of seasons2 and only the keys found in selected; each
                    // element is a Pair whose first is the String key.
                    ArrayList selectedKeys = new ArrayList();
                    for (Object option : seasons2) {
                        String key = (String) ((kotlin.Pair) option).getFirst();
                        if (selected.contains(key)) {
                            selectedKeys.add(key);
                        }
                    }
                    // Runs before dismiss. An empty selection still reaches applySelection as an
                    // empty list.
                    applySelection.invoke(selectedKeys);
                    dialog.dismiss();
                    return kotlin.Unit.INSTANCE;
                }
        );

        LinearLayout.LayoutParams primaryParams = new LinearLayout.LayoutParams(
                -1,
                ViewFactory.dpToPx(activity2, 52)
        );
        buttons.addView(primaryButton, primaryParams);

        TextView clearButton = ViewFactory.createChip(
                activity2,
                "Сбросить выбор",
                false,
                new SearchQueryTask(searchField, listContainer, countView, activity2, seasons2, selected, theme)
        );

        LinearLayout.LayoutParams clearParams = new LinearLayout.LayoutParams(
                -1,
                ViewFactory.dpToPx(activity2, 52)
        );
        clearParams.topMargin = ViewFactory.dpToPx(activity2, 8);
        buttons.addView(clearButton, clearParams);

        // 134dp fits the button column exactly: 10 top padding + 52 + 8 margin + 52 + 12 bottom
        // padding.
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                -1,
                ViewFactory.dpToPx(activity2, 134)
        );
        panel.addView(buttons, buttonsParams);

        // The overlay is shown only after all views and listeners are attached.
        DialogLayouts.addBottomSheet(overlay, panel, panelHeight, 0, 56);
        DialogLayouts.showFullscreenOverlay(dialog, overlay, 0.55F);
    }
}
