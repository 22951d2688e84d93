/*
 * Download helpers reached through the INSTANCE singleton and static methods.
 * resolveDownloadFolder turns the intent's folder extra, or the saved folder, into a document URI,
 * and can find or create a subfolder named after the sanitized title. showDialog builds a confirm
 * dialog in code, sized and styled differently for television, and runs its callback at most once.
 * createDialogButton, dpToPx and sanitizeFileName are the building blocks for these.
 */
package app.download2;






import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function0;
import kotlin.NoWhenBranchMatchedException;
import app.settings.DismissActionListener;
import app.catalog.ui.DismissClickListener;
import app.update.UiMode;


import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.lift.app.cast.WholeFileDownloadService;

import java.io.IOException;
import java.util.Iterator;
import java.util.regex.Pattern;

public final class DownloadUi {
    public static final DownloadUi INSTANCE = new DownloadUi();

    /**
     * Synchronized on the shared instance, so two concurrent calls cannot both miss an existing
     * subfolder and both create one. Throws IllegalStateException with a user-facing message in
     * four cases: no folder is set, the folder can't be listed, a non-folder already has the name,
     * or creation fails.
     */
    public synchronized Uri resolveDownloadFolder(WholeFileDownloadService wholeFileDownloadService, Intent intent) throws IOException {
        Uri uriParse;
        // The intent extra takes precedence over the folder saved in DownloadSettings.
        String stringExtra = intent.getStringExtra("download_folder");
        if (stringExtra == null || (uriParse = Uri.parse(stringExtra)) == null) {
            uriParse = DownloadSettings.getFolder(wholeFileDownloadService);
            if (uriParse == null) {
                throw new IllegalStateException("Выберите папку для файлов в настройках скачивания");
            }
        }
        // Converts the tree URI into the document URI of the tree's root. That root is both the
        // plain result and the parent of any subfolder.
        Uri uriBuildDocumentUriUsingTree = DocumentsContract.buildDocumentUriUsingTree(uriParse, DocumentsContract.getTreeDocumentId(uriParse));
        // The intent's franchise_folder flag overrides the saved setting; when it is off, files go
        // straight into the root.
        if (!intent.getBooleanExtra("franchise_folder", DownloadSettings.isFranchiseFolder(wholeFileDownloadService))) {
            Intrinsics.checkNotNull(uriBuildDocumentUriUsingTree);
            return uriBuildDocumentUriUsingTree;
        }
        String title = intent.getStringExtra("title");
        // A missing title is treated as empty, which sanitizeFileName replaces with its fallback
        // name.
        String strSanitizeFileName = sanitizeFileName(title == null ? "" : title);
        Uri uriBuildChildDocumentsUriUsingTree = DocumentsContract.buildChildDocumentsUriUsingTree(uriParse, DocumentsContract.getDocumentId(uriBuildDocumentUriUsingTree));
        ContentResolver contentResolver = wholeFileDownloadService.getContentResolver();
        // The projection order matters, because indexes 0, 1 and 2 below read document_id,
        // _display_name and mime_type.
        Cursor cursorQuery = contentResolver.query(uriBuildChildDocumentsUriUsingTree, new String[]{"document_id", "_display_name", "mime_type"}, null, null, null);
        if (cursorQuery == null) {
            throw new IllegalStateException("Не удалось прочитать выбранную папку");
        }
        // Reuse an existing child folder with the same name, if there is one.
        Uri uriExisting = null;
        try {
            while (cursorQuery.moveToNext()) {
                // Names are compared exactly, so a folder that differs only in letter case is not
                // reused.
                if (Intrinsics.areEqual(cursorQuery.getString(1), strSanitizeFileName)) {
                    if (!Intrinsics.areEqual(cursorQuery.getString(2), "vnd.android.document/directory")) {
                        throw new IllegalStateException(("В выбранной папке уже есть файл с именем «" + strSanitizeFileName + "»").toString());
                    }
                    // The first child with a matching name wins, and the loop stops there.
                    uriExisting = DocumentsContract.buildDocumentUriUsingTree(uriParse, cursorQuery.getString(0));
                    Intrinsics.checkNotNullExpressionValue(uriExisting, "buildDocumentUriUsingTree(...)");
                    break;
                }
            }
        } catch (Throwable th) {
            // closeFinally closes the cursor and attaches any close failure to the original
            // exception, which is then rethrown.
            CloseableKt.closeFinally(cursorQuery, th);
            throw th;
        }
        cursorQuery.close();
        if (uriExisting != null) {
            return uriExisting;
        }
        // Runs only when the listing found no match.
        Uri uriCreateDocument = DocumentsContract.createDocument(contentResolver, uriBuildDocumentUriUsingTree, "vnd.android.document/directory", strSanitizeFileName);
        if (uriCreateDocument == null) {
            throw new IllegalStateException(("Не удалось создать папку «" + strSanitizeFileName + "»").toString());
        }
        return uriCreateDocument;
    }

