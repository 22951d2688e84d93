/*
 * Builds a scrollable download settings screen entirely in code, and stores the folder the user
 * picks. buildLayout reads the current values from DownloadSettings and turns each one into a
 * labelled button through addButton; a click on that button runs a SettingsDialogFactory. Rows
 * that apply only to file mode appear only in file mode. The screen is rebuilt in onCreate, on
 * every resume and after onActivityResult, so the labels show the settings stored at that moment.
 * onActivityResult takes a persistable permission for the returned tree URI before saving it as
 * the folder.
 */
package io.lift.app.downloads;




import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.Result;

import app.task.HashUtils;

import kotlin.ResultKt;


import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;


import app.download2.DownloadSettings;
import app.download2.SettingsDialogFactory;
import app.download2.VideoCodecs;

import app.media3.ViewUtils;


public final class DownloadSettingsActivity extends Activity {

    /**
     * Adds a button whose click invokes onClick, and passing drawableRes 0 leaves it without an
     * icon. The icon gap is 12 dp converted to pixels (a density of 2.0 gives 24 px), and the icon
     * is tinted with the text colours so the two match.
     */
    public static final void addButton(LinearLayout root, DownloadSettingsActivity a, String label, int drawableRes, Function0 onClick) {
        Button b = new Button(a);
        b.setText(label);
        if (drawableRes != 0) {
            b.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableRes, 0, 0, 0);
            b.setCompoundDrawablePadding((int) (12 * b.getResources().getDisplayMetrics().density));
            b.setCompoundDrawableTintList(b.getTextColors());
        }
        b.setOnClickListener(v -> onClick.invoke());
        root.addView(b);
    }

    /**
     * Adds a plain 18 sp label with fixed pixel padding, used for the heading and the hint texts.
     */
    public static final void addTextView(LinearLayout root, DownloadSettingsActivity a, String text) {
        TextView tv = new TextView(a);
        tv.setText(text);
        tv.setTextSize(18.0f);
        tv.setPadding(8, 16, 8, 16);
        root.addView(tv);
    }

    /**
     * Zero is the value addButton treats as no icon.
     */
    public static final int noIconRes = 0;

    /**
     * Creates a fresh view tree on every call and replaces the whole content view, so each call
     * discards the previous widgets instead of updating them.
     */
    public final void buildLayout() {
        LinearLayout root = new LinearLayout(this);
        // 1 is LinearLayout.VERTICAL, which stacks the rows from top to bottom.
        root.setOrientation(1);
        root.setPadding(24, 24, 24, 24);

        addTextView(root, this, "Скачивание");

        DownloadSettings.INSTANCE.getClass();
        StringBuilder sb1 = new StringBuilder("Тип скачивания: ");
        sb1.append(DownloadSettings.isFileMode(this) ? "Файл" : "Офлайн");
        // Each row gives addButton its own SettingsDialogFactory, built with a different integer,
        // as the click action.
        addButton(root, this, sb1.toString(), 2131231104, new SettingsDialogFactory(this, 0));

        int p = DownloadSettings.getParallelDownloads(this);
        addButton(root, this, HashUtils.concatWithInt("Одновременных загрузок: ", p), 2131231105, new SettingsDialogFactory(this, 1));

        // The codec, placement and folder rows exist only in file mode; in offline mode the screen
        // goes straight to the auto-delete switch.
        if (DownloadSettings.isFileMode(this)) {
            addButton(root, this, ViewUtils.concatTwo("Видеокодек файла: ", VideoCodecs.getVideoCodecLabel(this)), 2131231100, new SettingsDialogFactory(this));

            StringBuilder sb3 = new StringBuilder("Размещение файлов: ");
            sb3.append(DownloadSettings.isFranchiseFolder(this) ? "Подпапка франшизы" : "Выбранная папка");
            addButton(root, this, sb3.toString(), 2131231106, new SettingsDialogFactory(this, 3));

            Uri folder = DownloadSettings.getFolder(this);
            // When no folder is stored, a warning appears above the folder row, and that row then
            // reads as not selected.
            if (folder == null) addTextView(root, this, "Для скачивания в файл необходимо выбрать папку.");

            String folderName = "Не выбрана";
            if (folder != null) {
                String docId;
                try {
                    // The label shows the document id of the tree as the provider returns it, not
                    // a display name; a URI that is not a tree URI throws here.
                    docId = DocumentsContract.getTreeDocumentId(folder);
                } catch (Throwable t) {
                    // A failed lookup is wrapped as a failure result and shown as "not selected"
                    Object f = ResultKt.createFailure(t);
                    docId = f instanceof Result.Failure ? null : (String) f;
                }
                folderName = docId != null ? docId : "Не выбрана";
            }
            addButton(root, this, "Папка: ".concat(folderName), 2131231103, new SettingsDialogFactory(this, 4));
        }

        Switch autoDeleteSwitch = new Switch(this);
        // The switch gets the same 12 dp gap and text-coloured icon tint as addButton gives its
        // buttons, but it is styled here directly because addButton only creates Buttons.
        autoDeleteSwitch.setCompoundDrawablesRelativeWithIntrinsicBounds(2131231101, 0, 0, 0);
        autoDeleteSwitch.setCompoundDrawablePadding((int) (12 * autoDeleteSwitch.getResources().getDisplayMetrics().density));
        autoDeleteSwitch.setCompoundDrawableTintList(autoDeleteSwitch.getTextColors());
        autoDeleteSwitch.setText("Удалять после просмотра");
        DownloadSettings.INSTANCE.getClass();
        // The initial state comes from the stored settings, and the listener below writes every
        // toggle straight away.
        autoDeleteSwitch.setChecked(DownloadSettings.isAutoDelete(this));
        // Stored under the key DownloadSettings reads, so the switch takes effect there.
        autoDeleteSwitch.setOnCheckedChangeListener((button, isChecked) -> getApplicationContext().getSharedPreferences("download_settings", 0).edit().putBoolean("auto_delete", isChecked).apply());
        root.addView(autoDeleteSwitch);

        addTextView(root, this, "Удаление срабатывает после окончания видео в Lift. Офлайн-копия удаляется при выходе из плеера. Готовый файл — после просмотра в Lift через раздел «Скачанное». Просмотр во внешнем плеере не отслеживается.");

        // The back row passes 0, so it has no icon.
        addButton(root, this, "Назад", 0, new SettingsDialogFactory(this, 5));

        // Wrapping the column in a ScrollView lets it scroll when the rows are taller than the
        // screen.
        ScrollView sv = new ScrollView(this);
        sv.addView(root);
        setContentView(sv);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildLayout();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up values changed while a dialog or another screen was
        // in front; on first start this runs after the build in onCreate.
        buildLayout();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code, a cancelled pick or missing data are ignored, and the
        // screen stays as it was.
        if (requestCode != 601 || resultCode != RESULT_OK || data == null) return;
        Uri uri = data.getData();
        if (uri == null) return;
        Object r;
        try {
            int requestedFlags = data.getFlags();
            // Persist only the read/write grants; write access is required
            int mask = requestedFlags & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if ((requestedFlags & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) == 0) {
                throw new IllegalArgumentException("Нет разрешения на запись");
            }
            // A persistable grant keeps access to the tree after the app restarts; a
            // SecurityException thrown here also ends up in the catch.
            getContentResolver().takePersistableUriPermission(uri, mask);
            DownloadSettings.setFolder(this, uri);
            r = Unit.INSTANCE;
        } catch (Throwable t) {
            r = ResultKt.createFailure(t);
        }
        // The try block yields Unit on success or a Failure wrapping the thrown exception, and
        // only a failure leads to a toast showing its message.
        Throwable error = r instanceof Result.Failure ? ((Result.Failure) r).exception : null;
        if (error != null) {
            Toast.makeText(this, "Не удалось сохранить доступ к папке: " + error.getMessage(), Toast.LENGTH_LONG).show();
        }
        // The screen is rebuilt in either case, so the folder row shows whatever folder is now
        // saved.
        buildLayout();
    }
}
