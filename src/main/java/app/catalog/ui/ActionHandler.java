/*
 * Turns a small integer mode, fixed at construction, into one action on a single download item in
 * the catalog fragment, and runs it when the instance is invoked as a zero-argument callback.
 * Modes 0 to 3 each open a confirmation with its own fixed action word, and modes 4 and 10 refresh
 * the item. Mode 5 starts the TV player, modes 6, 7 and 9 pause, resume and remove the transfer,
 * and mode 8 builds a delete dialog whose callbacks are new instances of this class. Every path
 * returns Unit.
 */
package app.catalog.ui;

import app.download.DownloadItem;
import app.download.DownloadMetadata;
import app.playback2.PlayerLaunch;
import io.lift.app.player.tv.TvNativePlayerActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class ActionHandler implements Function0 {
    public final int mode;
    public final NativeCatalogFragment owner;
    public final DownloadItem item;

    public ActionHandler(NativeCatalogFragment nativeCatalogFragment, DownloadItem downloadItem, int i) {
        this.mode = i;
        this.owner = nativeCatalogFragment;
        this.item = downloadItem;
    }

    @Override
    public final Object invoke() {
        NativeCatalogFragment nativeCatalogFragment = this.owner;
        DownloadItem downloadItem = this.item;
        // Each case reads only the fragment and item captured at construction, so one instance
        // always acts on the same download.
        switch (this.mode) {
            case 0:
                NativeCatalogFragment.showRemoveConfirm(nativeCatalogFragment, downloadItem, "OPEN");
                break;
            case 1:
                NativeCatalogFragment.showRemoveConfirm(nativeCatalogFragment, downloadItem, "RETRY");
                break;
            case 2:
                NativeCatalogFragment.showRemoveConfirm(nativeCatalogFragment, downloadItem, "REMOVE");
                break;
            case 3:
                NativeCatalogFragment.showRemoveConfirm(nativeCatalogFragment, downloadItem, "CAST");
                break;
            case 4:
                nativeCatalogFragment.refreshDownloadItem(downloadItem.downloadId);
                break;
            case 5:
                nativeCatalogFragment.getClass();
                DownloadMetadata downloadMetadata = downloadItem.metadata;
                // Playback starts only when metadata exists and its playlist id is positive; a
                // null metadata or a playlist id of 0 makes the call do nothing.
                if (downloadMetadata != null && downloadMetadata.playlistId > 0) {
                    int marker = TvNativePlayerActivity.classInitMarker;
                    TvNativePlayerActivity.start(nativeCatalogFragment.getHostActivity(), downloadMetadata.playlistId, "", downloadMetadata.season, downloadMetadata.episode, false);
                    break;
                }
                break;
            case 6:
                nativeCatalogFragment.performItemAction(downloadItem, TransferAction.PAUSE);
                break;
            case 7:
                nativeCatalogFragment.performItemAction(downloadItem, TransferAction.RESUME);
                break;
            case 8:
                nativeCatalogFragment.getClass();
                DownloadMetadata downloadMetadata2 = downloadItem.metadata;
                // The message prefers the episode title, then the item title, then a fixed generic
                // phrase. For example, a blank episode title with the title "Movie" gives "Movie",
                // and a null or blank title on both gives the generic phrase.
                String str = downloadMetadata2 != null ? downloadMetadata2.episodeTitle : null;
                if (str == null || StringsKt.isBlank(str)) {
                    DownloadMetadata downloadMetadata3 = downloadItem.metadata;
                    str = downloadMetadata3 != null ? downloadMetadata3.title : null;
                    if (str == null) {
                        str = "";
                    }
                    if (StringsKt.isBlank(str)) {
                        str = "эту загрузку";
                    }
                }
                // The confirm button wraps a fresh mode 9 instance, which removes the item, and a
                // fresh mode 10 instance is passed as well, which falls to the default branch and
                // refreshes the item; both share this fragment and item.
                nativeCatalogFragment.showActionDialog("Удалить загрузку?", str, new DownloadDialogAction(6, null, "Отмена"), new DownloadDialogAction(2, new ActionHandler(nativeCatalogFragment, downloadItem, 9), "Удалить"), new ActionHandler(nativeCatalogFragment, downloadItem, 10), null);
                break;
            case 9:
                nativeCatalogFragment.performItemAction(downloadItem, TransferAction.REMOVE);
                break;
            // Reached by mode 10 and any other unmatched value; it does the same as mode 4.
            default:
                nativeCatalogFragment.refreshDownloadItem(downloadItem.downloadId);
                break;
        }
        return Unit.INSTANCE;
    }
}
