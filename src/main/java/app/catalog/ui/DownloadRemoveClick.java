package app.catalog.ui;

import android.view.View;

import app.download.DownloadItem;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

/**
 * A download card of the downloads view: hands the manager the instance currently held in the list
 * with the same downloadId, or the clicked item when no match exists (the list was replaced).
 */
public final class DownloadRemoveClick implements View.OnClickListener {
    private final DownloadsView downloadsView;
    private final DownloadItem item;

    public DownloadRemoveClick(DownloadsView downloadsView, DownloadItem item) {
        this.downloadsView = downloadsView;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        DownloadItem current = null;
        Iterator iterator = ((Iterable) downloadsView.items).iterator();
        while (iterator.hasNext()) {
            DownloadItem next = (DownloadItem) iterator.next();
            // areEqual also matches two null ids.
            if (Intrinsics.areEqual(next.downloadId, item.downloadId)) {
                current = next;
                break;
            }
        }
        downloadsView.downloadManager.invoke(current != null ? current : item);
    }
}
