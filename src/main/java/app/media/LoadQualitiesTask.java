/*
 * Background job that resolves a title's media manifest and turns it into quality and audio
 * choices for the whole-file download screen. When download is set the manifest goes through the
 * DASH check; otherwise it is validated as an HLS playlist. It is then parsed into cast options,
 * whose qualities are grouped into tiers and labelled. The resulting CastOptions, or any caught
 * exception as a Kotlin failure value, is posted to the activity's UI thread with the request
 * code.
 */
package app.media;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;
import io.lift.app.cast.WholeFileDownloadActivity;
import network.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class LoadQualitiesTask implements Runnable {
    public final WholeFileDownloadActivity activity;
    public final String mediaUrl;
    public final FranchiseCatalog entry;
    public final boolean download;
    public final CastEpisodeSource selection;
    public final int requestCode;

    public LoadQualitiesTask(WholeFileDownloadActivity activity, String mediaUrl, FranchiseCatalog entry, boolean download, CastEpisodeSource selection, int requestCode) {
        this.activity = activity;
        this.mediaUrl = mediaUrl;
        this.entry = entry;
        this.download = download;
        this.selection = selection;
        this.requestCode = requestCode;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        String url = mediaUrl;
        FranchiseCatalog show = entry;
        CastEpisodeSource episodeSource = selection;
        int unsetIndex = WholeFileDownloadActivity.UNSET_INDEX;
        Object result;
        try {
            List videoDomains = show.videoDomains;
            List videoDomainsReserve = show.videoDomainsReserve;
            String franchiseApi = activity.getIntent().getStringExtra("franchise_api");
            // Primary and reserve video domains come from the catalog entry. A missing
            // franchise_api extra is passed as an empty string. The pair's first string is the
            // text that is validated and parsed below, and both strings feed the DASH check.
            kotlin.Pair resolved = StreamManifests.resolve(activity, url, videoDomains, videoDomainsReserve, franchiseApi == null ? "" : franchiseApi);
            String str = (String) resolved.getFirst();
            String str2 = (String) resolved.getSecond();
            boolean r = download;
            if (r) {
                CodecUtils.checkDashManifest(str, str2, new CastSelection(0, 0, 15), link -> link);
            } else {
                HlsValidator.validateHlsPlaylist(str);
            }
            CastOptions options = DownloadCleanup.buildCastOptions(str, episodeSource.audioNames, r);
            ArrayList tiers = AppUtils.buildQualityTiers(options.qualities);
            ArrayList choices = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(tiers, 10));
            for (Object o : tiers) {
                ResolutionOption option = (ResolutionOption) o;
                int labelHeight = option.labelHeight;
                // The label is "4K" only for a label height of exactly 2160; otherwise it is the
                // height plus "p", so 720 gives "720p". The stored value is actualHeight, not the
                // label height.
                CastChoice castChoice = new CastChoice(option.actualHeight, labelHeight == 2160 ? "4K" : labelHeight + "p");
                choices.add(castChoice);
            }
            List audios = options.audios;
            Intrinsics.checkNotNullParameter(audios, "audios");
            result = new CastOptions(choices, audios);
        } catch (Throwable e) {
            result = kotlin.ResultKt.createFailure(e);
        }
        activity.runOnUiThread(new CastOptionsResult(activity, requestCode, result));
    }
}
