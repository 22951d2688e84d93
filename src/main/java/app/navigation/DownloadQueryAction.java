/*
 * Pauses or resumes one download through the owner dialog's download repository. Kind 0 calls
 * pauseDownload with the item's downloadId, and any other kind calls resumeDownload. invoke
 * returns whatever the repository call returns.
 */
package app.navigation;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;

import app.compat.ContentRepository;
import app.download.DownloadItem;
import app.download.DownloadRepository;
import app.download.NativeDownloadRepo;


public final class DownloadQueryAction implements Function0 {
    public final int kind;
    public final DownloadItem download;
    public final TvDownloadDialog owner;

    public DownloadQueryAction(TvDownloadDialog tvDownloadDialog, DownloadItem downloadItem, int i) {
        this.kind = i;
        this.owner = tvDownloadDialog;
        this.download = downloadItem;
    }

    @Override
    public final Object invoke() {
        // The kind is fixed at construction. SeasonDownloadAction passes 0 while a download is
        // queued, downloading or restarting, and 1 when it is stopped.
        switch (this.kind) {
            case 0:
                DownloadRepository downloadRepository = this.owner.downloader;
                String str = this.download.downloadId;
                Intrinsics.checkNotNullParameter(str, "downloadId");
                NativeDownloadRepo contentRepository = downloadRepository.getItemRepository();
                return contentRepository.pauseDownload(str);
            default:
                DownloadRepository downloadRepository2 = this.owner.downloader;
                String str2 = this.download.downloadId;
                Intrinsics.checkNotNullParameter(str2, "downloadId");
                NativeDownloadRepo contentRepository2 = downloadRepository2.getItemRepository();
                return contentRepository2.resumeDownload(str2);
        }
    }
}
