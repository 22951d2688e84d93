/*
 * Collects several one-argument callbacks in one class, chosen by kind, that react to a value
 * picked or typed in a dialog. Kinds 0 and 1 write text into an EditText and then hand off, either
 * to the submit callback or by moving focus. Kind 2 applies a catalog sort order. Kinds 4 and 5
 * switch app-wide settings and, for kind 5, restart the app. Kind 6 toggles a playback skip type.
 * The default kind forwards a picked pair. List-based kinds look up the Integer argument with
 * getOrNull, so an index out of range does nothing. Each kind expects a fixed type in the view,
 * owner and next slots.
 */
package keyboard;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import kotlin.ranges.RangesKt;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import app.catalog.ui.NativeCatalogFragment;
import app.catalog.ui.NativeTvFavoriteCategory;
import app.catalog.ui.SortMode;

import app.playback.ContentTypeFilter;
import app.playback.PlaybackHostController;
import app.playback.UiType;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import app.update.UiMode;


import app.nativeui.tv.TvDialog;

import app.settings.SettingsFragment;

import app.settings.DialogClickListener;

import app.nativeui.tv.TvAppDialogBuilder;

import app.cast.ui.PlayerOverlay;
import app.cast.ui.RefreshAction;

import app.catalog.CatalogCategory;
import app.catalog.CatalogState;

import io.lift.app.R;

import java.util.List;

public final class InputActionFunction implements Function1 {

    public final int kind;

    public final Object view;

    public final Object owner;

    public final Object next;

