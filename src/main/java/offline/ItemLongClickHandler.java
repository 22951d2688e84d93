package offline;

import android.view.View;
import android.widget.AdapterView;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadManager;

import app.download.DownloadItem;
import app.download.DownloadMetadata;
import app.download.DownloadRuntime;
import app.download2.DownloadUi;
import app.offline.downloads.DownloadsLoader;
import app.offline.downloads.EpisodeItem;
import io.lift.app.mobile.OfflineDownloadsActivity;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * A long press on a downloaded file of the offline list asks to remove it (the text names the
 * episode title, else the title, else "эту загрузку", as the TV list does); on confirmation the
 * download is removed from the repository and the list reloads once the download manager has removed
 * it. Series headers take no long press.
 */
public final class ItemLongClickHandler implements AdapterView.OnItemLongClickListener {
    public final OfflineDownloadsActivity activity;

    public ItemLongClickHandler(OfflineDownloadsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        Object row = this.activity.adapter.getItem(position);
        if (!(row instanceof EpisodeItem)) {
            return false;
        }
        DownloadItem item = ((EpisodeItem) row).getItem();
        DownloadMetadata metadata = item.metadata;
        String text = metadata != null ? metadata.episodeTitle : null;
        if (text == null || StringsKt.isBlank(text)) {
            text = metadata != null ? metadata.title : null;
            if (text == null || StringsKt.isBlank(text)) {
                text = "эту загрузку";
            }
        }
        DownloadUi.showDialog(this.activity, "Удалить загрузку?", text, "Удалить", () -> {
            // The service removes the download later: the list is read again once the download manager reports it gone.
            DownloadRuntime.getDownloadManager(this.activity).addListener(new DownloadManager.Listener() {
                @Override
                public void onDownloadRemoved(DownloadManager manager, Download download) {
                    if (download.request.id.equals(item.downloadId)) {
                        manager.removeListener(this);
                        reload();
                    }
                }
            });
            this.activity.contentLazy.getValue().removeDownload(item.downloadId);
            return Unit.INSTANCE;
        });
        return true;
    }

    /** Reloads the list as onResume does, cancelling a load still running. */
    public final void reload() {
        Job previous = this.activity.refreshJob;
        if (previous != null) {
            previous.cancel((java.util.concurrent.CancellationException) null);
        }
        this.activity.refreshJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, new DownloadsLoader(this.activity, null));
    }
}
