/*
 * Builds the action run by a download-settings entry. Depending on kind, invoke shows a
 * single-choice AlertDialog for one setting, starts the system folder picker, or finishes the
 * activity. Each dialog preselects the stored value and passes the choice to a
 * SettingsClickListener whose own kind selects the matching setter, so the two numberings differ:
 * factory 0 uses listener 1, 1 uses 3, 2 uses 0 and 3 uses 2. Every branch returns Unit.INSTANCE
 * as the Function0 result.
 */
package app.download2;

import kotlin.jvm.functions.Function0;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Toast;

import io.lift.app.downloads.DownloadSettingsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Pair;
import kotlin.Unit;

public final class SettingsDialogFactory implements Function0<Object> {
    public final DownloadSettingsActivity activity;
    public final int kind;

    /**
     * The one-argument form means kind 2, the video codec dialog.
     */
    public SettingsDialogFactory(DownloadSettingsActivity activity) {
        this.kind = 2;

        final List vc = VideoCodecs.codecs;
        this.activity = activity;
    }

    public SettingsDialogFactory(DownloadSettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        Unit u = Unit.INSTANCE;
        final DownloadSettingsActivity ctx = activity;
        int i = 0;
        switch (kind) {
            // Any kind outside 0 to 4 closes the activity.
            default:
                ctx.finish();
                return u;

            case 0:
                // Item 0 is offline mode and item 1 is file mode, matching isFileMode returning
                // true; the cancel button only dismisses.
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
                        .setTitle("Тип скачивания")
                        .setSingleChoiceItems(
                                new String[]{
                                        "Офлайн — для просмотра в Lift",
                                        "Файл — MP4 / MKV"
                                }, DownloadSettings.isFileMode(ctx) ? 1 : 0,
                                new SettingsClickListener(ctx, 1))
                        .setNegativeButton("Отмена", null);
                builder.show();
                return u;

            case 1:
                // Labels are the counts as text, from 1 to 10. The checked item is the stored
                // value's position, so a stored 2 gives index 1, or -1, with nothing checked, when
                // the value is absent from the list.
                ArrayList<String> labels = new ArrayList<>(DownloadSettings.parallelChoices.size());
                for (Object choice : DownloadSettings.parallelChoices) {
                    labels.add(String.valueOf(((Number) choice).intValue()));
                }
                builder = new AlertDialog.Builder(ctx)
                        .setTitle("Одновременных загрузок")
                        .setSingleChoiceItems(
                                labels.toArray(new String[0]),
                                DownloadSettings.parallelChoices.indexOf(Integer.valueOf(DownloadSettings.getParallelDownloads(ctx))),
                        new SettingsClickListener(ctx, 3))
                        .setNegativeButton("Отмена", null);
                builder.show();
                return u;

            case 2:
                List codecs = VideoCodecs.codecs;
                ArrayList<String> codecLabels = new ArrayList<>(VideoCodecs.codecChoices.size());
                // Labels come from the second element of each pair, so the ask entry appears
                // first.
                for (Object choice : VideoCodecs.codecChoices) {
                    codecLabels.add((String) ((Pair) choice).getSecond());
                }
                // Index of the stored codec, or -1 when it is not among the choices
                while (i < VideoCodecs.codecChoices.size()
                        && !Objects.equals(((Pair) VideoCodecs.codecChoices.get(i)).getFirst(), VideoCodecs.getVideoCodec(ctx))) {
                    i++;
                }
                if (i >= VideoCodecs.codecChoices.size()) {
                    i = -1;
                }
                builder = new AlertDialog.Builder(ctx)
                        .setTitle("Видеокодек файла")
                        .setSingleChoiceItems(
                                codecLabels.toArray(new String[0]),
                                i,
                                new SettingsClickListener(ctx))
                        .setNegativeButton("Отмена", null);
                builder.show();
                return u;

            case 3:
                // Item 1 selects a subfolder named after the film or series, which listener kind 2
                // stores as true.
                builder = new AlertDialog.Builder(ctx)
                        .setTitle("Размещение файлов")
                        .setSingleChoiceItems(
                                new String[]{
                                        "Прямо в выбранную папку",
                                        "В подпапку с названием фильма / сериала"
                                }, DownloadSettings.isFranchiseFolder(ctx) ? 1 : 0,
                                new SettingsClickListener(ctx, 2))
                        .setNegativeButton("Отмена", null);
                builder.show();
                return u;

            case 4:
                try {
                    // Asks the system for a document tree with read, write and persistable grants;
                    // the picked tree comes back to the activity's result callback under request
                    // code 601.
                    ctx.startActivityForResult(
                            new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION),
                            601);
                } catch (Throwable e) {
                    // Any failure to launch, such as no app handling the intent, shows a long
                    // toast instead of propagating.
                    Toast.makeText(
                            ctx, "На устройстве недоступен системный выбор папки",
                            Toast.LENGTH_LONG).show();
                }
                return u;
        }
    }
}