    /**
     * Argument order matters: view, owner, next, then kind. The types each slot needs depend on
     * the kind.
     */
    public InputActionFunction(Object view, Object owner, Object next, int kind) {
        this.kind = kind;
        this.view = view;
        this.owner = owner;
        this.next = next;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0: {
                String str = (String) arg;
                Intrinsics.checkNotNullParameter(str, "value");
                int length = str.length();
                EditText editText = (EditText) view;
                // The text is set only when it differs, which avoids needless text-change events
                // and cursor resets.
                if (!Intrinsics.areEqual(editText.getText().toString(), str)) {
                    editText.setText(str);
                }
                // The cursor is clamped to the text the field actually holds. For example, a value
                // of length 5 in a field holding 3 characters puts the cursor at 3.
                int cursor = RangesKt.coerceIn(length, 0, editText.getText().length());
                if (editText.getSelectionStart() != cursor || editText.getSelectionEnd() != cursor) {
                    editText.setSelection(cursor);
                }

                TextInputPopup helper = (TextInputPopup) owner;
                if (helper != null) helper.dismiss();
                ((Function1) next).invoke(str);

                return Unit.INSTANCE;
            }
            case 1: {
                String str = (String) arg;
                Intrinsics.checkNotNullParameter(str, "it");
                EditText editText = (EditText) view;
                editText.setText(str);
                editText.setSelection(editText.getText().length());

                // Hide the soft keyboard
                Object systemService = ((NativeCatalogFragment) owner).requireActivity().getSystemService("input_method");
                InputMethodManager imm = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
                if (imm != null) {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
                editText.clearFocus();

                // Return focus to the button
                ((Button) next).requestFocus();

                return Unit.INSTANCE;
            }
            case 2: {
                int index = (Integer) arg;
                SortMode[] modes = (SortMode[]) view;
                SortMode mode;
                // An index outside the array gives no mode, so the whole branch is skipped.
                if (index >= 0 && index < modes.length) {
                    mode = modes[index];
                } else {
                    mode = null;
                }

                if (mode != null) {
                    NativeCatalogFragment catalogFragment = (NativeCatalogFragment) owner;
                    // Nothing to do when the chosen order is already active
                    if (mode != catalogFragment.getSortOrder()) {
                        catalogFragment.sortOrder = mode;
                        SharedPreferences prefs = (SharedPreferences) catalogFragment.sharedPreferencesLazy.getValue();
                        // The mode is stored by its enum name under "sort", so renaming a SortMode
                        // constant breaks any stored value.
                        prefs.edit().putString("sort", mode.name()).apply();

                        TextView sortButton = catalogFragment.favoriteSortButton;
                        if (sortButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("favoriteSortButton");
                            throw null;
                        }
                        sortButton.setText(mode.label);
                        ScrollView scroll = catalogFragment.libraryScroll;
                        if (scroll == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("libraryScroll");
                            throw null;
                        }
                        // Scrolls back to the top before reloading, so the new order is shown from
                        // its first item.
                        scroll.scrollTo(0, 0);
                        // Reloads the category passed in next, with false as the second argument.
                        catalogFragment.loadCategory((NativeTvFavoriteCategory) next, false);
                    }
                }
                return Unit.INSTANCE;
            }
            case 3: {
                String str = (String) arg;
                Intrinsics.checkNotNullParameter(str, "it");
                TvDialog tvDialog = (TvDialog) owner;
                // Focus is requested on a later pass of the message loop, and only if the dialog
                // is still showing, so a closed dialog does not take focus.
                Runnable dispatchTask = () -> { if (tvDialog.isShowing()) ((TextView) next).requestFocus(); };
                ((EditText) view).post(dispatchTask);
                return Unit.INSTANCE;
            }
            case 4: {
                UiMode uiMode = (UiMode) CollectionsKt.getOrNull((List) view, (Integer) arg);
                // Choosing the mode that is already active (owner) does nothing. Otherwise the
                // user confirms a restart first, and the change is applied by the dialog's
                // positive button.
                if (uiMode != null && uiMode != (UiMode) owner) {
                    SettingsFragment settings = (SettingsFragment) next;
                    settings.getClass();
                    String label = uiMode == UiMode.TV
                            ? settings.getString(R.string.settings_ui_mode_tv)
                            : settings.getString(R.string.settings_ui_mode_touch);
                    Intrinsics.checkNotNull(label);
                    Context ctx = settings.getHostActivity();
                    TvAppDialogBuilder builder = new TvAppDialogBuilder(ctx, 0);
                    builder.setTitle(R.string.confirmation_title);
                    builder.setMessage(settings.getString(R.string.settings_ui_mode_change_message, label));
                    builder.setPositiveButton(R.string.app_restart_button,
                                    new DialogClickListener(settings, 0, uiMode))
                            .setNegativeButton(R.string.action_cancel, null)
                            .show();
                }
                return Unit.INSTANCE;
            }
            case 5: {
                CatalogCategory catalogCategory = (CatalogCategory) CollectionsKt.getOrNull((List) view, (Integer) arg);
                if (catalogCategory != null && catalogCategory != (CatalogCategory) owner) {
                    SettingsFragment settings = (SettingsFragment) next;
                    CatalogState preferences = (CatalogState) settings.languageProvider.getValue();
                    preferences.getClass();
                    // Stores the category key and restarts at once, with no confirmation, unlike
                    // the UI mode branch.
                    preferences.prefs.edit().putString("tv_screen_scale_v1", catalogCategory.key).apply();
                    settings.restartApp();
                }
                return Unit.INSTANCE;
            }
            case 6: {
                // The index is looked up in the static ContentTypeFilter.typeLabels list, not in
                // the view slot.
                UiType uiType = (UiType) CollectionsKt.getOrNull(ContentTypeFilter.typeLabels, (Integer) arg);
                if (uiType != null) {
                    String type = uiType.key;
                    ((PlaybackHostController) view).toggleSkipType(type);
                    RefreshAction action = (RefreshAction) next;
                    ((PlayerOverlay) owner).perform(action);
                }
                return Unit.INSTANCE;
            }
            default: {
                Pair pair = (Pair) CollectionsKt.getOrNull((List) view, (Integer) arg);
                // A pair is forwarded only when its second value differs from the current string
                // held in owner.
                if (pair != null && !Intrinsics.areEqual(pair.getSecond(), (String) owner)) {
                    ((Function1) next).invoke(pair);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
