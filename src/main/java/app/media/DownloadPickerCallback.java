/*
 * Receives the index picked in a WholeFileDownloadActivity choice dialog and stores it on the
 * activity according to mode: 0 codec, 1 episode, 2 audio, and any other value quality. Codec and
 * episode changes call prepareDownload, while audio and quality changes only refresh the UI.
 */
package app.media;

import io.lift.app.cast.WholeFileDownloadActivity;

// Обрабатывает выбранный в диалоге индекс.
public final class DownloadPickerCallback implements kotlin.jvm.functions.Function1 {
    public final WholeFileDownloadActivity activity;
    public final int mode;

    public DownloadPickerCallback(WholeFileDownloadActivity wholeFileDownloadActivity, int p) {
        this.mode = p;
        this.activity = wholeFileDownloadActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a non-null Integer; unboxing a null throws.
        int index = (Integer) obj;
        switch (mode) {
            case 0:
                WholeFileDownloadActivity wholeFileDownloadActivity = activity;
                wholeFileDownloadActivity.codecIndex = index;
                wholeFileDownloadActivity.prepareDownload();
                return kotlin.Unit.INSTANCE;
            case 1:
                WholeFileDownloadActivity wholeFileDownloadActivity2 = activity;
                wholeFileDownloadActivity2.episodeIndex = index;
                // codecIndex indexes the selected episode's urls and formats, so it restarts at 0
                // for a new episode.
                wholeFileDownloadActivity2.codecIndex = 0;
                wholeFileDownloadActivity2.prepareDownload();
                return kotlin.Unit.INSTANCE;
            case 2:
                WholeFileDownloadActivity wholeFileDownloadActivity3 = activity;
                // The index is turned into the track's value; an index outside tracks.audios
                // throws from get.
                wholeFileDownloadActivity3.selectedAudioId = ((CastChoice) wholeFileDownloadActivity3.tracks.audios.get(index)).value;
                wholeFileDownloadActivity3.updateUi();
                return kotlin.Unit.INSTANCE;
            default:
                WholeFileDownloadActivity wholeFileDownloadActivity4 = activity;
                wholeFileDownloadActivity4.selectedHeight = ((CastChoice) wholeFileDownloadActivity4.tracks.qualities.get(index)).value;
                wholeFileDownloadActivity4.updateUi();
                return kotlin.Unit.INSTANCE;
        }
    }
}
