package app.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import app.download.NativeDownloadTarget;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Ref;

/**
 * Small helpers shared by the app's screens and services.
 */
public final class LiftHelpers {
    private LiftHelpers() {
    }

    /**
     * A filter button's multi-choice list (its text is the title): the rows at the positions in
     * selected start checked; "Применить" passes the checked positions (a Set of Integer) to onPick.
     * Both callers pass multiChoice; with leadingAll row 0 is an "all" row, which their listeners
     * map to no value.
     */
    public static void showOptionsPopup(android.view.View anchor, List labels, java.util.Set selected, boolean multiChoice, boolean leadingAll, kotlin.jvm.functions.Function1 onPick) {
        boolean[] checked = new boolean[labels.size()];
        for (Object position : selected) checked[(Integer) position] = true;
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(anchor.getContext())
                .setTitle(((android.widget.TextView) anchor).getText())
                .setMultiChoiceItems((CharSequence[]) labels.toArray(new CharSequence[0]), checked, (d, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton("Применить", (d, which) -> {
                    java.util.Set<Integer> positions = new java.util.LinkedHashSet<>();
                    for (int i = 0; i < checked.length; i++) if (checked[i]) positions.add(i);
                    onPick.invoke(positions);
                })
                .setNegativeButton("Отмена", null)
                .create();
        dialog.show();
    }

    /** Truncating dp to px, the same conversion as the screens' own dpToPx. */
    public static int dpToPx(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    /** Runs the task on a new daemon thread with that name, so it never keeps the process alive. */
    public static Thread startDaemonThread(String name, Runnable task) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /** Removes the runnable the ref holds (a pending poll) from the handler and clears the ref. */
    public static void cancelDelayed(Ref.ObjectRef ref, Handler handler) {
        Object pending = ref.element;
        if (pending != null) {
            handler.removeCallbacks((Runnable) pending);
        }
        ref.element = null;
    }

    /**
     * Queues the download of a season's episodes in SeasonDownloadService (app.download2.SeasonEnqueueJob
     * reads the intent): the request of the dialog (quality, audio, title ...) applies to every
     * episode; in file mode (the request names a file codec) the episodes take the codec the dialog
     * shows. The service refuses a second season while one is being added.
     */
    public static void queueSeasonDownload(NativeDownloadTarget target, Context context, String codec, String apiBaseUrl, List episodes) {
        // SeasonDownloadService by name: it is still outside the staged build (knot).
        Intent intent = new Intent().setClassName(context, "io.lift.app.downloads.SeasonDownloadService")
                .putExtra("playlist_id", target.playlistId)
                .putExtra("quality", target.quality)
                .putExtra("audio_title", target.audioTitle)
                .putExtra("content_id", target.contentId)
                .putExtra("title", target.title)
                .putExtra("poster", target.poster)
                .putExtra("year", target.year)
                .putExtra("file_codec", target.fileCodec != null && codec != null ? codec : target.fileCodec)
                .putExtra("api_base_url", apiBaseUrl)
                .putStringArrayListExtra("episodes", new ArrayList<String>(episodes));
        if (target.season != null) {
            intent.putExtra("season", target.season.intValue());
        }
        if (target.audioTrack != null) {
            intent.putExtra("audio_track", target.audioTrack.intValue());
        }
        if (target.favoriteType != null) {
            intent.putExtra("favorite_type", target.favoriteType.intValue());
        }
        ContextCompat.startForegroundService(context, intent);
    }
}
