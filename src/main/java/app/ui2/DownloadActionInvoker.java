/*
 * Runs one repository call on a download's id when invoked: kind 0 pauses it, kind 1 resumes it,
 * and any other kind removes it. The dialog, the item and the kind are captured at construction.
 * The repository is reached through the owner's downloader each time invoke runs, and the id is
 * read from the item then too. The repository call's return value becomes the result of invoke.
 */
package app.ui2;

import app.download.DownloadItem;
import app.download.DownloadRepository;
import app.download.NativeDownloadRepo;
import kotlin.jvm.functions.Function0;

public final class DownloadActionInvoker implements Function0
{
    /**
     * Selects the repository call; DownloadStateHandler builds this with 0 for pause and 1 for
     * resume.
     */
    public final int kind;
    public final DownloadOptionsDialog owner;
    public final DownloadItem download;

    public DownloadActionInvoker(DownloadOptionsDialog owner, DownloadItem download, int kind)
    {
        this.kind = kind;
        this.owner = owner;
        this.download = download;
    }

    @Override
    public final Object invoke()
    {
        switch (this.kind) {
            case 0: {
                DownloadRepository downloader = this.owner.downloader;
                String downloadId = this.download.downloadId;

                NativeDownloadRepo repository = downloader.itemRepository;

                return repository.pauseDownload(downloadId);
            }
            case 1: {
                DownloadRepository downloader = this.owner.downloader;
                String downloadId = this.download.downloadId;

                NativeDownloadRepo repository = downloader.itemRepository;

                return repository.resumeDownload(downloadId);
            }
            // Every kind other than 0 or 1 lands here, so any other value removes the download.
            default: {
                DownloadRepository downloader = this.owner.downloader;
                String downloadId = this.download.downloadId;

                NativeDownloadRepo repository = downloader.itemRepository;

                return repository.removeDownload(downloadId);
            }
        }
    }
}
