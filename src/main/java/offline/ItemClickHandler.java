package offline;

import android.view.View;
import android.widget.AdapterView;

import app.download.DownloadMetadata;
import app.offline.downloads.EpisodeItem;
import app.offline.downloads.OfflineDownloadsAdapter;
import app.offline.downloads.SectionHeaderItem;
import app.playback2.PlayerLaunch;
import io.lift.app.mobile.OfflineDownloadsActivity;

/**
 * A tap on a row of the offline downloads list. A series header expands or collapses its
 * episodes; a downloaded file opens in the player for its playlist, season and episode (as the TV
 * downloads list does), and only when its metadata names a positive playlist id.
 */
public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final OfflineDownloadsActivity activity;

    public ItemClickHandler(OfflineDownloadsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        OfflineDownloadsAdapter adapter = this.activity.adapter;
        Object row = adapter.getItem(position);
        if (row instanceof SectionHeaderItem) {
            String key = ((SectionHeaderItem) row).getGroup().getKey();
            if (!adapter.getExpandedSections().remove(key)) {
                adapter.getExpandedSections().add(key);
            }
            adapter.rebuildRows();
            adapter.notifyDataSetChanged();
            return;
        }
        if (row instanceof EpisodeItem) {
            DownloadMetadata metadata = ((EpisodeItem) row).getItem().metadata;
            if (metadata != null && metadata.playlistId > 0) {
                PlayerLaunch.launchPlayerWithDefaults(this.activity, metadata.playlistId, "", metadata.season, metadata.episode, 32);
            }
        }
    }
}
