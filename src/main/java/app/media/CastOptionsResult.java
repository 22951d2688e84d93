package app.media;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.lift.app.cast.WholeFileDownloadActivity;

/**
 * Delivers the source's qualities and audio tracks (CastOptions, or a kotlin.Result.Failure) to
 * the whole-file download screen, keeping the chosen height and audio track when still offered.
 */
public final class CastOptionsResult implements Runnable {
    private final android.app.Activity target;
    private final int requestCode;
    private final Object payload;

    /** activity is the WholeFileDownloadActivity that asked (LoadQualitiesTask passes it as an Activity). */
    public CastOptionsResult(android.app.Activity activity, int requestCode, Object result) {
        this.target = activity;
        this.requestCode = requestCode;
        this.payload = result;
    }

    @Override
    public void run() {
        int quality = 0;
        int audioId = -1;
        Object found = null;
        WholeFileDownloadActivity downloadActivity = (WholeFileDownloadActivity)target;
        // Same staleness guard as discovery: requestCounter must still match requestCode.
        if (!downloadActivity.isDestroyed() && !downloadActivity.isFinishing() && requestCode == downloadActivity.requestCounter) {
            if (!(payload instanceof kotlin.Result.Failure)) {
                CastOptions options = (CastOptions)payload;
                downloadActivity.tracks = options;
                List qualities = options.qualities;
                ArrayList available = new ArrayList();
                // Only choices with a positive value count as real qualities.
                for (Object choice : qualities) {
                    if (((CastChoice) choice).value > 0) {
                        available.add(choice);
                    }
                }
                int size = available.size();
                int index = 0;
                Object match;
                while (true) {
                    if (index >= size) {
                        match = null;
                        break;
                    } else {
                        match = available.get(index);
                        index += 1;
                        if (((CastChoice) match).value == downloadActivity.selectedHeight) {
                            break;
                        }
                    }
                }
                // Keeps the previous height when it is still offered, else takes the
                // highest. E.g. offered 480, 720 and 1080 with 2160 selected gives 1080;
                // nothing offered gives 0.
                CastChoice castChoice = (CastChoice)match;
                if (castChoice != null) {
                    quality = castChoice.value;
                } else {
                    // Fall back to the highest available quality
                    Iterator iterator = available.iterator();
                    Integer best = null;
                    if (iterator.hasNext()) {
                        best = ((CastChoice) iterator.next()).value;
                        while (iterator.hasNext()) {
                            Integer candidate = ((CastChoice) iterator.next()).value;
                            if (best.compareTo(candidate) < 0) {
                                best = candidate;
                            }
                        }
                    }
                    if (best != null) {
                        quality = best;
                    }
                }
                downloadActivity.selectedHeight = quality;
                List audios = options.audios;
                Iterator audioIterator = audios.iterator();
                while (audioIterator.hasNext()) {
                    Object candidate = audioIterator.next();
                    if (((CastChoice) candidate).value == downloadActivity.selectedAudioId) {
                        found = candidate;
                        break;
                    }
                }
                // Keeps the previous audio id if it is still listed; otherwise takes the
                // first listed track, or -1 when there is none.
                CastChoice audioChoice = (CastChoice)found;
                if (audioChoice != null) {
                    audioId = audioChoice.value;
                } else {
                    CastChoice firstAudio = (CastChoice) kotlin.collections.CollectionsKt.firstOrNull(audios);
                    if (firstAudio != null) {
                        audioId = firstAudio.value;
                    }
                }
                downloadActivity.selectedAudioId = audioId;
                // Readiness follows the full quality list, including the choices filtered
                // out above.
                downloadActivity.trackListReady = !qualities.isEmpty();
                downloadActivity.statusMessage = "Выберите параметры и место сохранения.";
            }
            // Runs whether or not the success branch ran. A failure replaces the status
            // with the prefixed error message.
            Throwable error = payload instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) payload).exception : null;
            if (error != null) {
                String prefix = "Не удалось прочитать источник: ";
                String message = error.getMessage();
                downloadActivity.statusMessage = prefix + message;
            }
            downloadActivity.updateUi();
        }
    }
}