    /**
     * Does nothing when the context does not lead to a live Activity; in that case the callback
     * never runs.
     */
    public static void showDialog(Context context, String title, String message, String confirmLabel, final Function0 callback) {
        Intrinsics.checkNotNullParameter(message, "message");
        Context baseContext = context;
        // Unwraps ContextWrapper layers until an Activity is reached. The self-reference check
        // stops the loop at a wrapper whose base is itself.
        while ((baseContext instanceof ContextWrapper) && !(baseContext instanceof Activity)) {
            Context next = ((ContextWrapper) baseContext).getBaseContext();
            if (next == baseContext) {
                break;
            }
            Intrinsics.checkNotNull(next);
            baseContext = next;
        }
        Activity activity2 = baseContext instanceof Activity ? (Activity) baseContext : null;
        if (activity2 == null || activity2.isFinishing() || activity2.isDestroyed()) {
            return;
        }
        // Records the view that had focus before the dialog opened and hands it to the dismiss
        // listener.
        View currentFocus2 = activity2.getCurrentFocus();
        // A stored override whose identifier matches a UiMode entry decides the layout; with no
        // match, the system mode decides.
        String string = context.getSharedPreferences("lift_ui_mode_prefs", 0).getString("ui_mode_override", null);
        Iterator iterator = UiMode.getEntries().iterator();
        Object found;
        while (true) {
            if (!iterator.hasNext()) {
                found = null;
                break;
            }
            Object next = iterator.next();
            if (((UiMode) next).identifier.equals(string)) {
                found = next;
                break;
            }
        }
        UiMode uiMode = (UiMode) found;
        boolean isTelevision;
        if (uiMode == null) {
            Object systemService = context.getSystemService("uimode");
            UiModeManager uiModeManager = systemService instanceof UiModeManager ? (UiModeManager) systemService : null;
            // Mode type 4 is UiModeManager's television type, and a missing service counts as not
            // television.
            isTelevision = uiModeManager != null && uiModeManager.getCurrentModeType() == 4;
        } else {
            // Entry 0 selects the regular layout and entry 1 the television layout; any other
            // entry throws.
            int iOrdinal = uiMode.ordinal();
            if (iOrdinal == 0) {
                isTelevision = false;
            } else {
                if (iOrdinal != 1) {
                    throw new NoWhenBranchMatchedException();
                }
                isTelevision = true;
            }
        }
        Dialog dialog = new Dialog(context);
        // Feature 1 removes the window's title bar, because the title is drawn in the custom
        // header row.
        dialog.requestWindowFeature(1);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(1);
        linearLayout.setPadding(dpToPx(context, 20), dpToPx(context, 18), dpToPx(context, 20), dpToPx(context, 18));
        linearLayout.setBackgroundResource(isTelevision ? 2131230899 : 2131230876);
        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setOrientation(0);
        linearLayout2.setGravity(16);
        TextView textView = new TextView(context);
        textView.setText(title);
        textView.setTextSize(isTelevision ? 24.0f : 20.0f);
        textView.setTextColor(-1);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        // A zero width with weight 1 lets the title fill whatever space the fixed 44dp close
        // button leaves.
        linearLayout2.addView(textView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        TextView textView2 = new TextView(context);
        textView2.setId(View.generateViewId());
        textView2.setText("✕");
        textView2.setTextSize(22.0f);
        textView2.setTextColor(-1);
        textView2.setGravity(17);
        textView2.setContentDescription("Закрыть");
        textView2.setClickable(true);
        textView2.setFocusable(true);
        if (isTelevision) {
            // On television the close glyph is cleared, and only its background resource is shown.
            textView2.setText("");
        }
        textView2.setBackgroundResource(isTelevision ? 2131230943 : 2131230875);
        textView2.setOnClickListener(new DismissClickListener(dialog, 3));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(context, 44), dpToPx(context, 44));
        layoutParams.setMarginStart(dpToPx(context, 12));
        linearLayout2.addView(textView2, layoutParams);
        linearLayout.addView(linearLayout2);
        TextView textView3 = new TextView(context);
        textView3.setText(message);
        textView3.setTextSize(isTelevision ? 18.0f : 15.0f);
        textView3.setTextColor(Color.rgb(155, 170, 192));
        textView3.setPadding(0, dpToPx(context, 16), 0, dpToPx(context, 20));
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(textView3);
        scrollView.setFillViewport(false);
        int heightPixels = activity2.getResources().getDisplayMetrics().heightPixels;
        linearLayout.addView(scrollView, new LinearLayout.LayoutParams(-1, -2));
        int iDpToPx = dpToPx(context, isTelevision ? 560 : 480);
        // Measures the message before the dialog exists. The width is at most the dialog width
        // minus the 20dp side paddings, with a 120dp floor, and the height is unbounded. Example
        // at density 2 on a 1080px-wide phone: min(960, 1080) − 80 = 880px.
        textView3.measure(View.MeasureSpec.makeMeasureSpec(Math.max(Math.min(iDpToPx, context.getResources().getDisplayMetrics().widthPixels) - dpToPx(context, 40), dpToPx(context, 120)), Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(0, 0));
        // Limit the message area to half the screen height.
        if (textView3.getMeasuredHeight() > heightPixels / 2) {
            scrollView.getLayoutParams().height = heightPixels / 2;
        }
        LinearLayout linearLayout3 = new LinearLayout(context);
        linearLayout3.setOrientation(0);
        Button buttonCreateDialogButton = createDialogButton(context, isTelevision, "Отмена", false);
        buttonCreateDialogButton.setOnClickListener(new DismissClickListener(dialog, 4));
        // Ensures repeated taps invoke the callback only once. The button is also disabled and the
        // dialog dismissed before the callback runs.
        Ref.BooleanRef clicked = new Ref.BooleanRef();
        final Button buttonCreateDialogButton2 = createDialogButton(context, isTelevision, confirmLabel, true);
        buttonCreateDialogButton2.setOnClickListener(v -> { if (!clicked.element) { clicked.element = true; buttonCreateDialogButton2.setEnabled(false); dialog.dismiss(); callback.invoke(); } });
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, dpToPx(context, isTelevision ? 56 : 48), 1.0f);
        layoutParams3.setMarginEnd(dpToPx(context, 10));
        linearLayout3.addView(buttonCreateDialogButton, layoutParams3);
        linearLayout3.addView(buttonCreateDialogButton2, new LinearLayout.LayoutParams(0, dpToPx(context, isTelevision ? 56 : 48), 1.0f));
        linearLayout.addView(linearLayout3);
        // Explicit focus links let a D-pad move between Cancel, the confirm button and the close
        // button.
        buttonCreateDialogButton.setNextFocusRightId(buttonCreateDialogButton2.getId());
        buttonCreateDialogButton2.setNextFocusLeftId(buttonCreateDialogButton.getId());
        buttonCreateDialogButton.setNextFocusUpId(textView2.getId());
        buttonCreateDialogButton2.setNextFocusUpId(textView2.getId());
        textView2.setNextFocusDownId(buttonCreateDialogButton.getId());
        dialog.setContentView(linearLayout);
        // Touching outside dismisses the dialog only in the regular layout.
        dialog.setCanceledOnTouchOutside(!isTelevision);
        dialog.setOnDismissListener(new DismissActionListener(currentFocus2, 3));
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own background drawable show. Flag
            // 2 dims the content behind the dialog, here to 60%.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.addFlags(2);
            window.setDimAmount(0.6f);
            // The dialog is centered on television and bottom-aligned otherwise.
            window.setGravity(isTelevision ? 17 : 80);
            // The width is the smaller of the layout maximum and the screen minus a margin.
            // Example for the regular layout at density 2 on a 720px screen: min(960, 720 − 32) =
            // 688px.
            window.setLayout(Math.min(dpToPx(context, isTelevision ? 560 : 480), context.getResources().getDisplayMetrics().widthPixels - dpToPx(context, isTelevision ? 48 : 16)), -2);
        }
        if (isTelevision) {
            // On television, initial focus lands on Cancel rather than on the confirm button.
            buttonCreateDialogButton.requestFocus();
        }
    }

    /**
     * z selects the television styling and z2 the confirm styling; together they pick one of four
     * backgrounds. The tint and the state-list animator are cleared so the background drawable
     * shows as set. The generated id lets focus links refer to the button.
     */
    public static final Button createDialogButton(Context context, boolean z, String str, boolean z2) {
        Button button = new Button(context);
        button.setId(View.generateViewId());
        button.setText(str);
        button.setAllCaps(false);
        button.setTextSize(z ? 17.0f : 16.0f);
        button.setTextColor(-1);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setBackgroundTintList(null);
        button.setStateListAnimator(null);
        button.setBackgroundResource(z ? z2 ? 2131230963 : 2131230964 : z2 ? 2131230892 : 2131230875);
        return button;
    }

    /**
     * Truncates toward zero, e.g. 20dp at density 2.625 is 52.5, which gives 52.
     */
    public static final int dpToPx(Context context, int i) {
        return (int) (i * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Makes a title usable as a folder name. Reserved and control characters become '_',
     * surrounding whitespace and trailing dots are removed, the result is cut to 120 characters,
     * and a blank result becomes "Lift". Example: "  Movie: Part 2?.. " gives "Movie_ Part 2_".
     */
    public static String sanitizeFileName(String str) {
        Pattern pattern = Pattern.compile("[\\\\/:*?\"<>|\\p{Cntrl}]");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        String replaced = pattern.matcher(str).replaceAll("_");
        Intrinsics.checkNotNullExpressionValue(replaced, "replaceAll(...)");
        String strH1 = StringsKt.take(StringsKt.trimEnd(StringsKt.trim((CharSequence) ((CharSequence) replaced)).toString(), '.'), 120);
        return StringsKt.isBlank(strH1) ? "Lift" : strH1;
    }
}
